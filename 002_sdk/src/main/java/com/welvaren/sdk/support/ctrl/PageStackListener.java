package com.welvaren.sdk.support.ctrl;

import com.welvaren.sdk.base.util.LogUtil;

class PageStackListener implements StackListener {

	final WebPanelManager owner;

	PageStackListener(WebPanelManager wm) {
		this.owner = wm;
	}

	@Override
	public void onPush() {
		LogUtil.d("PageStackListener", "push, title = " + owner.getTitleBar());
	}

	@Override
	public void onPop() {
		LogUtil.d("PageStackListener", "pop, title = " + owner.getTitleBar());
	}
}
