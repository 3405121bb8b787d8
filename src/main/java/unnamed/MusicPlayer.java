/*
 * Plays one asset track at a time through a MediaPlayer. load stops and releases any previous
 * player, opens "music/"+filename from the assets of the activity given to setActivity, prepares
 * it synchronously and attaches listeners that hold this instance. loopMode is shared by
 * setLooping, load and the play methods.
 */
package unnamed;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class MusicPlayer {

	public final static int STATE_IDLE = 0;
	public final static int STATE_PLAYING = 1;
	public final static int STATE_PAUSED = 2;
	public final static int STATE_STOPPED = 3;

	private static Activity activity;
	MediaPlayer player;
	int loopMode;

	public static void setActivity(Activity activity) {
		MusicPlayer.activity = activity;
	}

	/**
	 * A loop value of 0 or below turns looping on, and positive values play once. A player must
	 * already be loaded.
	 */
	public void setLooping(int loop) {
		loopMode = loop;
		player.setLooping(loopMode <= 0);
	}

	public void playMusic(int index, String path, int loop) {
		try {
			load(path);
			setLooping(loop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load(String filename) {
		stop();
		release();
		player = new MediaPlayer();
		try {
			filename = "music/" + filename;
			player.reset();
			AssetFileDescriptor fd = activity.getAssets().openFd(filename);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
					fd.getLength());
			fd.close();
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reapplies the remembered loop mode to the new player.
		setLooping(loopMode);
		player.setOnPreparedListener(new SoundPreparedListener(this));
		player.setOnCompletionListener(new LoopingCompletionListener(this));
	}

	public void onFinish() {

	}

	public void play() {
		if (player != null) {
			// Passing 0 means play() starts the track with looping enabled.
			setLooping(0);
			player.start();
		}
	}
	
	public void playLooped(int i) {
		if (player != null) {
			setLooping(i);
			player.start();
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	public boolean isPlaying(int index) {
		return player.isPlaying();
	}

	public void stop() {
		if (player != null) {
			player.stop();
		}
	}

	public void setVolume(int volume) {
		// Scales 0..100 to MediaPlayer's 0..1, so 50 becomes 0.5 on both channels.
		float v = volume / 100f;
		player.setVolume(v, v);
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
