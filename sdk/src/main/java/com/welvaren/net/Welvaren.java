/*
 * Public entry point of the SDK, reached through one shared instance. Picture uploads and QR-code
 * login calls all become a ServerCall, an AsyncTask that adds the signed-in user's oauth_token to
 * the query, requests a path under LoginManager.supportUrl in the background and reports on the
 * main thread. A JSON reply with code 1 counts as success; any other reply, and any exception,
 * goes to the failure callback. Sharing is routed through invokePlugin to SharePlugin, and support
 * items open through SupportManager.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.UserInfo;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.support.NetUtil;
import com.welvaren.sdk.support.SupportManager;
import com.welvaren.sdk.wxapi.SharePlugin;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * SDK对外接口
 */
public class Welvaren {

	public static String VERSION = "1.0.0";

	private static final Welvaren instance = new Welvaren();

	public static Welvaren getInstance() {
		return instance;
	}

	/**
	 * All three overloads reach upload; only the picture's type differs, and readPicture chooses
	 * how to read it in the background.
	 */
	public void uploadPicture(Activity activity, Uri picture, String type, WelvarenUploadPictureListener listener) {
		upload(activity, picture, type, listener);
	}

	public void uploadPicture(Activity activity, String picturePath, String type, WelvarenUploadPictureListener listener) {
		upload(activity, picturePath, type, listener);
	}

	public void uploadPicture(Activity activity, byte[] picture, String type, WelvarenUploadPictureListener listener) {
		upload(activity, picture, type, listener);
	}

	/**
	 * 扫码登录：把扫到的二维码url交给服务器
	 */
	public void loginByQRCode(Activity activity, String url, WelvarenDialogListener listener) {
		Bundle params = new Bundle();
		params.putString("url", url);
		// No picture is passed, so the reply goes to the dialog listener: onComplete with an empty
		// Bundle on success.
		new ServerCall(activity, "/qrcode/scan", params, null, null, listener).execute();
	}

	/**
	 * 确认扫码登录
	 */
	public void confirmQRCodeLogin(Activity activity, WelvarenDialogListener listener) {
		new ServerCall(activity, "/qrcode/confirm", new Bundle(), null, null, listener).execute();
	}

	/**
	 * 插件调用：插件1的shareGame为微信分享，参数为分享内容Bundle和结果回调Handler.Callback
	 */
	public void invokePlugin(Activity activity, int plugin, String method, ArrayList<Object> args) {
		if (plugin == 1 && "shareGame".equals(method)) {
			// args must hold a Bundle at index 0 and a Handler.Callback at index 1; other types
			// throw ClassCastException, and a shorter list throws IndexOutOfBoundsException.
			SharePlugin.shareGame(activity, (Bundle) args.get(0), (Handler.Callback) args.get(1));
		} else {
			// Unknown plugins or methods are only logged, and no callback is made.
			LogUtil.e("Welvaren", "unknown plugin method: " + plugin + ", " + method);
		}
	}

	public void showSupportItem(Activity activity, int itemId) {
		SupportManager.getInstance().openPage(activity, itemId);
	}

	private void upload(Activity activity, Object picture, String type, WelvarenUploadPictureListener listener) {
		Bundle params = new Bundle();
		params.putString("type", type);
		// onStart runs synchronously on the caller's thread, before the task is queued.
		listener.onStart();
		new ServerCall(activity, "/picture/upload", params, picture, listener, null).execute();
	}

	/**
	 * 在后台请求SDK服务器，在主线程回调；picture不为null时上传图片并报告进度
	 */
	private static class ServerCall extends AsyncTask<Void, Long, JSONObject> {

		private final Context context;

		private final String url;

		private final Object picture;

		private final WelvarenUploadPictureListener uploadListener;

		private final WelvarenDialogListener dialogListener;

		/**
		 * Text of the exception caught in doInBackground; onPostExecute uses it as the failure
		 * message when the result is null.
		 */
		private String error;

		ServerCall(Context context, String path, Bundle params, Object picture,
				WelvarenUploadPictureListener uploadListener, WelvarenDialogListener dialogListener) {
			// The token is read when the call is built, not when it runs; when signed out, the
			// query has no oauth_token.
			UserInfo user = LoginManager.getInstance().getCurrentUser();
			if (user != null)
				params.putString("oauth_token", user.token);
			this.context = context;
			// For example, path /qrcode/scan with url u and token t gives supportUrl +
			// "/qrcode/scan?url=" + encoded u + "&oauth_token=t", with keys in the order
			// Bundle.keySet returns them.
			this.url = LoginManager.supportUrl + path + "?" + NetUtil.encodeParams(params);
			this.picture = picture;
			this.uploadListener = uploadListener;
			this.dialogListener = dialogListener;
		}

		@Override
		protected JSONObject doInBackground(Void... none) {
			try {
				// Both branches must return JSON text; a reply that is not JSON throws
				// JSONException and is handled like a network failure.
				return new JSONObject(picture == null ? NetUtil.httpGet(context, url) : upload());
			} catch (Exception e) {
				error = e.toString();
				return null;
			}
		}

		private String upload() throws IOException {
			byte[] body = readPicture();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			// Fixed-length streaming sends the body as it is written instead of buffering all of
			// it first, so the progress reports follow the actual writes.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			// Writes in chunks of up to 8192 bytes and publishes (total, sent) after each one;
			// 20000 bytes gives 8192, 16384 and then 20000. An empty body writes nothing and
			// publishes no progress.
			for (int sent = 0; sent < body.length; ) {
				int n = Math.min(8192, body.length - sent);
				out.write(body, sent, n);
				sent += n;
				publishProgress((long) body.length, (long) sent);
			}
			out.close();
			// getInputStream throws on an HTTP error status, and that exception ends in the
			// failure callback.
			return new String(NetUtil.read(conn.getInputStream()), "UTF-8");
		}

		private byte[] readPicture() throws IOException {
			if (picture instanceof Uri)
				return NetUtil.read(context.getContentResolver().openInputStream((Uri) picture));
			if (picture instanceof String)
				return NetUtil.read(new FileInputStream((String) picture));
			// Anything that is neither a Uri nor a String must be a byte[]; another type throws
			// ClassCastException, which doInBackground catches.
			return (byte[]) picture;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// Only uploads publish progress, so uploadListener is non-null whenever this runs.
			uploadListener.onLoading(values[0], values[1]);
		}

		@Override
		protected void onPostExecute(JSONObject ret) {
			// optInt returns 0 for a missing code, so a reply without a code counts as failure.
			boolean ok = ret != null && ret.optInt("code") == 1;
			String message = ret == null ? error : ret.optString("message");
			// Uploads report through uploadListener and every other call through dialogListener;
			// each constructor call passes null for the listener it does not use.
			if (uploadListener != null) {
				if (ok)
					uploadListener.onSuccess(ret.optString("result"));
				else
					uploadListener.onFailure(message);
			} else if (ok) {
				dialogListener.onComplete(new Bundle());
			} else {
				dialogListener.onWelvarenException(new WelvarenException(message));
			}
		}
	}
}
