/*
 * Moves scene-switch UI work onto the main-thread handler. On switch start it posts showing the
 * loading view and blocks the calling thread until that runnable has run. On the first rendered
 * frame it posts hiding the view, then adding and starting the game views.
 */
package com.mimetia.nfc.loading;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mimetia.nfc.main.RaceActivity;
import com.mimetia.nfc.view2d.game.GameViewManager;
import com.belletra.f3d.components.SceneTransition;
import com.belletra.f3d.util.GameContext;

public class MainThreadRunner extends SceneTransition {

	@Override
	public void onFirstFrame() {
		GameContext.handler.post(new Runnable() {
			public void run() {
				LoadingScreen.hide();
				GameViewManager.getInstance().addGameContainer();
				GameViewManager.getInstance().startGame();
			}
		});
	}

	@Override
	public void onSwitchStart() {
		// The lock is held while posting and is released only inside wait, so the posted notifyAll
		// cannot run before this thread is waiting and the wake-up is not lost.
		synchronized (MainThreadRunner.class) {
			GameContext.handler.post(new Runnable() {
				public void run() {
					synchronized (MainThreadRunner.class) {
						LoadingScreen.show(RaceActivity.activity);
						MainThreadRunner.class.notifyAll();
					}
				}
			});
			// Block until the loading view has been shown on the UI thread; keep waiting if interrupted.
			while (true) {
				try {
					MainThreadRunner.class.wait();
					return;
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

	}

}
