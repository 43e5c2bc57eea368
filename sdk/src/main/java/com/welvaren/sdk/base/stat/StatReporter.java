/*
 * Writes module/event/msg as one info log line; the context argument is unused.
 */
package com.welvaren.sdk.base.stat;

import android.content.Context;

import com.welvaren.sdk.LogRecorder;

/**
 * 统计事件：只在本地记录，没有统计服务器
 */
public class StatReporter {

	public static void report(Context context, String module, String event, String msg) {
		LogRecorder.record("StatReporter", module + "/" + event + "/" + msg);
	}
}
