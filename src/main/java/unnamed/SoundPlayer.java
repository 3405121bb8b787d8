/*
 * Sends play, volume and stop calls to the SoundManager singleton by channel, and keeps an enabled
 * flag and the last music file as static state.
 */
package unnamed;

/**
 * 声音：通道 0 为音乐（SoundManager/MusicPlayer），通道 1 为音效（SoundPool）。文件在 assets music/ 下。
 */
public class SoundPlayer {
	private static boolean enabled = true;
	private static String currentTrack;

	/** loop：-1 一直循环，n 播放 n 次 */
	public static void play(int channel, int priority, String file, int loop) {
		if (!enabled) {
			return;
		}
		if (channel == 0) {
			SoundManager.getInstance().startMusic(file, loop);
			currentTrack = file;
		} else {
			// Effects take a repeat count: loop 3 becomes 2 repeats, while -1 and 0 pass through
			// unchanged. Music receives loop as given.
			SoundManager.getInstance().playSound(file, loop > 0 ? loop - 1 : loop);
		}
	}

	/** percent 0..100 */
	public static void setVolume(int channel, int percent) {
		if (channel == 0) {
			SoundManager.getInstance().setMusicVolume(percent);
		} else {
			SoundManager.getInstance().setEffectVolume(percent);
		}
	}

	public static void stopMusic() {
		SoundManager.getInstance().stopMusic();
		currentTrack = null;
	}

	public static void stopAll() {
		SoundManager.getInstance().stopAllSounds();
		currentTrack = null;
	}

	public static boolean isPlaying() {
		// A music status of 0 counts as playing.
		return SoundManager.getInstance().getMusicStatus() == 0;
	}

	/** 当前音乐文件名，没有时为 null */
	public static String getCurrentTrack() {
		return currentTrack;
	}

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		// enable() does not restart the music that was stopped here.
		enabled = false;
		stopAll();
	}
}
