/*
 * Relays title bar events to WebPanelManager: hide pauses the current page, and dismiss stops it
 * and then closes the whole panel.
 */
package com.welvaren.sdk.support.ctrl;

class PanelListenerImpl implements PanelListener {
	
	final WebPanelManager owner;
	
	PanelListenerImpl(WebPanelManager wm) {
		this.owner = wm;
	}

	@Override
	public void onHide() {
		if (owner.webPage != null) {
			owner.webPage.pause();
		}
	}

	@Override
	public void onDismiss() {
		if (owner.webPage != null) {
			owner.webPage.stop();
		}
		owner.dismiss();
	}
}
