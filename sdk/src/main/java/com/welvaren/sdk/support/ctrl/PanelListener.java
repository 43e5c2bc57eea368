/*
 * Two callbacks for whoever holds a panel; TitleBar's close button calls onDismiss.
 */
package com.welvaren.sdk.support.ctrl;

/**
 * 面板监听器
 */
public interface PanelListener {
	void onHide();

	void onDismiss();
}
