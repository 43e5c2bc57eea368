/*
 * Copies the display's width, height and density into ScreenUtil; dip2px uses density 1.0 until
 * this runs.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class UiManager {

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenUtil.screenWidth = dm.widthPixels;
		ScreenUtil.screenHeight = dm.heightPixels;
		ScreenUtil.density = dm.density;
	}
}
