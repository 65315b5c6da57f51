/*
 * When playback completes, the player is stopped and released and MainActivity's static player
 * reference is cleared, so the released player is not used again.
 */
package app.backup;

import android.media.MediaPlayer;

import m.green.multitimer.MainActivity;

public class PlayerReleaseListener implements MediaPlayer.OnCompletionListener
{
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        mp.stop();
        mp.release();
        MainActivity.player = null;
    }
}
