package com.mimetia.nfc.play.carfx;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

class SkidMark {

	Object3D mark = Res.object3Ds.get("car_skidmark").F();
	
	public SkidMark() {
		mark.b(255);
    	mark.a(false);
    	mark.b(255);
    }
	
    /**
     * leftOrRight is -1 or 1, giving a ±9 offset on one axis of the mark plus a fixed -2.5 on
     * another.
     */
    public void place(int leftOrRight, Object3D car, SimpleVector position) {
    	
    	mark.f(car);
		SimpleVector dir = mark.w();
		SimpleVector vec = mark.v();
		vec.scalarMul(leftOrRight * 9);
		dir.scalarMul(-2.5f);
		
		SimpleVector pos = new SimpleVector(position);
		pos.add(vec);
		pos.add(dir);
		pos.sub(mark.I());
		
		mark.a(pos);
		mark.a(true);
    }
}
