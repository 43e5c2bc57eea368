/*
 * Shares a web page to WeChat and reports the outcome to one callback later. shareGame fills the
 * message from the Bundle keys url, title, description, imageurl and type, stores the callback in
 * a static field, then sends. WXEventHandlerActivity.onResp later passes a result code to answer,
 * which clears the field before calling back. Each callback therefore gets at most one result, and
 * a newer share replaces a callback that is still waiting.
 */
package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvaren.sdk.base.config.AppConfig;
import com.welvaren.sdk.support.SupportManager;

/**
 * 插件1：微信网页分享；结果以msg.what交给回调：1成功，2取消，0失败
 */
public class SharePlugin {

	/** 等待微信结果的回调，由WXEventHandlerActivity交回 */
	private static Handler.Callback pendingCallback;

	public static void shareGame(Activity activity, Bundle bundle, Handler.Callback callback) {
		String wxAppId = AppConfig.getInstance(activity).wxAppId;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
		api.registerApp(wxAppId);

		String url = bundle.getString("url");
		if (bundle.getBoolean("isAddParams"))
			url += (url.indexOf("?") < 0 ? "?" : "&") + SupportManager.getInstance().buildParams();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = bundle.getString("title");
		msg.description = bundle.getString("description");
		String imagePath = bundle.getString("imageurl");
		// A missing path or a file that cannot be decoded just leaves out the thumbnail.
		Bitmap thumb = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (thumb != null)
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// 分享类型："1"为朋友圈，其余为好友会话
		req.scene = "1".equals(bundle.getString("type")) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// The callback must be stored before sending, so that both the immediate answer(0) below
		// and a later result can find it.
		pendingCallback = callback;
		// If WeChat is not installed, sendReq is never tried and the callback gets 0 at once; a
		// send that returns false also gets 0.
		if (!api.isWXAppInstalled() || !api.sendReq(req))
			answer(0);
	}

	static void answer(int what) {
		Handler.Callback callback = pendingCallback;
		pendingCallback = null;
		if (callback != null) {
			Message msg = new Message();
			msg.what = what;
			callback.handleMessage(msg);
		}
	}
}
