package com.belletra.f3d.config;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.RGBColor;

/**
 * 全局游戏配置信息的类
 *
 */
public final class GameConfig {

    /**
     * Static mutable settings are shared by the whole engine. Screen size stays -1 until something
     * assigns it.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static int antiAliasSamples = 4;  //开启抗锯齿
    public static boolean lightingEnabled = true; //开启光照
    public static boolean shadowsEnabled = true;  //开启阴影
    public static boolean wireframe = false;
    public static boolean textureFiltering = true;  //开启纹理过滤
    public static String startScene = null;  //初始场景
    public static float cameraScale = 1.0f;

    public static boolean debugMode = false;  //关闭调试模式

    public static boolean showFps = false;
    public static int frameLimit = 0;   // 最大帧率限制

    public static boolean showLog = false;
    public static RGBColor clearColor = RGBColor.BLACK;  //背景颜色
    public static Res.LoadType resourceLoadType = Res.LoadType.ASSETS;   //从assets读取资源
}
