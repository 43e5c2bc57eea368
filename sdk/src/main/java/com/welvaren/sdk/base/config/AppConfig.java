/*
 * Keeps the app id and WeChat app id in one shared instance; toBundle copies both under app_id and
 * wx_app_id.
 */
package com.welvaren.sdk.base.config;

import android.content.Context;
import android.os.Bundle;

/**
 * 应用配置：应用ID和微信应用ID
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	public String appId = "";

	/** 分享用的微信应用ID */
	public String wxAppId = "";

	/**
	 * The context is ignored, and every caller gets the same instance.
	 */
	public static AppConfig getInstance(Context context) {
		return instance;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("app_id", appId);
		bundle.putString("wx_app_id", wxAppId);
		return bundle;
	}
}
