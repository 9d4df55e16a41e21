/*
 * Loads serialized Object3D files and optionally caches them by name. load(path) returns a freshly
 * parsed object without caching it, while loadAs names the object after its key, refuses a name
 * already cached and stores it. Both go through Res.createRequest and loadObjectFile, which opens,
 * parses and closes the stream.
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

/**
 * Object3D 的加载与缓存器。
 */
public class Object3DLoader extends ResourceCache<Object3D> {

    public Object3DLoader(final Context context) {
        super(context);
    }

    private static Object3D parseObject3D(InputStream is) {
        final Object3D object3d = Loader.loadSerializedObject(is);
        object3d.e(false);
        object3d.build();
        // The shared virtualizer is attached only while Res holds an engine, that is between
        // Res.init and Res.release.
        if (Res.engine != null) {
            object3d.setVirtualizer(Res.engine);
        }
        return object3d;
    }

    private Object3D loadObjectFile(String filepath, LoadType type) {
        Logger.info("load object3d: file: " + filepath);
        final InputStream is = Res.openStream(context, filepath, type);
        final Object3D loaded = parseObject3D(is);
        try {
            is.close();
        }
        catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }
        return loaded;
    }

    /**
     * 加载一个指定名字的 Object3D 对象
     * 
     * @param name
     * @param path
     * @return
     */
    private Object3D loadObjectNamed(String name, String path, LoadType type) {
        Logger.info("load object3d: " + name);
        if (contains(name)) {
            throw new RuntimeException("\u5df2\u7ecf\u6709\u4e00\u4e2a\u540c\u540d\u7684Object3D\u88ab\u52a0\u8f7d\uff1a " + name);
        }
        Object3D object3d = loadObjectFile(path, type);
        // The object's own name becomes the cache key, e.g. loadAs("car", "car.ser") yields an
        // object named "car".
        object3d.setName(name);
        this.put(name, object3d);
        return object3d;
    }

    /**
     * Not cached: each call parses the file again, returns a new object and reserves no name.
     */
    public Object3D load(String path) {
        LoadRequest request = Res.createRequest(path);
        return loadObjectFile(request.path, request.type);
    }
    /**
     * 加载一个指定名称的 Object3D 对象
     * 
     * @param name
     * @param fileName
     * @return
     */
    public Object3D loadAs(String name, String fileName) {
        LoadRequest request = Res.createRequest(fileName);
        return loadObjectNamed(name, request.path, request.type);
    }

    @Override
    public void clear() {
        entries.clear();
    }

    public void unload(String name) {
        Logger.info("unload object3d: " + name);
        remove(name);
    }
}
