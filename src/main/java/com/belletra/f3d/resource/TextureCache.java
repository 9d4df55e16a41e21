/*
 * Loads textures from assets or SD storage and keeps them by name in jPCT's global texture
 * registry. load builds the request from the configured source, openTexture opens, decodes and
 * closes the stream, readTexture turns mipmapping off for non-square images, and register adds the
 * texture or replaces one already under that name. loadFile returns a decoded texture without
 * registering it, and the unload methods work against a given FrameBuffer.
 */
package com.belletra.f3d.resource;

import android.content.Context;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res.LoadRequest;
import com.belletra.f3d.resource.Res.LoadType;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Textures live in the shared TextureManager.getInstance() registry, not in the inherited entries map; contains, get and
 * clear are overridden to use it, and put(String, Texture) is an overload.
 */
public class TextureCache extends ResourceCache {

    public TextureCache(final Context context) {
        super(context);
    }

    private Texture readTexture(final InputStream is, boolean alpha) {
        final Texture texture = new Texture(is, alpha);
        // Non-square images, e.g. 256x128, always get mipmapping off; square ones keep the
        // texture's own setting here.
        if (texture.getWidth() != texture.getHeight()) {
            texture.setMipmap(false);
        }
        texture.d(GameConfig.wireframe);
        return texture;
    }

    /*
     * 加载一个文件读取对象
     */
    private Texture openTexture(String filepath, LoadType type, boolean alpha) {
        final InputStream is = Res.openStream(context, filepath, type);
        final Texture loaded = readTexture(is, alpha);
        try {
            is.close();
        }
        catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }
        return loaded;
    }
    /*
     * 加载一个指定名字的纹理对象
     */
    private Texture loadTextureNamed(String name, String path, LoadType type, boolean alpha) {
        Texture result = openTexture(path, type, alpha);
        register(result, name);
        return result;
    }
    /*
     * 对一个贴图对象进行登记保存。
     */
    private static void register(Texture texture, String name) {
        // Unlike the model loaders, a duplicate name is not an error: the new texture takes the
        // old one's place under the same name.
        if (TextureManager.getInstance().containsTexture(name)) {
            TextureManager.getInstance().replaceTexture(name, texture);
            Logger.info("relpace texture: " + name);
        }
        else {
            TextureManager.getInstance().addTexture(name, texture);
            Logger.info("add new texture: " + name);
        }
    }

    public Texture getTexture(String name) {
        return TextureManager.getInstance().getTexture(name);
    }

    /** 加载一个指定命名的贴图对象 */
    public Texture load(String name, String path, boolean alpha) {
        LoadRequest request = Res.createRequest(path);
        return loadTextureNamed(name, request.path, request.type, alpha);
    }

    /** 加载一个原文件名的贴图对象 */
    public Texture loadFile(String path, boolean alpha) {
        LoadRequest request = Res.createRequest(path);
        // Not registered: only the caller holds the texture, and contains(name) is unaffected.
        return openTexture(request.path, request.type, alpha);
    }

    @Override
    public void clear() {
        // Empties the global registry, so every registered texture goes, whichever code added it.
        TextureManager.getInstance().flush();
    }

    /**
     * @param name
     * @param buffer
     */
    public void removeAndUnload(String name, FrameBuffer buffer) {
        TextureManager.getInstance().removeAndUnload(name, buffer);
    }

    /** 加入一个外部创建的Texture对象 */
    public void put(String name, Texture texture) {
        register(texture, name);
    }

    /**
     * 从buffer中卸载指定命名的贴图
     * 
     * @param name
     * @param buffer
     */
    public void unloadTexture(String name, FrameBuffer buffer) {
        Log.d("texture", "unload texture "+name);
        // The name stays registered afterwards, unlike removeAndUnload.
        TextureManager.getInstance().unloadTexture(buffer, TextureManager.getInstance().getTexture(name));
    }

    @Override
    public boolean contains(String name) {
        return TextureManager.getInstance().containsTexture(name);
    }

    @Override
    public Texture get(String name) {
        return getTexture(name);
    }
}
