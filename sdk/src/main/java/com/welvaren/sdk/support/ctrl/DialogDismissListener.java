/*
 * Ties a dialog's dismissal back to the WebPanelManager whose dialog it was.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	final WebPanelManager owner;

	DialogDismissListener(WebPanelManager wm) {
		this.owner = wm;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 关闭通知是异步的：只释放自己的面板，不关闭之后新打开的面板
		if (owner.dialog == dialog) {
			owner.dismiss();
		}
	}
}
