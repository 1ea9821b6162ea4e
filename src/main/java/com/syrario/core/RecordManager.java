/*
 * Runs voice-message recording and playback through PacketDigest's static recorder and player,
 * with one shared flag that allows only one of them at a time. A daemon Timer ticks each second
 * and, once the limit is reached, stops playback or notifies a context that implements
 * RecordTimeoutListener. Play status for the current message id is written to ChatDataProvider and
 * pushed to that listener.
 */
package com.syrario.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;

import java.util.Timer;
import java.util.TimerTask;

public class RecordManager {
	/**
	 * Starts at -1 so that the first tick, which fires at once, makes it 0. With a limit of 60,
	 * the tick at about 60 seconds reaches 60 and triggers the timeout.
	 */
	private static int recordTime;
	/**
	 * Message id being played; 0 skips status and view updates.
	 */
	private static long currentId;
	private static boolean occupation;
	private static Timer timer;

	static MediaPlayer mp;

	public interface RecordTimeoutListener {
		void recordTimeout();

		void recordRefreshView(long id, int isPlayRecording);
	}

	public static boolean isOccupation() {
		return occupation;
	}

	/**
	 * Resets the flag and the counter on every call, but schedules a new timer only when none
	 * exists.
	 */
	private static void startTimer(final int maxTime, final boolean isPlay,
			final Context context) {
		occupation = true;
		recordTime = -1;

		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					++recordTime;

					if (recordTime < maxTime)
						return;
					// During recording nothing is stopped here, so recordTimeout is called again
					// on every tick until endTimer runs.
					if (isPlay) {
						stopPlayRecord(context);
					} else if (context instanceof RecordTimeoutListener) {
						((RecordTimeoutListener) context).recordTimeout();
					}
				}
			}, 0, 1000);
		}
	}

	private static void endTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Stops any active playback first and caps recording at 60 ticks; an empty path is ignored.
	 */
	public static void startRecord(final Context context, final String recordPath) {
		if (!AndroidUtil.isSDCardExists()) {
			UIToast.showShortToast("\u50a8\u5b58\u5361\u5df2\u62d4\u51fa,\u8bed\u97f3\u529f\u80fd\u5c06\u6682\u65f6\u4e0d\u53ef\u7528");
			return;
		}
		if (StringUtils.isEmpty(recordPath)) {
			return;
		}
		if (occupation) {
			stopPlayRecord(context);
		}
		startTimer(60, false, context);
		LogUtil.v(occupation + " start Record recordPath = " + recordPath);
		PacketDigest.instance().startAudioRecord(recordPath);
	}

	/**
	 * Returns the tick count, so a recording stopped after about 5 seconds returns about 5.
	 */
	public static int stopRecord() {
		endTimer();
		occupation = false;
		PacketDigest.instance().stopAudioRecord();
		return recordTime;
	}

	/**
	 * time is the playback limit in seconds. Tapping the message that is already playing only
	 * stops it, which makes the call a toggle.
	 */
	public static void playRecord(final Context context, final String recordPath,
			int time, long nowId) {
		if (!AndroidUtil.isSDCardExists()) {
			UIToast.showShortToast("\u50a8\u5b58\u5361\u5df2\u62d4\u51fa,\u8bed\u97f3\u529f\u80fd\u5c06\u6682\u65f6\u4e0d\u53ef\u7528");
			return;
		}
		if (occupation) {
			stopPlayRecord(context);
			if (currentId == nowId) {
				return;
			}
		}
		LogUtil.v("play recordPath = " + recordPath + "  time=" + time);
		currentId = nowId;
		startTimer(time, true, context);
		playView(context);
		PacketDigest.instance().startAudioPlay(recordPath);
	}

	/**
	 * Synchronized because both the timer thread and UI callers reach it. It plays the dtmf_10
	 * tone as feedback, releasing the previous tone player first.
	 */
	public static synchronized void stopPlayRecord(Context context) {
		if (!occupation)
			return;
		
		stopView(context);
		
		endTimer();
		occupation = false;
		if (mp != null)
			mp.release();
		mp = MediaPlayer.create(context, R.raw.dtmf_10);
		mp.start();
		
		PacketDigest.instance().stopAudioPlay();
	}

	/**
	 * Marks the current message as not playing (0) in storage and in the view.
	 */
	private static void stopView(Context context) {
		if (currentId == 0)
			return;
		new ChatDataProvider(context).updatePlayStatus(currentId, 0);
		updataView(context, 0);
	}

	private static void playView(Context context) {
		if (currentId == 0)
			return;
		new ChatDataProvider(context).updatePlayStatus(currentId, 1);
		updataView(context, 1);
	}

	/**
	 * Only contexts that implement RecordTimeoutListener receive the refresh.
	 */
	private static void updataView(final Context context, final int isPlay) {
		
		if (context instanceof RecordTimeoutListener) {
			((RecordTimeoutListener) context).recordRefreshView(currentId,
					isPlay);
		}
	}
}
