/*
 * Writes a message to the Android log at info level under the given tag.
 */
package com.welvaren.sdk;

import android.util.Log;

/**
 * 本地日志记录
 */
public class LogRecorder {

	public static void record(String tag, String msg) {
		Log.i(tag, msg);
	}
}
