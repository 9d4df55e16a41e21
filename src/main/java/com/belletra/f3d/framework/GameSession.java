/*
 * Handle returned by GameManager.createGame, implemented there by DefaultGame, through which an
 * activity reaches the session's GL view, state, context and message handler and registers preload
 * and ready callbacks.
 */
package com.belletra.f3d.framework;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.components.Initializer;
import com.belletra.f3d.components.MessageHandler;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.context.GameContext;

public interface GameSession {

	public GLSurfaceView getSurfaceView();

	public GameController.GameState getState();

	public GameContext getContext();

	public void setPreloadCallback(Initializer.Completion completion);

	public void setFirstFrameListener(GameListener listener);

	public MessageHandler getMessageHandler();
}
