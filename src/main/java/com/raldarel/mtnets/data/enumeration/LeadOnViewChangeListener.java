/*
 * Callback with a single method, OnViewChange, which takes one int view argument.
 */
package com.raldarel.mtnets.data.enumeration;

public interface LeadOnViewChangeListener {
	public void OnViewChange(int view);
}
