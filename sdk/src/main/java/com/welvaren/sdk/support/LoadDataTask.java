/*
 * Fetches support data off the main thread using SupportManager's parameters, then passes the text
 * to loadData on the main thread.
 */
package com.welvaren.sdk.support;

import android.os.AsyncTask;

import com.welvaren.sdk.support.model.SupportException;

/**
 * 后台获取支持数据，在主线程交给SupportManager.loadData
 */
public class LoadDataTask extends AsyncTask<Void, Void, String> {

	private final SupportManager manager;

	public LoadDataTask(SupportManager manager) {
		this.manager = manager;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return SupportConfig.getData(manager.buildParams());
		} catch (SupportException e) {
			// A SupportException becomes null, so loadData receives null when a load fails.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String ret) {
		// manager.context is read when the task finishes, not when it was created.
		manager.loadData(ret, manager.context);
	}
}
