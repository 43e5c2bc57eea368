/*
 * Runnable that removes a popped page's view from the stack's container when run, and does nothing
 * if the container is null by then.
 */
package com.welvaren.sdk.support.ctrl;

import android.view.View;

/**
 * 把出栈页面的视图从容器中移除
 */
class PopPageTask implements Runnable {

	final PageStackController stack;

	/** 出栈后页面会被释放，所以先记下它的视图 */
	final View view;

	PopPageTask(PageStackController stack, StackPage page) {
		this.stack = stack;
		this.view = page.getView();
	}

	@Override
	public void run() {
		if (stack.container != null)
			stack.container.removeView(view);
	}
}
