/*
 * Writes a debug log line on each push and pop of a page stack, and keeps the WebPanelManager it
 * was made for.
 */
package com.welvaren.sdk.support.ctrl;

import com.welvaren.sdk.base.util.LogUtil;

class PageStackListener implements StackListener {

	final WebPanelManager owner;

	PageStackListener(WebPanelManager wm) {
		this.owner = wm;
	}

	@Override
	public void onPush() {
		LogUtil.d("PageStackListener", "page pushed");
	}

	@Override
	public void onPop() {
		LogUtil.d("PageStackListener", "page popped");
	}
}
