/*
 * One page of a linked stack, holding its view, the PagePresenter behind it and a link to the page
 * beneath. PanelLayout checks that link to choose between popping and closing. show and hide
 * switch the view between VISIBLE and GONE and skip a null view.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.view.View;

/**
 * 页面栈中的一页：一个视图和展示它的PagePresenter
 */
public class StackPage extends BaseController {

	private View view;

	private StackPage previous;

	public PagePresenter presenter;

	public StackPage(Context context, View view, PagePresenter presenter) {
		super(context);
		this.view = view;
		this.presenter = presenter;
	}

	public View getView() {
		return view;
	}

	public StackPage getPrevious() {
		return previous;
	}

	public void setPrevious(StackPage previous) {
		this.previous = previous;
	}

	public void show() {
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	/** 被遮住的页面保留在容器中 */
	public boolean isCached() {
		return true;
	}

	@Override
	public void release() {
		if (presenter != null)
			presenter.release();
		presenter = null;
		previous = null;
		// After release, getView returns null, so code that still needs the view, as PopPageTask
		// does, has to read it first.
		view = null;
		super.release();
	}
}
