/*
 * Holds screen size and density. dip2px rounds to the nearest pixel: 10 dip at density 1.5 gives
 * 15.
 */
package com.welvaren.sdk.base.ui;

/**
 * 屏幕尺寸，由UiManager.init填入
 */
public class ScreenUtil {

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * Stays 1.0 until UiManager.init runs.
	 */
	static float density = 1.0f;

	public static int dip2px(float dip) {
		return (int) (dip * density + 0.5f);
	}
}
