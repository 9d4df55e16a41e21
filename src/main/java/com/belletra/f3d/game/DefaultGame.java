/*
 * Game session that wires a GameContext to a SceneBase. The constructor registers itself as the
 * touch listener of the components' surface view, so each touch event the view delivers is first
 * recorded into the context's TouchData, shown to the window controller, and then passed to the
 * components' touch handler. setPreloadCallback starts the components' initializer, or completes
 * at once when there is none.
 */
package com.belletra.f3d.game;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.belletra.f3d.components.Initializer;
import com.belletra.f3d.components.MessageHandler;
import com.belletra.f3d.components.SceneBase;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.framework.GameListener;
import com.belletra.f3d.framework.GameSession;
import com.belletra.f3d.util.TouchData;

public final class DefaultGame implements View.OnTouchListener, GameSession
{
	private SceneBase components;
	private GameContext context;


	public DefaultGame(GameContext context, SceneBase components)
	{
		Logger.info("创建 game3D");
		DebugUtil.assertNotNull(context);
		DebugUtil.assertNotNull(components);

		this.components = components;
		this.context = context;
		this.components.getSurfaceView().setOnTouchListener(this);
	}

    public GameContext getContext() {
        return context;
    }
    
	public void setPreloadCallback(Initializer.Completion callback) {
		DebugUtil.assertNotNull(callback);
		Initializer loader = components.getInitializer();
		if (loader != null) {
			loader.initialize(context.getAppContext(), callback);
		} else {
			// Without an initializer the callback runs synchronously on the caller's thread.
			callback.onComplete();
		}
	}
	
		
	public void setFirstFrameListener(GameListener listener) {
		components.getRenderer().setFirstFrameCallback(listener);
	}
	
	public MessageHandler getMessageHandler() {
		return components.getMessageHandler();
	}

	public GameController.GameState getState()
	{
	    return context.getGameController().getGameState();
	}

	public GLSurfaceView getSurfaceView()
	{
		return components.getSurfaceView();
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Logger.info("DefaultGame3D touch down");
		}
		if (event.getAction() == MotionEvent.ACTION_UP ) {
			Logger.info("DefaultGame3D touch up1");
		}
		
		TouchData data = context.getTouchData();
		data.onTouchEvent(event);
		context.getWindowController().onTouch(data);
		boolean handled = components.getTouchHandler().onTouch(event);
		// The shared TouchData is reset only after an up or multi-touch event, and only once the
		// window controller and touch handler have seen it.
		if (data.isUp() || data.isMultiTouch()) {
			data.reset();
		}
		return handled;
	}

}
