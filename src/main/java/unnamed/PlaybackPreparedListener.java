package unnamed;

import android.media.MediaPlayer;

import com.brinofen.phone.activity.ContactSettingActivity;

/**
 * Starts the ringtone preview once the player has loaded it.
 */
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

	final ContactSettingActivity activity;

	public PlaybackPreparedListener(ContactSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}
}
