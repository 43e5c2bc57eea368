/*
 * Fields that SupportData.parse copies from a SHOW_SOCIETY item's params, each the empty string
 * when missing.
 */
package com.welvaren.sdk.support.model;

public class ForumsParams {

	public String url;

	public String clientId;

	public String forumsId;

	public String uid;

	public String accessToken;
}
