/*
 * Plays one background music track at a time through a single MediaPlayer held by a process-wide
 * singleton; createSingleton must run before getInstance. play releases any current player before
 * creating the next one. The enabled flag blocks play and resume, but not pause or stop.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.belletra.f3d.debug.Logger;

/**
 * 
 * 播放音乐的类，该类有disable()方法，为了让用户能够不欣赏背景音乐，还可以enable()方法，让用户又反悔，从而达到
 * 用户乐意让游戏背景音乐悠扬的悦耳的效果。
 *
 */
public class MusicPlayer {

	private static MusicPlayer instance;
	private Context context;
	private MediaPlayer player;
	private boolean enabled = true;

	private MusicPlayer(Context context) {
		this.context = context;
	}

	public static void createSingleton(Context context) {
		// Later calls keep the first instance and ignore their context.
		if (instance == null) {
			instance = new MusicPlayer(context);
		}
	}

	public static MusicPlayer getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"Should call AudioPlayer.createSingleton first!");
		}
		return instance;
	}

	public void release() {
		if (player != null) {
			Logger.info("switch music");
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	/**
	 * 播放指定资源id的音乐
	 * 
	 * @param resId  音乐资源id
	 * @param loop 播放是否需要循环
	 */
	public void play(int resId, boolean loop) {
		if (!enabled) {
			return;
		}
		// Releasing first keeps at most one MediaPlayer alive. If MediaPlayer.create returns null,
		// no player is left and play returns without sound.
		release();
		player = MediaPlayer.create(context, resId);
		if (player == null) {
			return;
		}
		player.setLooping(loop);
		resume();
	}

	/**
	 * 禁用音乐播放
	 * 
	 */
	public void disable() {
		enabled = false;
	}

	public void enable() {
		enabled = true;
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void resume() {
		if (player != null) {
			if (!enabled) {
				return;
			}
			if (!player.isPlaying()) {
				player.start();
			}
		}
	}

	public void stop() {
		// Paused at the start rather than stopped, so resume can start it again.
		if (isPlaying()) {
			player.pause();
			player.seekTo(0);
		}
	}
}
