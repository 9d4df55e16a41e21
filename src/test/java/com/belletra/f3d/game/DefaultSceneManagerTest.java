/*
 * Drives DefaultSceneManager with a scene factory and a transition that only append to a shared
 * log, so the order of scene building, world creation, cleanup and transition hooks can be
 * checked. After recover and requestRestart, only the first scene has been built. The restart
 * shows up only after the next update and two renders: as show, cleanup, rebuild, create and hide.
 */
package com.belletra.f3d.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;

import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.components.SceneTransition;
import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultSceneManagerTest {
	/**
	 * Shared by the scene, factory and transition stubs; each entry names one hook call, for
	 * example "create 7".
	 */
	private final List<String> log = new ArrayList<String>();

	private class TestScene extends AbstractScene {
		TestScene(int id, GameContext context) {
			super(id, context);
		}

		@Override
		protected void createWorld(World world) {
			log.add("create " + getSceneId());
		}

		@Override
		protected void onCleanup() {
			log.add("cleanup " + getSceneId());
		}

		@Override
		protected void initCamera(World world) {
		}

		@Override
		protected boolean handleTouch(MotionEvent e, World world, FrameBuffer frameBuffer) {
			return false;
		}

		@Override
		protected void onUpdate(World world, FrameBuffer frameBuffer, long delta) {
		}
	}

	@Test
	public void entersTheStartSceneThenRestartsItOnTheNextUpdate() {
		GameContext context = new GameContext();
		context.setWorld(new World());
		context.setGameController(new GameRenderer(null, null));
		context.setSettings(new ScreenSetup() {
			// 7 is the first scene id these settings give, which is why every logged id is 7.
			public int getFirstSceneId() { return 7; }
			public int getMaxFps() { return 0; }
			public boolean isLandscape() { return false; }
			public boolean isFullscreen() { return false; }
			public void initialize(Context c) { }
		});
		DefaultSceneManager manager = new DefaultSceneManager(new SceneFactory() {
			@Override
			public AbstractScene createScene(int id) {
				log.add("build " + id);
				return new TestScene(id, getContext());
			}
		}, new SceneTransition() {
			public void onSwitchStart() { log.add("show"); }
			public void onFirstFrame() { log.add("hide"); }
		});
		manager.setGameContext(context);

		manager.recover();
		// The restart is only requested here, so the log still holds just the first build and
		// create.
		manager.requestRestart();
		assertEquals(Arrays.asList("build 7", "create 7"), log);

		// Across these three calls the old scene is cleaned up before the same id is built again,
		// and the transition's show and hide bracket the whole switch.
		manager.update(16);
		manager.render(null, null, 16);
		manager.render(null, null, 16);
		assertEquals(Arrays.asList("build 7", "create 7", "show", "cleanup 7", "build 7", "create 7", "hide"), log);
	}
}
