/*
 * Plays alerts for the Context given at construction: a one-shot message sound, a short vibration,
 * or a looping ringtone. startCallBell picks sound, vibration or both from the user's reminder
 * setting. endCallBell cancels any vibration, then stops and releases the looping player and
 * resets it to null.
 */
package com.raldarel.mtnets.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.Config;

public class StartCallBell {
	private MediaPlayer bell = null;
	private Vibrator vibrator;
	private Context mContext;

	public StartCallBell(Context mContext) {
		this.mContext = mContext;
	}

	public void startCallBell() {
		// Setting 1 plays the sound, 2 vibrates, and 3 does both; any other value does nothing.
		switch (AndroidUtil.getUserMessageRemind(mContext)) {
			case 1:
				startMessageBell(mContext);
				break;
			case 2:
				startVibrator();
				break;
			case 3:
				startMessageBell(mContext);
				startVibrator();
				break;
		}
	}

	/**
	 * 新消息提醒
	 *
	 * @param context
	 */
	public void startMessageBell(Context context) {
		final MediaPlayer mp = MediaPlayer.create(context, R.raw.msg_rain);
		mp.seekTo(0);
		mp.setWakeMode(context, PowerManager.FULL_WAKE_LOCK);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each alert gets its own MediaPlayer, released when playback finishes, so
				// overlapping alerts share no state.
				mp.release();
			}
		});
		mp.start();
	}

	/**
	 * 闹钟
	 */
	private void startBell() {
		AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Uri uri;
		String callBellPath = Config.Global.getCallBellPath(mContext);
		if (StringUtils.isEmpty(callBellPath)) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		} else {
			uri = Uri.parse(callBellPath);
		}
		bell = MediaPlayer.create(mContext, uri);
		// Playback starts only when the player was created and the ring stream volume is non-zero;
		// a failed create leaves bell null.
		if (bell != null && manager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
			bell.setLooping(true);
			bell.seekTo(0);
			bell.setWakeMode(mContext, PowerManager.FULL_WAKE_LOCK);
			bell.start();
		}
	}

	/**
	 * 震动
	 */
	private void startVibrator() {
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Off 0 ms, on 180 ms, off 80 ms, on 120 ms; repeat index -1 plays the pattern once.
		long[] pattern = {0, 180, 80, 120};    //等待  震动  停止  震动
		vibrator.vibrate(pattern, -1);
	}

	public void endCallBell() {
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (bell == null) {
			return;
		}
		if (bell.isPlaying()) {
			bell.stop();
		}
		bell.release();
		bell = null;
	}
}
