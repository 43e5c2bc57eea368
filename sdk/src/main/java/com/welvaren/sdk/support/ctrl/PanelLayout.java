/*
 * Root view of a web panel that handles the back key. It requests focus when created so key events
 * reach it, and each back press either pops the top page of the manager's stack or, when nothing
 * lies below that page, dismisses the whole panel.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * 面板根控件：返回键先退回上一页，只剩一页时关闭面板
 */
class PanelLayout extends RelativeLayout {

	final WebPanelManager owner;

	PanelLayout(WebPanelManager wm, Context context) {
		super(context);
		this.owner = wm;
		setId(wm.rootId);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
			return super.dispatchKeyEvent(event);
		if (event.getAction() == KeyEvent.ACTION_UP) {
			PageStackController stack = owner.getPageStack();
			// Pops only when the top page has a previous page, so the last page is never popped; a
			// null stack or a missing top page also leads to dismissal.
			if (stack != null && stack.getTopPage() != null && stack.getTopPage().getPrevious() != null) {
				stack.pop();
			} else {
				owner.dismiss();
			}
		}
		// Down and up are both consumed, so acting on up alone handles each press exactly once.
		return true;
	}
}
