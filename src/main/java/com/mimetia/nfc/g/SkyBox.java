package com.mimetia.nfc.g;

import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.SkyRenderer;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.World;
import com.threed.jpct.TextureManager;

/**
 * One shared sky: createSingleton must run before getInstance, and release clears it so it can be
 * built again.
 */
public class SkyBox extends SkyRenderer {

	private static SkyBox instance;

	private String textureName;

	/**
	 * <p>
	 * (中文)隐藏
	 * </p>
	 * <p>
	 * (English)Hide
	 * </p>
	 */
	private SkyBox() {
		// Runs once per instance, only when createSingleton finds no existing one.
		Object3D sky = Res.object3Ds.load("sky/models/sky.ser");
		sky.clearRotation();
		sky.clearTranslation();
		sky.translate(0, 2.5f, 0);
		setSky(sky);
		setLight(new SimpleVector());
	}

	private Texture loadSkyTexture(String name) {

		// Path is sky/textures/sky_<name>.jpg, e.g. "day" loads sky/textures/sky_day.jpg.
		Texture texture = Res.textures.loadFile("sky/textures/sky_" + name + ".jpg",
				false);
		texture.setMipmap(false);
		return texture;
	}

	public static void createSingleton() {
		if (instance != null) {
			return;
		}
		instance = new SkyBox();
	}

	/**
	 * <p>
	 * (中文) 获取当前唯一实例
	 * </p>
	 * <p>
	 * (English) Get the unique instance.
	 * </p>
	 */
	public static SkyBox getInstance() {

		// Throws instead of creating the sky lazily.
		if (instance == null) {
			throw new RuntimeException("call Sky.createSingleton() first!");
		}

		return instance;
	}

	/**
	 * <p>
	 * (中文)渲染天空盒
	 * </p>
	 * <p>
	 * (English)Render the sky box.
	 * </p>
	 * 
	 * @param world
	 *            (中文)渲染场景
	 *            <p>
	 *            (English) Render the scene
	 *            </p>
	 * 
	 * @param buffer
	 *            (中文)渲染用的 FrameBuffer
	 *            <p>
	 *            (English) The FrameBuffer to render into
	 *            </p>
	 * 
	 */
	public void renderSky(World world, FrameBuffer buffer) {
		render(world, buffer);
	}

	/**
	 * <p>
	 * (中文) 设置天空贴图
	 * </p>
	 * 
	 * <p>
	 * (English)Set the sky texture
	 * </p>
	 * 
	 * @param trackTexture
	 *            (中文) 贴图名称
	 *            <p>
	 *            (English) Texture name
	 *            </p>
	 * @param buffer
	 *            (中文) 场景渲染 FrameBuffer
	 */
	public void setTexture(String trackTexture, FrameBuffer buffer) {
		// Either branch leaves a texture under the name sky, which the sky model then uses.
		String tip = "create sky texture";
		// 设置场景贴图
		if (Res.textures.contains("sky")) {
			// buffer is asserted only on this path; the other branch accepts null.
			DebugUtil.assertNotNull(buffer);
			// 已经存在贴图,需要先释放当前贴图
			Res.textures.unloadTexture("sky", buffer);
			Res.textures.put("sky", loadSkyTexture(trackTexture));
			tip = "replace sky texture";
		} else {
			Texture t = loadSkyTexture(trackTexture);
			TextureManager.getInstance().addTexture("sky", t);
		}

		Logger.info(tip);

		Res.textures.getTexture("sky").d(false);
		Res.textures.getTexture("sky").a(false);
		DebugUtil.assertNotNull(getSky());
		getSky().setTexture("sky");

		// Recorded last, so it keeps the previous name if any earlier step throws.
		this.textureName = trackTexture;

	}
	
	public void release(){
		// getInstance throws after this until createSingleton runs again.
		super.dispose();
		instance = null;
	}

	public Object3D getSkyModel() {
		return getSky();
	}

}
