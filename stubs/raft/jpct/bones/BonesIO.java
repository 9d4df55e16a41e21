package raft.jpct.bones;

import com.threed.jpct.Object3D;
import com.threed.jpct.Loader;

import java.io.IOException;
import java.io.InputStream;

// Stands in for the Bones add-on's BonesIO: reads the stand-in's text model format (see com.threed.jpct.Loader),
// one Animated3D per object.
public class BonesIO {

	public static AnimatedGroup loadGroup(InputStream in) throws IOException, ClassNotFoundException {
		Object3D[] os = Loader.loadOBJ(in, null, 1);
		Animated3D[] as = new Animated3D[os.length];
		for (int i = 0; i < os.length; i++) {
			as[i] = new Animated3D(os[i]);
		}
		return new AnimatedGroup(as);
	}
}
