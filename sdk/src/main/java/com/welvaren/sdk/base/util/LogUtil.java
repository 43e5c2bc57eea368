/*
 * Thin wrappers for debug and error logging and a short Toast; show must run on a thread that has
 * a Looper.
 */
package com.welvaren.sdk.base.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
