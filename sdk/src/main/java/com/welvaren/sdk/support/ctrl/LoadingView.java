/*
 * Wraps an indeterminate ProgressBar; show and hide switch it between VISIBLE and GONE, so a
 * hidden bar takes no layout space.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 页面切换时的加载进度
 */
public class LoadingView extends BaseController {

	private ProgressBar progressBar;

	public LoadingView(Context context) {
		super(context);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
	}

	public View getView() {
		return progressBar;
	}

	public void show() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hide() {
		progressBar.setVisibility(View.GONE);
	}
}
