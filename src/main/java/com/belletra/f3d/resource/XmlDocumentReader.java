/*
 * Parses an XML document with the platform DOM parser and serves attribute values after three
 * rewrites. getAttribute first replaces ? in file and texture values with the element's name, then
 * expands $-prefixed variables declared as attributes of the document's first var element, then
 * applies an optional replacement pair set through setReplacement.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDocumentReader {
    private Element root;
    private NamedNodeMap variables;
    private String replaceFrom;
    private String replaceTo;

    /**
     * Opens the file from assets and closes it after parsing; the InputStream constructor leaves
     * closing to its caller.
     */
    public XmlDocumentReader(Context context, String filename) {
        try {
            final InputStream is = context.getResources().getAssets().open(filename);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            is.close();
            root = doc.getDocumentElement();
            loadVariables();
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }

    }

    public XmlDocumentReader(InputStream is) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            root = doc.getDocumentElement();
            loadVariables();
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }
    }

    private String substituteName(String v, String key, NamedNodeMap map) {
        if (key.equals("file") || key.equals("texture")) {
            Node nameNode = map.getNamedItem("name");
            if (nameNode != null) {
                // Every ? is replaced, e.g. file="?.png" on an element named tree reads as
                // tree.png; with no name attribute the value is unchanged.
                v = v.replace("?", nameNode.getNodeValue());
            }
        }
        return v;
    }

    private void loadVariables() {
        NodeList varList = this.getElementsByTag("var");
        // Only the first var element counts; with none, variables stays null and no $ expansion
        // happens.
        Node varElement = varList.item(0);
        variables = varElement != null ? varElement.getAttributes() : null;
    }

    private String replaceToken(String v) {
        return v.replace(replaceFrom, replaceTo);
    }

    private String substituteVariables(String v) {
        if (variables != null) {
            int len = variables.getLength();
            // Each variable replaces every occurrence of $ followed by its name, in attribute
            // order, e.g. with dir="models" the value "$dir/car.ser" becomes "models/car.ser".
            for (int i = 0; i < len; i++) {
                v = v.replace("$" + variables.item(i).getNodeName(), variables.item(i).getNodeValue());
            }
        }
        return v;
    }

    public String getAttribute(NamedNodeMap map, String key, boolean must) {
        Node node = map.getNamedItem(key);
        if (node != null) {
            String v = node.getNodeValue();
            v = substituteName(v, key, map);
            v = substituteVariables(v);
            // Runs last, on text that already had name and variable substitution applied.
            if (replaceFrom != null && replaceTo != null) {
                v = replaceToken(v);
            }
            return v;
        }
        else if (must) {
            // A missing required attribute throws; a missing optional one returns null.
            throw new RuntimeException("lack attribute: " + key);
        }
        else {
            return null;
        }
    }

    public NodeList getElementsByTag(String tag) {
        // Matches descendants of the root at any depth, in document order.
        return root.getElementsByTagName(tag);
    }

    public void setReplacement(String seq, String target) {
        replaceFrom = seq;
        replaceTo = target;
    }

    public void clearReplacement(String seq) {
        replaceFrom = null;
        replaceTo = null;
        
    }
}
