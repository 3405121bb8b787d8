/*
 * Replays a finished track while loopMode is above 1 and decrements it each time; starting at 3
 * gives two replays before playback stays stopped.
 */
package unnamed;

import android.media.MediaPlayer;

final class LoopingCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer soundPlayer;

    LoopingCompletionListener(MusicPlayer musicPlayer) {
        this.soundPlayer = musicPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.soundPlayer.stop();
        if (this.soundPlayer.loopMode > 1) {
            this.soundPlayer.loopMode = this.soundPlayer.loopMode - 1;
            this.soundPlayer.player.start();
        }
    }
}
