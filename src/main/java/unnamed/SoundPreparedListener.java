/*
 * Prepared callback that ignores both its constructor argument and the event.
 */
package unnamed;

import android.media.MediaPlayer;

final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    SoundPreparedListener(MusicPlayer soundPlayer) {
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
    }
}
