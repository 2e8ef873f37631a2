/*
 * One no-argument callback for listeners to implement; nothing is returned.
 */
package com.torderel.cashbox.sdk.ui.widget;

/**
 * 清除图标隐藏时的回调
 */
public interface ClearListener {
	void onClearIconHidden();
}
