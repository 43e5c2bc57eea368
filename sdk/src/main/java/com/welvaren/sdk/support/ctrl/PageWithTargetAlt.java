/*
 * Like PageWithTarget, a StackPage subtype whose constructor passes context, view and presenter
 * straight through and adds no behaviour.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.view.View;

/**
 * PageWithTarget的另一种，同样把自己的数据交给presenter
 */
public class PageWithTargetAlt extends StackPage {

	public PageWithTargetAlt(Context context, View view, PagePresenter presenter) {
		super(context, view, presenter);
	}
}
