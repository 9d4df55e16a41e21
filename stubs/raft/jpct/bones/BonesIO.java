package raft.jpct.bones;

import com.threed.jpct.Object3D;
import com.threed.jpct.ab;

import java.io.IOException;
import java.io.InputStream;

// Stands in for the Bones add-on's BonesIO: reads the stand-in's text model format (see com.threed.jpct.ab),
// one Animated3D per object.
public class BonesIO {

	public static AnimatedGroup loadGroup(InputStream in) throws IOException, ClassNotFoundException {
		Object3D[] os = ab.a(in, null, 1);
		Animated3D[] as = new Animated3D[os.length];
		for (int i = 0; i < os.length; i++) {
			as[i] = new Animated3D(os[i]);
		}
		return new AnimatedGroup(as);
	}
}
