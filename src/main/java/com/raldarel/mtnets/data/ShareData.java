/*
 * Holds app-wide static state: one keyguard lock that switches the lock screen off while it is
 * showing and re-enables it on release, plus the account last entered for password recovery.
 */
package com.raldarel.mtnets.data;

import android.app.KeyguardManager;
import android.content.Context;

public class ShareData {
	

	public static final int LATEST_CONTACT_TAB_LOCAL = 1;
	public static final int LATEST_CONTACT_TAB_FRIEND = 2;
	
	/**
	 * Non-null only between a newLockKeyguardLock call that found the keyguard active and the next
	 * release.
	 */
	private static KeyguardManager.KeyguardLock localKeyguardLock = null;

	private static boolean giftBoxSyncing = false;

	public static KeyguardManager.KeyguardLock getLocalKeyguardLock() {
		return localKeyguardLock;
	}

	public static void releaseLockKeyguardLock() {
		if(localKeyguardLock == null) {
			return;
		}
		localKeyguardLock.reenableKeyguard();
		localKeyguardLock = null;
	}

	public static void newLockKeyguardLock(Context context) {
		if(localKeyguardLock != null) {
			return;
		}
		KeyguardManager keyguardManager = null;
		keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		// The lock is taken only while the keyguard restricts input; otherwise nothing is held,
		// and a later release does nothing.
		if(keyguardManager.inKeyguardRestrictedInputMode()){
			localKeyguardLock = keyguardManager.newKeyguardLock("print");
			localKeyguardLock.disableKeyguard();
		}
	}
	
	private static String lastestFindPasswordAccount= null;
	
	public static String getLastestFindPasswordAccount() {
		return lastestFindPasswordAccount;
	}

	public static void setLastestFindPasswordAccount(
			String lastestFindPasswordAccount) {
		ShareData.lastestFindPasswordAccount = lastestFindPasswordAccount;
	}
}
