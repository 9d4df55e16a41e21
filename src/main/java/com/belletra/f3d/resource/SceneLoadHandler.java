package com.belletra.f3d.resource;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;

import java.util.Map;

/**
 * Adds loaded scene objects to the AbstractScene passed to loadScene; scene is set only for the
 * duration of that call.
 */
public  class SceneLoadHandler implements LoadListener {
    private AbstractScene scene;
    private int loadedCount = 0;

    @Override
    public void onLoaded(int type, Object obj, Map<String, Object> attributes) {
        Object3D object3d = null;
        Object3D[] object3ds = null;
        String name;
        switch (type) {
            //加载相应类型的对象
            case 1:
                name = (String) attributes.get("name");
                boolean remove = (Boolean) attributes.get("autoRemove");
                if (remove) {
                    scene.addTexture(name);
                }

                //计数达到配置值时清零，并用当前FrameBuffer处理一次纹理
                loadedCount++;
                // Fires once every texturesPerPreWarm textures, e.g. after the 4th and 8th when it
                // is 4; with 0 or below it never fires, because the count is at least 1 here.
                if (loadedCount == GameConfig.texturesPerPreWarm) {
                    loadedCount = 0;
                    TextureManager.getInstance().preWarm(scene.getContext().getFrameBuffer());
                }
                break;
            case 2:
            case 3:
                object3d = (Object3D) obj;
                //加入世界
                scene.getContext().getWorld().addObject(object3d);
                // readEntity always puts autoReset and autoRemove, so unboxing them for types 2
                // and 3 never meets null.
                boolean reset = (Boolean) attributes.get("autoReset");
                if (reset) {
                    scene.addAutoReset(object3d);
                }
                remove = (Boolean) attributes.get("autoRemove");
                if (remove) {
                    scene.addObject(object3d);
                }
                break;
            case 4:
                object3ds = (Object3D[]) obj;
                DebugUtil.assertNotNull(object3ds);
                scene.getContext().getWorld().addObjects(object3ds);
                remove = (Boolean) attributes.get("autoRemove");
                if (remove) {
                    scene.addGroup((String) attributes.get("name"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Not reentrant: scene and loadedCount are instance state and are reset only after the load
     * returns normally.
     */
    public void loadScene(AbstractScene scene, String path) {
        Logger.info("load scene: file: " + path);
        this.scene = scene;
        Res.sceneLoader.setListener(this);
        //载入脚本文件中描述的所有贴图，模型数据
        Res.sceneLoader.load(path);
        //设置复位
        Res.sceneLoader.setListener(null);
        this.scene = null;
        loadedCount = 0;
    }

}
