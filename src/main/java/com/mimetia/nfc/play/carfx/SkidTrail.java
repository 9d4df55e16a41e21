/*
 * Lays skid marks and exhaust models behind a car. After startBraking, each update samples a point
 * 35 units against the car's Z axis and fills the gap from the last sample in 3-unit steps. While
 * braking, each step places a left and right pair of marks, and in both braking and release it
 * also places a pair of exhaust models. After 500 units of braking the state becomes release, and
 * after 30 more units it becomes idle, where the exhaust is hidden 200 ms later. Marks and
 * exhausts come from fixed pools that are reused in turn.
 */
package com.mimetia.nfc.play.carfx;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

class SkidTrail {
	
	private int distance = 0;
	/**
	 * 30 marks make 15 left-right pairs, so about 45 units of trail (15 steps of 3) show before
	 * the oldest pair is reused.
	 */
	private SkidMark[] marks = new SkidMark[30];
	private SimpleVector lastPos = null;
	private int markIndex = 0;
	private final int stateIdle = 1;
	private final int stateBraking = 2;
	private final int stateRelease = 3;
	private int state = stateIdle;
	private final int markCount = 30;
	private int releaseDistance = 0;
	private final int exhaustCount = 3;
	/**
	 * Three left-right pairs chosen by exhaustIndex, with textures "exhaust01" to "exhaust03" in
	 * pair order.
	 */
	private Object3D[] exhausts = new Object3D[exhaustCount * 2];
	private int exhaustIndex = 0;
	private int exhaustFade = 0;
	private final int exhaustFadeDuration = 200;
	
	public SkidTrail(World world) {
		
		for (int i = 0; i < markCount; i++) {
			marks[i] = new SkidMark();
			world.addObject(marks[i].mark);
		}
		createExhaust(world);
	}

	private void placeExhaust(Object3D car, SimpleVector position) {
		Object3D exhaust = exhausts[exhaustIndex * 2];
		exhaust.align(car);
		SimpleVector yAxis = exhaust.getYAxis();
		SimpleVector xAxis = exhaust.getXAxis();
		xAxis.scalarMul(9f);
		yAxis.scalarMul(-0.5f);
		SimpleVector pos = new SimpleVector(position);
		pos.add(xAxis);
		pos.add(yAxis);
		pos.sub(exhaust.getTransformedCenter());
		exhaust.translate(pos);
		exhaust.setVisibility(true);

		exhaust = exhausts[exhaustIndex * 2 + 1];
		exhaust.align(car);
		yAxis = exhaust.getYAxis();
		xAxis = exhaust.getXAxis();
		xAxis.scalarMul(-9f);
		yAxis.scalarMul(-0.5f);
		pos = new SimpleVector(position);
		pos.add(xAxis);
		pos.add(yAxis);
		pos.sub(exhaust.getTransformedCenter());
		exhaust.translate(pos);
		exhaust.setVisibility(true);

		exhaustIndex++;
		exhaustIndex %= exhaustCount;
	}

	private void createExhaust(World world) {
		Object3D template = Res.object3Ds.get("exhaust");
		for (int i = 0; i < exhaustCount * 2; i += 2) {
			exhausts[i] = template.cloneObject();
			exhausts[i].setTexture("exhaust0" + (i / 2 + 1));
			exhausts[i].setVisibility(false);
			exhausts[i].setTransparency(255);
			world.addObject(exhausts[i]);

			exhausts[i + 1] = template.cloneObject();
			exhausts[i + 1].setTexture("exhaust0" + (i / 2 + 1));
			exhausts[i + 1].setVisibility(false);
			exhausts[i + 1].setTransparency(255);
			world.addObject(exhausts[i + 1]);
		}
		exhaustFade = 0;
	}

	private void hideExhaust() {
		for (int i = 0; i < exhaustCount; i++) {
			exhausts[i * 2].setVisibility(false);
			exhausts[i * 2 + 1].setVisibility(false);
		}
	}
	
	public void reset() {
		lastPos = null;
		markIndex = 0;
		distance = 0;
		state = stateIdle;
		for(int i = 0; i < markCount; i++) {
			marks[i].mark.setVisibility(false);
		}
		hideExhaust();
	}
	
	public void update(Object3D car, long dt) {
		if (state == stateIdle) {
			if (exhaustFade > 0) {
				// Counts down the 200 ms set on entering idle; apart from reset, this is the only
				// path that hides the exhaust.
				exhaustFade -= dt;
				if (exhaustFade <= 0) {
					hideExhaust();
				}
			}
			return;
		}
		
		SimpleVector dir = car.getZAxis();
		SimpleVector pos = car.getTransformedCenter();
		// The sampled point is getTransformedCenter() shifted by 35 times getZAxis().
		dir.scalarMul(35f);
		pos.sub(dir);
		
		// The first update after startBraking or reset only records lastPos, so nothing is placed
		// until the next call.
		if (lastPos != null) {
			SimpleVector delta = pos.calcSub(lastPos);
			float dist = delta.length();
			
			// Keep the last position until the car has moved far enough; the travel is counted
			// once it has.
			if (!(3 < dist)) {
				return;
			}
			if (state == stateBraking) {
				// The int fields keep only the whole part of each running sum: 10 plus a step of
				// 3.7 gives 13.
				distance += dist;
				if (500 < distance) {
					state = stateRelease;
					releaseDistance = 0;
				}
			} else {
				releaseDistance += dist;
				if (30 < releaseDistance) {
					state = stateIdle;
					exhaustFade = exhaustFadeDuration;
				}
			}
			
			// Worked case: samples 10 units apart give a delta of length 3, and the loop places
			// points at 3, 6 and 9, stopping with dist 1; that last unit is not carried over
			// because lastPos jumps to pos.
			delta.scalarMul(3 / dist);
			SimpleVector current = new SimpleVector(lastPos);
			
			while (3 < dist) {
				current.add(delta);
				if (state == stateBraking) {
					marks[markIndex].place(-1, car, current);
					marks[markIndex + 1].place(1, car, current);
				}
				// In release, markIndex still advances even though no marks are placed.
				markIndex += 2;
				markIndex %= markCount;
				dist -= 3;
				// Each step overwrites the next exhaust pair, so only the last three steps show
				// exhaust.
				placeExhaust(car, current);
			} 
		}
		lastPos = pos;
	}

	/**
	 * Marks from an earlier trail are not hidden; they stay until they are overwritten from slot 0
	 * or reset is called.
	 */
	public void startBraking() {
		state = stateBraking;
		lastPos = null;
		markIndex = 0;
		distance = 0;
	}
	
	/**
	 * Unlike reset, this leaves marks and exhaust visible and doesn't start the exhaust countdown.
	 */
	public void setIdle() {
		this.state = stateIdle;
	}
}
