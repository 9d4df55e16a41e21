/*
 * Plays short sound effects through a SoundPool limited to three streams at once. Each effect must
 * be loaded by resource id before play, which looks up its pool sound id and plays it at the
 * current media volume. getInstance needs createSingleton to have run, although the constructor is
 * public too. The enabled flag only gates play.
 */
package com.belletra.f3d.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * 音效播放器
 * 
 * 
 */
public class SoundPlayer {

	private static SoundPlayer instance;

	private Context context;
	private boolean enabled = true;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> resIdToSoundId;
	private HashMap<Integer, Integer> playingStreams;

	@SuppressLint("UseSparseArrays")
	public SoundPlayer(Context context) {
		this.context = context;
		// At most 3 streams play at once, on the music stream type.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		resIdToSoundId = new HashMap<Integer, Integer>(10);
		playingStreams = new HashMap<Integer, Integer>(10);
	}

	public static SoundPlayer getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"should call SoundPlayer.createSingleton(Context) first!");
		}
		return instance;
	}

	// 单例模式
	public static void createSingleton(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
	}

	/**
	 * 通过资源id查找资源，  有就返回，没有就抛出异常
	 * 
	 * @param resId
	 *            资源id，一般是R.raw的常量
	 * @return 该资源id对应的soundId
	 */
	private int getSoundId(final int resId) {
		// Asking for a resource that was never loaded throws instead of returning a value.
		if (!resIdToSoundId.containsKey(resId)) {
			throw new RuntimeException("未找到resId " + resId + "所对应的sound id");
		}
		return resIdToSoundId.get(resId);
	}

	// 播放该资源id所对应的音效
	public void play(final int resId, final boolean loop) {
		if (!enabled) {
			Log.d("audio", "try to play sound but sound is disable");
			return;
		}
		Log.d("audio", "play sound, resId: " + Integer.toHexString(resId));
		Integer soundId = getSoundId(resId);
		if (soundId != null) {
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// The volume is the media stream's current level over its maximum; for example, 6 of
			// 15 gives 0.4 for both left and right.
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// In SoundPool, a loop count of -1 repeats forever and 0 plays once.
			int loopCounts = -1;
			if (!loop) {
				loopCounts = 0;
			}
			int streamId = soundPool.play(soundId, streamVolumeCurrent,
					streamVolumeCurrent, 1, loopCounts, 1);
			// Only the latest stream id is kept per resource, so playing the same id again
			// overwrites the earlier entry.
			playingStreams.put(resId, streamId);
		}

	}

	/**
	 * 判断该音效是否已加载到缓存池中
	 * 
	 * @param resId
	 *            资源id，一般是R.raw的常量
	 * @return true:已加载到缓存池中
	 * 
	 */
	public boolean isLoaded(final int resId) {
		return resIdToSoundId.containsKey(resId);
	}

	/**
	 * 禁用音效播放
	 */
	public void disable() {
		enabled = false;
	}

	public void load(final int resId) {
		if (resIdToSoundId.containsKey(resId)) {
			throw new RuntimeException("该音频已经添加，resId: " + resId);
		}
		// SoundPool.load decodes asynchronously, so isLoaded only means the id was registered. A
		// returned id of 0 is treated as failure, and loading the same id twice throws.
		int soundId = soundPool.load(context, resId, 1);
		if (soundId == 0) {
			throw new RuntimeException("load sound res error, resId: " + resId);
		}
		resIdToSoundId.put(resId, soundId);
	}

	// 重新启用音效播放
	public void enable() {
		enabled = true;
	}

	public void playOnce(int resId) {
		play(resId, false);
	}

}
