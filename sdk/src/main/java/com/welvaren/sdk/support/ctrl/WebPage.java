/*
 * PagePresenter subtype with no behaviour of its own; the constructor passes manager, title and
 * url straight through.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;

/**
 * 普通网页
 */
public class WebPage extends PagePresenter {

	public WebPage(Context context, WebPanelManager manager, String title, String url) {
		super(context, manager, title, url);
	}
}
