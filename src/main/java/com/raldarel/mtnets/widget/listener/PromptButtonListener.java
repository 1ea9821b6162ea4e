/*
 * A click callback that is handed the PromptButton that was pressed.
 */
package com.raldarel.mtnets.widget.listener;

import com.raldarel.mtnets.widget.PromptButton;

/**
 * PromptDialog 按钮的点击监听
 */
public interface PromptButtonListener {
    void onClick(PromptButton button);
}
