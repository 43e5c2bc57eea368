/*
 * Holds the signed-in user in one shared instance and starts loading support data on every
 * sign-in.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.support.SupportManager;

/**
 * 登录状态：持有当前登录用户
 */
public class LoginManager {

	/** SDK服务器地址，可用系统属性 welvaren.supportUrl 设置；SupportConfig加载时读取一次 */
	public static String supportUrl = System.getProperty("welvaren.supportUrl", "http://127.0.0.1:8080");

	private static final LoginManager instance = new LoginManager();

	/**
	 * Null when signed out; ServerCall reads it to add oauth_token to requests.
	 */
	private UserInfo currentUser;

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * SDK登录完成（或注销，user为null）时调用；登录后加载支持数据
	 */
	public void onLogin(UserInfo user) {
		currentUser = user;
		if (user != null)
			SupportManager.getInstance().loadSupportData();
	}

	public boolean isLogin() {
		return currentUser != null;
	}

	public UserInfo getCurrentUser() {
		return currentUser;
	}
}
