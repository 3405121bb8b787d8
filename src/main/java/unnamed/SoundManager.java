/*
 * Plays short sounds through a SoundPool and background music through one MusicPlayer, from a
 * lazily created shared instance. Effects are loaded from the music folder of the activity's
 * assets on first play, so setActivity must be called before playSound. Each loaded name maps to
 * an IndexState holding the pool sample index and the stream id of its last play, or -1 when none.
 */
package unnamed;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundManager
{
  public static SoundManager instance = null;
  private static Activity activity;
  int musicVolume = 100;
  
  HashMap loadedSounds = new HashMap();
  
  MusicPlayer musicPlayer;
  
  int effectVolume = 100;
  
  /**
   * At most 20 streams play at once, on stream type 3, the music stream.
   */
  SoundPool soundPool = new SoundPool(20, 3, 100);
  
  protected SoundManager() {}
  
  public static SoundManager getInstance() {
    if (instance == null) {
      instance = new SoundManager();
    }
    return instance;
  }
  
  public static void setActivity(Activity a) {
    activity = a;
  }
  
  public void setMusicVolume(int volume) {
    musicVolume = volume;
    if (musicPlayer != null) {
      musicPlayer.setVolume(volume);
    }
  }
  
  /**
   * Only the stream from this name's last play is stopped.
   */
  public void stopSound(String sound) {
    if (loadedSounds.containsKey(sound)) {
      IndexState id = (IndexState)loadedSounds.get(sound);
      if (id != null) {
        soundPool.stop(id.getMarker());
      }
    }
  }
  
  public void startMusic(String music, int loop) {
    if (musicPlayer == null) {
      musicPlayer = new MusicPlayer();
    }
    musicPlayer.stop();
    musicPlayer.load(music);
    musicPlayer.playLooped(loop);
  }
  
  /**
   * Stops the music, then each name's last stream, skipping names marked -1.
   */
  public void stopAllSounds() {
    stopMusic();
    Iterator i = loadedSounds.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e = (Map.Entry)i.next();
      IndexState id = (IndexState)e.getValue();
      if ((id != null) && (id.getMarker() != -1)) {
        soundPool.stop(id.getMarker());
      }
    }
  }
  
  public void setEffectVolume(int volume) {
    effectVolume = volume;
  }
  
  /**
   * A failed load, whether a 0 index or an exception, is not cached, so the next call tries again;
   * a null name does nothing.
   */
  public void playSound(String sound, int loop) {
    if (sound == null) {
      return;
    }
    IndexState streamIndex = null;
    if (!loadedSounds.containsKey(sound)) {
      try {
        AssetFileDescriptor fd = activity.getAssets().openFd("music/" + sound);
        int index = soundPool.load(fd, 1);
        fd.close();
        if (index == 0) {
          System.out.println("加载音效失败：" + sound);
        } else {
          streamIndex = new IndexState();
          streamIndex.setIndex(index);
          loadedSounds.put(sound, streamIndex);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      streamIndex = (IndexState)loadedSounds.get(sound);
    }
    
    if (streamIndex != null) {
      // SoundPool plays once for loop 0 and repeats without end for -1.
      int id = soundPool.play(streamIndex.getIndex(), 1.0F, 1.0F, 1, loop, 1.0F);
      // A reused stream id no longer belongs to the sound that held it before.
      Iterator i = loadedSounds.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry e = (Map.Entry)i.next();
        IndexState s = (IndexState)e.getValue();
        if ((s != null) && (s.getMarker() == id)) {
          s.setMarker(-1);
          break;
        }
      }
      streamIndex.setMarker(id);
      // Effect volume from 0 to 100 is scaled onto both channels: 50 gives 0.5.
      float leftVolume = effectVolume / 100.0F;
      float rightVolume = effectVolume / 100.0F;
      soundPool.setVolume(id, leftVolume, rightVolume);
    }
  }
  
  public int getMusicVolume() {
    return musicVolume;
  }
  
  /**
   * Returns 0 only while a player exists and reports playing, otherwise -1.
   */
  public int getMusicStatus() {
    int flag = 0;
    if (musicPlayer != null) {
      if (!musicPlayer.isPlaying(0)) {
        flag = -1;
      }
    } else {
      flag = -1;
    }
    return flag;
  }
  
  public int getEffectVolume() {
    return effectVolume;
  }
  
  public void pauseMusic() {
    if (musicPlayer != null) {
      musicPlayer.pause();
    }
  }
  
  public void resumeMusic()
  {
    if (musicPlayer != null) {
      // Resuming calls playLooped again with the player's own loopMode.
      musicPlayer.playLooped(musicPlayer.loopMode);
    }
  }
  
  public void stopMusic() {
    if (musicPlayer != null) {
      musicPlayer.stop();
    }
  }
}
