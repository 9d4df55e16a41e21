/*
 * Static registry of the shared resource caches and the scene loader, with helpers that turn a
 * relative path into a load request and open it from assets or from a file path. init builds every
 * cache once, plus a virtualizer bound to the application context; release sets them all back to
 * null, so the caches are usable only between init and release. createRequest reads the load
 * source from GameConfig at each call.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Logger;
import com.threed.jpct.Virtualizer;

import java.io.FileInputStream;
import java.io.InputStream;

public class Res {
    /** 贴图缓存器 */
    public static TextureCache textures;
    /** Object3D 缓存器 */
    public static Object3DLoader object3Ds;
    /** Animated3D 缓存器 */
    public static AnimatedLoader animated3Ds;
    /** Object3D group 缓存器 */
    public static Object3DGroupLoader object3DGroups;
    /** 场景加载处理器 */
    public static SceneLoadHandler scenes;
    /** XML场景加载器 */
    public static SceneLoader sceneLoader;
    /** 一个jpct 引擎实例 */
    public static Virtualizer engine;
    /**
     * Makes repeated init calls keep the existing caches; release resets it so a later init builds
     * new ones.
     */
    private static boolean initialized;

    public static class LoadRequest {
        public LoadType type = LoadType.ASSETS;
        public String path = null;
    }

    public static enum LoadType {
        ASSETS, // assets资源系统加载
        SD // 存储卡加载
    }

    /**
     * 创建一个加载请求 <br>
     * 
     * <pre>
     * 根据GameConfig中的加载类型配置创建请求；
     * 从SD卡加载时，path会加上sdcardRoot的路径。
     * </pre>
     * 
     * @param path
     * @return
     */
    public static LoadRequest createRequest(String path) {
        // Only the SD branch prefixes GameConfig.sdcardRoot by plain concatenation, e.g. "s1/" and
        // "car.ser" give "s1/car.ser"; ASSETS keeps the path as given.
        LoadType curType = GameConfig.resourceLoadType;
        if (curType == LoadType.SD) {
            // 如果是从SD卡加载，则需要加上sdcardRoot的路径
            path = GameConfig.sdcardRoot + path;
        }
        LoadRequest request = new LoadRequest();
        request.type = curType;
        request.path = path;
        return request;
    }

    public static InputStream openStream(Context context, String path, LoadType type) {
        Logger.info("load file: " + path + ", load type: " + type);
        try {
            switch (type) {
                case SD:
                    // SD paths are opened as plain file paths, already prefixed by createRequest.
                    return new FileInputStream(path);
                case ASSETS:
                    return context.getResources().getAssets().open(path);
                default:
                    return null;
            }
        }
        catch (Exception e) {
            // Any failure to open, such as a missing asset or file, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static void release() {
        initialized = false;
        textures = null;
        object3Ds = null;
        object3DGroups = null;
        animated3Ds = null;
        scenes = null;
        sceneLoader = null;
        // engine must be non-null here, so release has to follow a completed init.
        engine.a();
        engine = null;
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        textures = new TextureCache(context);
        object3Ds = new Object3DLoader(context);
        object3DGroups = new Object3DGroupLoader(context);
        animated3Ds = new AnimatedLoader(context);
        scenes = new SceneLoadHandler();
        sceneLoader = new SceneLoader(context);
        engine = new Virtualizer();
        // Binds the engine to the application context rather than to the context passed in.
        engine.setContext(context.getApplicationContext());
        initialized = true;
    }
}
