/*
 * Base class for a track scene, holding the setup, the player and npc entities. load runs
 * textures, then the sky, then the track model, moving the loading screen to 10, 25 and 38 along
 * the way. Resource paths are built from setup.model and setup.texture. Subclasses supply the bar
 * models.
 */
package com.mimetia.nfc.play;

import com.mimetia.nfc.g.SkyBox;
import com.mimetia.nfc.loading.LoadingScreen;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.Object3D;

public abstract class RaceScene {

	public RaceSetup setup;
	public int npcCount;
	public Entity player;
	public Entity[] npcs;

	public RaceScene(RaceSetup setup) {
		this.setup = setup;
	}

	private void loadModel(AbstractScene scene) {
		Res.scenes.loadScene(scene, getModelPath());
	}

	private void loadSky(AbstractScene scene) {
        // Makes sure the skybox singleton exists before texturing it with setup.sky.
        SkyBox.createSingleton();
        SkyBox.getInstance().setTexture(setup.sky, scene.getContext().getFrameBuffer());
	}

	/**
	 * Loads three texture lists in order: the track texture set, the model's share set, then the
	 * common share set.
	 */
	private void loadTextures(AbstractScene scene) {
		Res.scenes.loadScene(scene, getTexturePath());
		Res.scenes.loadScene(scene, getShareTexturePath());
		Res.scenes.loadScene(scene, "road/textures/xml/share.xml");
	}

	public String getModelPath() {
		return "road/models/xml/" + setup.model + ".xml";
	}

	/**
	 * Textures are loaded before the model.
	 */
	protected void load(AbstractScene scene) {
		LoadingScreen.setProgress(10);
		DebugUtil.startTimer("create texture");
		loadTextures(scene);
		DebugUtil.stopTimer("create texture");

		LoadingScreen.setProgress(25);
		DebugUtil.startTimer("create sky");
		loadSky(scene);
		DebugUtil.stopTimer("create sky");

		LoadingScreen.setProgress(38);
		DebugUtil.startTimer("create model");
		loadModel(scene);
		DebugUtil.stopTimer("create model");
	}

	public String getShareTexturePath() {
		return "road/textures/xml/" + this.setup.model + "_share.xml";
	}

	public String getTexturePath() {
		return "road/textures/xml/" + this.setup.texture + ".xml";
	}

	public abstract Object3D[] getBarModels();

    /**
     * Clears only the npc array. setup and player stay set.
     */
    public void release() {
        npcs = null;
    }

}
