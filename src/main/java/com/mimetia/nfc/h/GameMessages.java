/*
 * Routes game commands two ways. Pause and resume go as message 3400 to GameContext.handler, with
 * arg1 set to 1 for pause and 0 for resume. Item use, control mode and car reset call
 * handleMessage directly on the game registered as CAR.
 */
package com.mimetia.nfc.h;

import android.os.Message;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.components.MessageHandler;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.framework.GameManager;
import com.belletra.f3d.util.GameContext;

/**
 * 游戏消息
 */
public class GameMessages {

	public static void sendPause() {
		// With no handler set, the pause request is dropped silently.
		if (GameContext.handler == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 3400;
		msg.arg1 = 1;
		GameContext.handler.sendMessage(msg);
	}

	/**
	 * 装备使用
	 */
	public static void useItem(String itemName, Entity e) {
		// Looked up once before dispatch; each item name maps to one message code, and Missile and
		// Mine also play a sound.
		MessageHandler game = GameManager.getGame("CAR");
		if (itemName.equals("SpeedUp")) {
			game.handleMessage(3304, e);
		} else if (itemName.equals("Missile")) {
			game.handleMessage(3302, e);
			SoundPlayer.getInstance().playOnce(R.raw.missible);
		} else if (itemName.equals("Mine")) {
			game.handleMessage(3303, e);
			SoundPlayer.getInstance().playOnce(R.raw.mine);
		} else if (itemName.equals("AddTime")) {
			game.handleMessage(3700, e);
		} else if (itemName.equals("DoublePrize")) {
			game.handleMessage(3702, e);
		} else if (itemName.equals("AutoEatGold")) {
			game.handleMessage(3701, e);
		} else if (itemName.equals("AddSpeed")) {
			game.handleMessage(3703, e);
		} else {
			// Names are matched case-sensitively, so an unknown name such as speedup throws
			// instead of being ignored.
			throw new RuntimeException("尝试使用不存在的道具：" + itemName);
		}
	}

	/**
	 * 发送操作模式给车辆
	 */
	public static void sendControlMode(int mode) {
		// Boxes the mode as the message payload.
		GameManager.getGame("CAR").handleMessage(3504, Integer.valueOf(mode));
	}

	public static void sendResume() {
		if (GameContext.handler == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 3400;
		msg.arg1 = 0;
		GameContext.handler.sendMessage(msg);
	}

	public static void sendCarReset() {
		// The reset message carries no payload.
		GameManager.getGame("CAR").handleMessage(3300, null);
	}
}
