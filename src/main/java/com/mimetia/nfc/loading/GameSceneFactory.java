/*
 * Maps scene ids to scenes: id 1, the first scene EngineConfigurator reports, builds a GameScene;
 * any other id throws.
 */
package com.mimetia.nfc.loading;

import com.mimetia.nfc.g.GameScene;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.scene.AbstractScene;

public class GameSceneFactory extends SceneFactory {

	@Override
	public AbstractScene createScene(int id) {
		// 通过ID返回不同SCENE
		switch (id) {
		case 1:
			return new GameScene(id, getContext());
		default:
			throw new RuntimeException("Undefined Scene! id: " + id);
		}

	}

}
