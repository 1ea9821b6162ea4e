/*
 * A callback that a WiperSwitch fires after a click has flipped it.
 */
package com.raldarel.mtnets.widget.listener;

/**
 * WiperSwitch 的开关监听，用户点击切换后回调
 */
public interface OnSwitchListener {
    void onSwitchChange();
}
