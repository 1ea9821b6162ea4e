/*
 * MyMediaPlayerComplationListener runs this callback once the player has completed the requested
 * number of plays.
 */
package com.raldarel.mtnets.call;

public abstract interface BellPlayOver {
	abstract void run();
}
