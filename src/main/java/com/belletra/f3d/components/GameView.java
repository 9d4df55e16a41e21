/*
 * GLSurfaceView for the game. It chooses its EGL setup from the device's GL ES version and applies
 * the configured surface format and fixed size. surfaceReady records whether the surface currently
 * exists.
 */
package com.belletra.f3d.components;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.egl.EglConfigChooser;
import com.belletra.f3d.egl.GlInfo;

public class GameView extends GLSurfaceView {
    private boolean surfaceReady;

    public GameView(Context context) {
        super(context);

        // EGL setup runs in the constructor because GLSurfaceView accepts a config chooser and
        // client version only before a renderer is set.
        configureEgl();

        // surfaceFormat 1 or 3 asks for a translucent surface format.
        if (GameConfig.surfaceFormat == 1 || GameConfig.surfaceFormat == 3) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // A screenWidth of -1 keeps the surface at the view's own size; otherwise both configured
        // dimensions are used.
        if (GameConfig.screenWidth != -1) {
            getHolder().setFixedSize(GameConfig.screenWidth, GameConfig.screenHeight);
        }
        Logger.info("new GameView3D");
    }

    private void configureEgl() {
        boolean gles2 = false;

        // GL ES 2 or newer selects the ES 2 chooser and an ES 2 context; older versions keep the
        // default context version.
        if (GlInfo.getGlEsVersion(getContext()) >= 2) {
            gles2 = true;
        }
        setEGLConfigChooser(new EglConfigChooser(gles2));

        if (gles2) {
            setEGLContextClientVersion(2);
        }
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        Logger.info("GameView3D: surfaceChanged, format: " + format);
        Logger.info("GameView3D: surfaceChanged, width and height: " + width + ", " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Logger.info("GameView3D: surfaceCreated, width and height: " + holder.getSurfaceFrame().width() + ", "
                + holder.getSurfaceFrame().height());

        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info("GameView3D: surfaceDestroyed");
        super.surfaceDestroyed(holder);

        surfaceReady = false;
    }

}
