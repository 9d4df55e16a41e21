/*
 * Loads OBJ model files as arrays of Object3D and caches each array under a caller-chosen name.
 * load builds the request from the configured source, loadGroupNamed refuses a name already
 * cached, loadGroupFile opens and closes the stream, and parseGroup loads the meshes and prepares
 * each object, attaching the shared Res.engine when one exists.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res.LoadRequest;
import com.belletra.f3d.resource.Res.LoadType;
import com.threed.jpct.Object3D;
import com.threed.jpct.Loader;

import java.io.IOException;
import java.io.InputStream;

public class Object3DGroupLoader extends ResourceCache<Object3D[]> {

    public Object3DGroupLoader(final Context context) {
        super(context);
    }

    private static Object3D[] parseGroup(InputStream is) {
        // Passes no material stream, and the scale factor 1.0 keeps coordinates as read from the
        // file.
        Object3D[] oa = Loader.loadOBJ(is, null, 1.0f);
        for (Object3D object : oa) {
            object.e(false);
            object.build();
            object.f();
            object.getMesh().d();
            // Res.engine is null before Res.init and after Res.release; objects built then get no
            // virtualizer.
            if (Res.engine != null) {
                object.setVirtualizer(Res.engine);
            }
        }
        return oa;
    }

    private Object3D[] loadGroupFile(String filepath, LoadType type) {
        Logger.info("load object3d group: file: " + filepath);
        final InputStream is = Res.openStream(context, filepath, type);
        final Object3D[] loaded = parseGroup(is);
        try {
            is.close();
        }
        catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }
        return loaded;
    }

    private Object3D[] loadGroupNamed(String name, String path, LoadType type) {
        Logger.info("load object3d group: " + name);
        // Duplicate names throw instead of overwriting; a name stays taken until unload or clear().
        if (contains(name)) {
            throw new RuntimeException("\u5df2\u7ecf\u6709\u4e00\u4e2a\u540c\u540d\u7684Object3D group\u88ab\u52a0\u8f7d\uff1a " + name);
        }
        Object3D[] group = loadGroupFile(path, type);
        this.put(name, group);
        return group;
    }

    /**
     * 加载一个指定名称的 Object3D group 对象
     * 
     * @param name
     * @param path
     * @return
     */

    public Object3D[] load(String name, String path) {
        LoadRequest request = Res.createRequest(path);
        return loadGroupNamed(name, request.path, request.type);
    }

    public void unload(String name) {
        Logger.info("unload object3d group: " + name);
        // Only drops the name from this cache, so the name can be loaded again.
        remove(name);
    }

}
