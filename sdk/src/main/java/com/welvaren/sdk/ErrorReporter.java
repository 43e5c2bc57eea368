/*
 * Writes a throwable's stack trace to the local log, prefixed with the package name once init has
 * supplied a context.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.util.Log;

/**
 * 错误记录：只在本地记录，没有上报服务器
 */
public class ErrorReporter {

	private static Context appContext;

	public static void init(Context context) {
		appContext = context;
	}

	public static void report(Throwable e) {
		LogRecorder.record("ErrorReporter", (appContext == null ? "" : appContext.getPackageName() + ": ") + Log.getStackTraceString(e));
	}
}
