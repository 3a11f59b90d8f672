/*
 * On playback completion releases the shared player in AppStorageUtils and clears the field so it
 * is not released twice.
 */
package unnamed;

import android.media.MediaPlayer;

final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(AppStorageUtils.player != null) {
            AppStorageUtils.player.release();
            AppStorageUtils.player = null;
        }
    }

}
