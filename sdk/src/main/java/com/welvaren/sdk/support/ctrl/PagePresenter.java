/*
 * Each instance owns one WebView with JavaScript enabled; pause and stop pass through to it, and
 * release destroys it.
 */
package com.welvaren.sdk.support.ctrl;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页展示：创建WebView加载url，并作为一页压入面板的页面栈
 */
public class PagePresenter extends BaseController {

	protected WebView webView;

	public PagePresenter(Context context, WebPanelManager manager, String title, String url) {
		super(context);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		// The constructor pushes the page itself, so just creating a presenter adds a page to the
		// panel.
		manager.getPageStack().push(new StackPage(context, webView, this), false);
	}

	public void pause() {
		if (webView != null)
			webView.onPause();
	}

	public void stop() {
		if (webView != null)
			webView.stopLoading();
	}

	@Override
	public void release() {
		if (webView != null)
			webView.destroy();
		// Nulling the field means that pause, stop and a second release do nothing to the
		// destroyed view.
		webView = null;
		super.release();
	}
}
