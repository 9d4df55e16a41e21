/*
 * Wraps one hidden clone of the "car_skidmark" model that can be put down beside a car. place
 * aligns the mark with the car, moves the target 9 units along its X axis on the side given by the
 * sign of leftOrRight and 2.5 units against its Y axis. Because translate is relative, it
 * subtracts the mark's current centre and then shows the mark.
 */
package com.mimetia.nfc.play.carfx;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

class SkidMark {

	Object3D mark = Res.object3Ds.get("car_skidmark").cloneObject();
	
	public SkidMark() {
		mark.setTransparency(255);
    	mark.setVisibility(false);
    	mark.setTransparency(255);
    }
	
    public void place(int leftOrRight, Object3D car, SimpleVector position) {
    	
    	mark.align(car);
		SimpleVector yAxis = mark.getYAxis();
		SimpleVector xAxis = mark.getXAxis();
		xAxis.scalarMul(leftOrRight * 9);
		yAxis.scalarMul(-2.5f);
		
		SimpleVector pos = new SimpleVector(position);
		pos.add(xAxis);
		pos.add(yAxis);
		pos.sub(mark.getTransformedCenter());
		
		mark.translate(pos);
		mark.setVisibility(true);
    }
}
