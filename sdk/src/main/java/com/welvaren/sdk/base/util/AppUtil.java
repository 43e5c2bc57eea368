/*
 * Reports whether the com.m4399.gamecenter package has an activity that handles the forum-details
 * action.
 */
package com.welvaren.sdk.base.util;

import android.content.Context;
import android.content.Intent;

public class AppUtil {

	/**
	 * 是否安装了能打开游戏圈论坛的游戏中心
	 */
	public static boolean hasGameCenter(Context context) {
		Intent intent = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");
		intent.setPackage("com.m4399.gamecenter");
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
