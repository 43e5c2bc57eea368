/*
 * A PagePresenter with nothing added; building one pushes its web page onto the panel's page
 * stack.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;

/**
 * 帐号中心网页
 */
public class AccountCenterPage extends PagePresenter {

	public AccountCenterPage(Context context, WebPanelManager manager, String title, String url) {
		super(context, manager, title, url);
	}
}
