/*
 * Reads an XML scene description and loads or looks up every texture, object3d, animated3d and
 * object3dGroup it lists, applying per-element display settings. load resolves the path, and
 * loadScene parses the document and handles the four tags in that fixed order. Each result goes to
 * the listener with a code from 1 to 4 and the shared attributes map. finishLoad then drops the
 * reader, the attributes, the listener and the replacement pair. A model already cached under an
 * element's name is reused; otherwise the element's file attribute loads it into the shared Res
 * caches.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res.LoadRequest;
import com.belletra.f3d.resource.Res.LoadType;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import raft.jpct.bones.Animated3D;

public class SceneLoader extends ResourceCache<Object> {
    private String replaceFrom;
    private String replaceTo;
    /**
     * Set only while loadScene runs; null otherwise.
     */
    private XmlDocumentReader xmlReader;
    /**
     * Receives each loaded entity; finishLoad sets it back to null, so a listener serves one load
     * only.
     */
    private LoadListener listener;
    /**
     * Reused for every element: filled by readEntity or loadTextures, passed to the listener, then
     * cleared before the next element, so a listener must copy whatever it keeps.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>(32);

    public SceneLoader(Context context) {
        super(context);
    }

    /**
     * A cached Animated3D under the name wins over the file attribute; with no cache hit and no
     * file attribute the load throws. Res.init must have run so that Res.animated3Ds exists.
     */
    private Animated3D findAnimated3D(String name, String filename) {
        if (Res.animated3Ds.contains(name)) {
            return Res.animated3Ds.get(name);
        }
        else {
            if (filename == null) {
                throw new RuntimeException("\u672a\u627e\u5230\u9884\u52a0\u8f7d\u7684Animated3D\uff1a " + name);
            }
            else {
                return Res.animated3Ds.load(name, filename);
            }
        }
    }

    /**
     * Same lookup order as findAnimated3D; loadAs both names the new object and caches it under
     * the name.
     */
    private Object3D findObject3D(String name, String filename) {
        if (Res.object3Ds.contains(name)) {
            return Res.object3Ds.get(name);
        }
        else {
            if (filename == null) {
                throw new RuntimeException("\u672a\u627e\u5230\u9884\u52a0\u8f7d\u7684Object3D\uff1a " + name);
            }
            else {
                return Res.object3Ds.loadAs(name, filename);
            }
        }
    }

    /**
     * Same lookup order, against the group cache.
     */
    private Object3D[] findObject3DGroup(String name, String filename) {
        if (Res.object3DGroups.contains(name)) {
            return Res.object3DGroups.get(name);
        }
        else {
            if (filename == null) {
                throw new RuntimeException("\u672a\u627e\u5230\u9884\u52a0\u8f7d\u7684Object3D group\uff1a " + name);
            }
            else {
                return Res.object3DGroups.load(name, filename);
            }
        }
    }

    /**
     * Maps the collision keyword to the mode passed to setCollisionMode: none 0, checkOther 1,
     * checkSelf 2, checkBoth 3. Matching is case-sensitive and any other value throws.
     */
    private void setCollision(Object3D o3d, String type) {
        int collision;
        if (type.equals("none")) {
            collision = 0;
        }
        else if (type.equals("checkSelf")) {
            collision = 2;
        }
        else if (type.equals("checkOther")) {
            collision = 1;
        }
        else if (type.equals("checkBoth")) {
            collision = 3;
        }
        else {
            throw new RuntimeException("bad collision param: " + type);
        }
        o3d.setCollisionMode(collision);

    }

    /**
     * Applies one element's settings to a single object; for a group, readEntity calls it once per
     * member with the same values.
     */
    private void applyProperties(Object3D o3d, boolean visible, String collision, String texture, boolean alpha,
            boolean static3d, boolean backCulling, int sortOffset, int transparency) {
        o3d.setVisibility(visible);
        setCollision(o3d, collision);
        if (texture != null) {
            o3d.setTexture(texture);
        }
        else {
            o3d.setTexture("--dummy--");
        }
        // alpha sets transparency 255, otherwise -1, and an explicit transparency other than -1
        // then overrides either, e.g. alpha true with transprancy 10 ends at 10.
        if (alpha) {
            o3d.setTransparency(255);
        }
        else {
            o3d.setTransparency(-1);
        }
        if (static3d) {
            o3d.enableLazyTransformations();
        }
        else {
            o3d.disableLazyTransformations();
        }

        o3d.setCulling(backCulling);
        o3d.setSortOffset((float) sortOffset);
        if (transparency != -1) {
            o3d.setTransparency(transparency);
        }

    }

    /**
     * Reads the shared model attributes with their defaults into attributes, finds or loads the
     * model named by entityName, applies the settings and returns an Object3D or an Object3D[].
     * Defaults: alpha false, autoReset true, visible true, static false, autoRemove false,
     * backCulling true, sortOffset 0, transparency -1, collision none.
     */
    private Object readEntity(NamedNodeMap attr, String entityName) {
        Object result = null;
        // 读取全部属性
        // 对于缺省的属性，其缺省的初始化操作也在这里完成。
        String name = xmlReader.getAttribute(attr, "name", true);
        attributes.put("name", name);

        String filename = xmlReader.getAttribute(attr, "file", false);
        attributes.put("file", filename);

        String texture = xmlReader.getAttribute(attr, "texture", false);
        attributes.put("texture", texture);

        String alpha_ = xmlReader.getAttribute(attr, "alpha", false);
        boolean alpha = parseBoolean(alpha_, false);
        attributes.put("alpha", alpha);

        String autoReset_ = xmlReader.getAttribute(attr, "autoReset", false);
        boolean autoReset = parseBoolean(autoReset_, true);
        attributes.put("autoReset", autoReset);

        String visible_ = xmlReader.getAttribute(attr, "visible", false);
        boolean visible = parseBoolean(visible_, true);
        attributes.put("visible", visible);

        String static3d_ = xmlReader.getAttribute(attr, "static", false);
        boolean static3d = parseBoolean(static3d_, false);
        attributes.put("static", static3d);

        String autoRemove_ = xmlReader.getAttribute(attr, "autoRemove", false);
        boolean autoRemove = parseBoolean(autoRemove_, false);
        attributes.put("autoRemove", autoRemove);

        String backCulling_ = xmlReader.getAttribute(attr, "backCulling", false);
        boolean backCulling = parseBoolean(backCulling_, true);
        attributes.put("backCulling", backCulling);
        // Unlike the boolean settings, sortOffset and the transparency value are not put into
        // attributes, so listeners never see them.
        String sortOffset_ = xmlReader.getAttribute(attr, "sortOffset", false);
        int sortOffset = 0;
        // When present, the value must be an integer, or Integer.parseInt throws
        // NumberFormatException.
        if (sortOffset_ != null) {
            sortOffset = Integer.parseInt(sortOffset_);
        }

        String transparency_ = xmlReader.getAttribute(attr, "transprancy", false);
        int transparency = -1;
        if (transparency_ != null) {
            transparency = Integer.parseInt(transparency_);
        }
        String collision = xmlReader.getAttribute(attr, "collision", false);
        if (collision == null) {
            collision = "none";
        }
        attributes.put("collision", collision);

        // 查找资源，加载对象。
        boolean isGroup = false;
        Object3D object3D = null;
        Object3D[] group = null;
        if (entityName.equals("object3d")) {
            object3D = findObject3D(name, filename);
            isGroup = false;
        }
        else if (entityName.equals("animated3d")) {
            // The Animated3D is held as an Object3D, so the same settings path applies to it.
            object3D = findAnimated3D(name, filename);
            isGroup = false;
        }
        else if (entityName.equals("object3dGroup")) {
            group = findObject3DGroup(name, filename);
            isGroup = true;
        }
        else {
            throw new RuntimeException("wrong model type: " + entityName);
        }
        // 应用配置属性
        if (isGroup) {
            if (group == null) {
                throw new RuntimeException("couldn't find " + entityName + ": " + name);
            }
            for (Object3D o3d : group) {
                applyProperties(o3d, visible, collision, texture, alpha, static3d, backCulling, sortOffset, transparency);
            }
            result = group;
        }
        else {
            if (object3D == null) {
                throw new RuntimeException("couldn't find " + entityName + ": " + name);
            }
            applyProperties(object3D, visible, collision, texture, alpha, static3d, backCulling, sortOffset, transparency);
            result = object3D;
        }
        return result;
    }

    /**
     * Textures are handled first, so a texture attribute on a model can name a texture registered
     * earlier in the same file.
     */
    private void loadScene(String filename, LoadType type) {
        Logger.info("load group:  file: " + filename);
        DebugUtil.assertNotNull(filename);
        DebugUtil.assertNotNull(context);
        final InputStream is = Res.openStream(context, filename, type);
        xmlReader = new XmlDocumentReader(is);
        if (replaceFrom != null && replaceTo != null) {
            xmlReader.setReplacement(replaceFrom, replaceTo);
        }

        loadTextures();
        Logger.info("********************finish loading texture*********************");
        loadObject3Ds();
        Logger.info("********************finish loading object3d*********************");
        loadAnimated3Ds();
        Logger.info("********************finish loading animated3d*********************");
        loadObject3DGroups();
        Logger.info("********************finish loading object3dGroup*********************");
        // Runs only if every section completes; when one throws, the listener and the current
        // attributes stay as they were at the failure.
        finishLoad();
    }

    /**
     * Only the exact lowercase string true gives true; any other present value, such as TRUE or 1,
     * gives false, and only a missing attribute falls back to def.
     */
    private boolean parseBoolean(String bStr, boolean def) {
        boolean b = def;
        if (bStr == null) {
            b = def;
        }
        else {
            b = bStr.equals("true") ? true : false;
        }
        return b;

    }

    private void finishLoad() {
        xmlReader.clearReplacement(replaceFrom);
        // 清理工作
        reset(replaceFrom);// 初始化替换
        xmlReader = null;
        attributes.clear();
        // Each load therefore needs setListener beforehand, as SceneLoadHandler.loadScene does.
        listener = null;
    }

    /**
     * Each animated3d element is reported with code 3; attributes is cleared even when no listener
     * is set.
     */
    private void loadAnimated3Ds() {
        NodeList group = xmlReader.getElementsByTag("animated3d");
        for (int i = 0; i < group.getLength(); i++) {
            Node theObj = group.item(i);
            NamedNodeMap attr = theObj.getAttributes();
            Object3D object3D = (Object3D) readEntity(attr, "animated3d");
            if (listener != null) {
                listener.onLoaded(3, object3D, attributes);
            }
            attributes.clear();
        }

    }

    /**
     * Textures bypass readEntity: with a file attribute the texture is loaded and registered under
     * its name, without one the name must already be registered or the load throws. Defaults
     * differ from models: autoRemove, lowQuality and mipmapping default to true, alpha to false.
     */
    private void loadTextures() {

        NodeList group = xmlReader.getElementsByTag("texture");
        for (int i = 0; i < group.getLength(); i++) {
            Node theObj = group.item(i);
            NamedNodeMap attr = theObj.getAttributes();

            String name = xmlReader.getAttribute(attr, "name", true);
            attributes.put("name", name);

            String filename = xmlReader.getAttribute(attr, "file", false);
            attributes.put("file", filename);

            String alpha_ = xmlReader.getAttribute(attr, "alpha", false);
            boolean alpha = parseBoolean(alpha_, false);
            attributes.put("alpha", alpha);

            String autoRemove_ = xmlReader.getAttribute(attr, "autoRemove", false);

            boolean autoRemove = parseBoolean(autoRemove_, true);
            attributes.put("autoRemove", autoRemove);

            String lowQuality_ = xmlReader.getAttribute(attr, "lowQuality", false);
            // lowQuality and mipmapping are not stored in attributes, so listeners never see them.
            boolean lowQuality = parseBoolean(lowQuality_, true);

            String mipmapping_ = xmlReader.getAttribute(attr, "mipmapping", false);
            boolean mipmapping = parseBoolean(mipmapping_, true);

            Object texture = null;

            if (filename != null) {
                // A texture already registered under this name is replaced, not rejected.
                texture = Res.textures.load(name, filename, alpha);
                Texture tt = (Texture) texture;
                if (lowQuality) {
                    tt.a(true);
                }
                else {
                    tt.d(false);
                    tt.a(false);
                }

                // The mipmapping value, default true, is passed only when tt.getWidth() equals tt.getHeight();
                // otherwise false is passed.
                if (tt.getWidth() != tt.getHeight()) {
                    tt.setMipmap(false);
                }
                else {
                    tt.setMipmap(mipmapping);
                }
            }
            else if (!Res.textures.contains(name)) {
                throw new RuntimeException("\u672a\u627e\u5230\u9884\u52a0\u8f7d\u7684\u7eb9\u7406\uff1a " + name);
            }

            // When the texture was only looked up, the listener receives null as obj along with
            // the attributes.
            if (listener != null) {
                listener.onLoaded(1, texture, attributes);
            }
            attributes.clear();
        }

    }

    /**
     * Each object3d element is reported with code 2.
     */
    private void loadObject3Ds() {
        NodeList group = xmlReader.getElementsByTag("object3d");
        for (int i = 0; i < group.getLength(); i++) {
            Node theNode = group.item(i);
            NamedNodeMap attr = theNode.getAttributes();
            Object3D object = (Object3D) readEntity(attr, "object3d");
            if (listener != null) {
                listener.onLoaded(2, object, attributes);
            }
            attributes.clear();
        }
    }

    /**
     * Each object3dGroup element is reported with code 4 and the whole array.
     */
    private void loadObject3DGroups() {
        NodeList group = xmlReader.getElementsByTag("object3dGroup");
        for (int i = 0; i < group.getLength(); i++) {
            Node theNode = group.item(i);
            NamedNodeMap attr = theNode.getAttributes();
            Object3D[] objects = (Object3D[]) readEntity(attr, "object3dGroup");
            if (listener != null) {
                listener.onLoaded(4, objects, attributes);
            }
            attributes.clear();
        }

    }

    /**
     * Package-private; must be called before each load for results to reach a listener, since
     * finishLoad clears it.
     */
    void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * 加载一个场景描述文件
     * 
     * @param path
     */
    public void load(String path) {
        // The scene file follows the configured load source, and the textures and models it names
        // pass through their own createRequest calls, so each relative name in the file gets the
        // same SD prefix.
        LoadRequest request = Res.createRequest(path);
        loadScene(request.path, request.type);
    }

    /**
     * Sets both replacement fields to null; finishLoad calls it after every completed load.
     */
    public void reset(String filename) {
        replaceFrom = null;
        replaceTo = null;
    }

}
