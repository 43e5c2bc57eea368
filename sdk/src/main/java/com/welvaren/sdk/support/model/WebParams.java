/*
 * Fields that SupportData.parse copies from a SHOW_WEB item's params; a missing url is the empty
 * string and missing numbers are 0.
 */
package com.welvaren.sdk.support.model;

public class WebParams {

	public String url;

	/** 非0时在url后追加SupportManager.buildParams() */
	public int appendParams;

	/** 1为全屏 */
	public int fullscreenFlag;
}
