/*
 * Writes scene XML into a temporary folder, points the loader at it through the SD-card settings,
 * and collects every attribute map the listener receives. The tests cover substitution of the
 * object name and of variables in attribute values, flag parsing and defaults. They also cover the
 * two inputs that abort a load: an unknown collision mode, and a model that is neither cached nor
 * given a file.
 */
package com.belletra.f3d.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belletra.f3d.config.GameConfig;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneLoaderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private final List<Map<String, Object>> loaded = new ArrayList<Map<String, Object>>();
	private SceneLoader loader;

	@Before
	public void setUp() {
		// SD loading rooted at the temporary folder lets load read the file it just wrote; the
		// trailing slash separates the root from the file name.
		GameConfig.resourceLoadType = Res.LoadType.SD;
		GameConfig.sdcardRoot = dir.getRoot() + "/";
		Res.object3Ds = new Object3DLoader(RuntimeEnvironment.getApplication());
		loader = new SceneLoader(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// The static settings are put back so that later tests in the same run see asset loading
		// again.
		GameConfig.resourceLoadType = Res.LoadType.ASSETS;
		GameConfig.sdcardRoot = null;
		Res.object3Ds = null;
	}

	private void load(String xml) throws IOException {
		FileWriter out = new FileWriter(new File(dir.getRoot(), "scene.xml"));
		out.write(xml);
		out.close();
		loader.setListener(new LoadListener() {
			@Override
			public void onLoaded(int type, Object obj, Map<String, Object> attributes) {
				loaded.add(new HashMap<String, Object>(attributes));
			}
		});
		loader.load("scene.xml");
	}

	@Test
	public void substitutesNameAndVariablesAndReadsFlags() throws IOException {
		Res.object3Ds.put("car", Object3D.createDummyObj());
		// $dir becomes road, $q becomes hi and ? becomes the object name car, so
		// file='$dir/?_$q.ser' gives road/car_hi.ser and texture='?' gives car.
		load("<scene><var dir='road' q='hi'/><object3d name='car' file='$dir/?_$q.ser' texture='?'"
				+ " autoRemove='true' static='TRUE'/></scene>");
		Map<String, Object> attributes = loaded.get(0);
		assertEquals("road/car_hi.ser", attributes.get("file"));
		assertEquals("car", attributes.get("texture"));
		assertEquals(true, attributes.get("autoRemove"));
		// Upper-case TRUE yields false, while autoRemove='true' yields true. autoReset and
		// collision were not given, and come out as true and none.
		assertEquals(false, attributes.get("static"));
		assertEquals(true, attributes.get("autoReset"));
		assertEquals("none", attributes.get("collision"));
	}

	@Test(expected = RuntimeException.class)
	public void unknownCollisionModeAbortsTheLoad() throws IOException {
		Res.object3Ds.put("car", Object3D.createDummyObj());
		load("<scene><object3d name='car' collision='CheckBoth'/></scene>");
	}

	@Test(expected = RuntimeException.class)
	public void uncachedModelWithoutFileAbortsTheLoad() throws IOException {
		// road is not in the model cache and has no file attribute, so the loader has nothing to
		// build it from.
		load("<scene><object3d name='road'/></scene>");
	}

	@Test
	public void anOutsideTextureIsAddedUnderANewName() {
		// A texture built in code, not loaded from a file, can be stored and then found by its
		// name.
		TextureCache textures = new TextureCache(RuntimeEnvironment.getApplication());
		textures.put("outside", new Texture(8, 8, RGBColor.BLACK));
		assertTrue(textures.contains("outside"));
	}
}
