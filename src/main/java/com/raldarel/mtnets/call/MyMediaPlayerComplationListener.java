/*
 * Restarts a MediaPlayer on each completion until it has completed playTimes times, then runs the
 * BellPlayOver callback; a playTimes of 0 restarts forever.
 */
package com.raldarel.mtnets.call;

import android.media.MediaPlayer;

public class MyMediaPlayerComplationListener implements MediaPlayer.OnCompletionListener {

	private BellPlayOver bellPlayOver;
	private MediaPlayer player;
	private int playTimes;
	private int currentPlayTimes;
	
	public MyMediaPlayerComplationListener(int playTimes, MediaPlayer player, BellPlayOver bellPlayOver){
		this.playTimes = playTimes;
		this.player = player;
		this.bellPlayOver = bellPlayOver;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		currentPlayTimes++;
		// With playTimes 3, the player restarts after the first and second completions, and the
		// callback runs on the third; the count is never reset.
		if(currentPlayTimes >= playTimes && playTimes != 0){
			if(null != bellPlayOver){
				bellPlayOver.run();
			}
		}else{
			if(null != player)
				player.start();
		}
	}

}
