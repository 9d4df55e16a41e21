/*
 * Global settings kept as mutable static fields, read and changed elsewhere while the game runs;
 * the values here are the defaults.
 */
package com.belletra.f3d.config;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.RGBColor;

/**
 * 全局游戏配置信息的类
 *
 */
public final class GameConfig {

    /**
     * -1 means the screen size has not been set yet.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static int texturesPerPreWarm = 4;  //每加载几个纹理预热一次
    public static boolean lightingEnabled = true; //开启光照
    public static boolean shadowsEnabled = true;  //开启阴影
    public static boolean wireframe = false;
    public static boolean objectPicking = true;  //开启物体点选
    public static String sdcardRoot = null;  //SD卡资源根目录
    public static float cameraScale = 1.0f;

    public static boolean debugMode = false;  //关闭调试模式

    public static boolean debugChecks = false;
    public static int surfaceFormat = 0;   // 1 或 3: 半透明表面

    public static boolean showLog = false;
    public static RGBColor debugTextColor = RGBColor.BLACK;  //调试文字颜色
    public static Res.LoadType resourceLoadType = Res.LoadType.ASSETS;   //从assets读取资源
}
