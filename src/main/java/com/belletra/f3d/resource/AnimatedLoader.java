/*
 * Loads skeletal animation groups from assets or SD storage and caches one Animated3D from each
 * group under a caller-chosen name. load builds the request from the configured source,
 * loadAndCache refuses a name already cached, loadFromFile opens and closes the stream, and
 * parseBones reads the group and adds every member as a child of the group's root.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res.LoadRequest;
import com.belletra.f3d.resource.Res.LoadType;

import java.io.IOException;
import java.io.InputStream;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;
import raft.jpct.bones.BonesIO;

public class AnimatedLoader extends ResourceCache<Animated3D> {

    public AnimatedLoader(final Context context) {
        super(context);
    }

    private Animated3D loadFromFile(String filepath, LoadType type) {
        Logger.info("load animated3D:  file: " + filepath);
        final InputStream is = Res.openStream(context, filepath, type);
        final AnimatedGroup bones = parseBones(is);
        // Only the object at index 0 is returned and cached; the other members stay attached to
        // the root by parseBones.
        final Animated3D theAnimated = bones.get(0);
        try {
            is.close();
        }
        catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }
        return theAnimated;
    }

    private Animated3D loadAndCache(String name, String path, LoadType type) {
        Logger.info("load animated3D: " + name + ", file: " + path);
        Animated3D a3d = null;
        // A name stays taken until unload(name) or clear(), so loading twice under one name throws
        // instead of replacing the first.
        if (contains(name)) {
            throw new RuntimeException("\u5df2\u7ecf\u52a0\u8f7d\u4e86\u540c\u540d\u7684Animated3D: " + name);
        }
        a3d = loadFromFile(path, type);
        this.put(name, a3d);
        return a3d;
    }

    private static AnimatedGroup parseBones(InputStream is) {
        AnimatedGroup bones;
        try {
            bones = BonesIO.loadGroup(is);
        }
        catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // IOException and ClassNotFoundException from reading the group are both rethrown
            // unchecked, so callers see a RuntimeException on any read failure.
            throw new RuntimeException("can't open the bones file: assets/" + e.getMessage());
        }
        catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException("Class not found!");
        }
        for (Animated3D o : bones) {
            o.build();
            o.f();
            bones.getRoot().addChild(o);
        }
        return bones;
    }

    /**
     * 加载一个指定名字的 Animated3D 对象
     * 
     * @param name
     * @param path
     * @return
     */
    public Animated3D load(String name, String path) {
        LoadRequest request = Res.createRequest(path);
        return loadAndCache(name, request.path, request.type);
    }

    public void unload(String name) {
        Logger.info("unload animated3D: " + name);
        remove(name);
    }
}
