/*
 * Callbacks for a page being added to or removed from the page stack; PageStackListener implements
 * both by logging.
 */
package com.welvaren.sdk.support.ctrl;

/**
 * 页面栈变化监听器
 */
public interface StackListener {
	void onPush();

	void onPop();
}
