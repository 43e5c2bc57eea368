/*
 * Immutable signed-in user: token is sent as oauth_token, and a flag marks temporary accounts.
 */
package com.welvaren.sdk.base.login;

/**
 * 登录用户
 */
public class UserInfo {

	public final String token;

	private final boolean tempAccount;

	public UserInfo(String token, boolean tempAccount) {
		this.token = token;
		this.tempAccount = tempAccount;
	}

	public boolean isTempAccount() {
		return tempAccount;
	}
}
