/*
 * Reads the support server's JSON answer into a list of ShowActions in server order, attaching a
 * typed params object to SHOW_WEB and SHOW_SOCIETY items. An error code, or any exception while
 * reading, gives null rather than partial data, so a caller gets either every item or nothing.
 */
package com.welvaren.sdk.support.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 支持数据：{"code":1,"message":"","result":[{"action","id","key","params"}, ...]}
 */
public class SupportData {

	public ArrayList<ShowAction> showActions = new ArrayList<ShowAction>();

	/**
	 * 解析服务器返回的数据；无法解析或服务器返回错误时为null
	 */
	public static SupportData parse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// optInt gives 0 for a missing code, so an answer without one counts as an error, just
			// like {"code":0}.
			if (json.optInt("code") != 1)
				return null;
			SupportData data = new SupportData();
			// A missing result array throws here and also ends in null, not in empty data.
			JSONArray items = json.getJSONArray("result");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject params = item.optJSONObject("params");
				ShowAction action = new ShowAction();
				// action and id are required, because getString and getInt throw when either is
				// missing; key falls back to the empty string.
				action.action = item.getString("action");
				action.id = item.getInt("id");
				action.key = item.optString("key");
				// A SHOW_WEB or SHOW_SOCIETY item without a params object throws on the null
				// params, so the whole answer parses to null.
				if ("SHOW_WEB".equals(action.action)) {
					WebParams web = new WebParams();
					web.url = params.optString("url");
					// Missing numeric flags read as 0, so appendParams and fullscreenFlag default
					// to off.
					web.appendParams = params.optInt("appendParams");
					web.fullscreenFlag = params.optInt("fullscreenFlag");
					action.params = web;
				} else if ("SHOW_SOCIETY".equals(action.action)) {
					ForumsParams forums = new ForumsParams();
					forums.url = params.optString("url");
					forums.clientId = params.optString("clientId");
					forums.forumsId = params.optString("forumsId");
					forums.uid = params.optString("uid");
					forums.accessToken = params.optString("accessToken");
					action.params = forums;
				}
				data.showActions.add(action);
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}
}
