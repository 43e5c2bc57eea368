/*
 * Adds nothing of its own. The constructor hands context, view and presenter unchanged to
 * StackPage, so it behaves exactly like a StackPage.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.view.View;

/**
 * 显示时把自己的数据交给presenter的页面
 */
public class PageWithTarget extends StackPage {

	public PageWithTarget(Context context, View view, PagePresenter presenter) {
		super(context, view, presenter);
	}
}
