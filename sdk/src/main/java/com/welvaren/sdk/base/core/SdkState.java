/*
 * reset has an empty body, so calling it changes nothing.
 */
package com.welvaren.sdk.base.core;

/**
 * 页面相关的SDK状态；目前没有需要在打开页面前清除的状态
 */
public class SdkState {

	public static void reset() {
	}
}
