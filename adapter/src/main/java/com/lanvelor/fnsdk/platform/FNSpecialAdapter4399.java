/*
 * Routes channel-specific calls by name to the Welvaren library: QR-code login and confirmation,
 * game sharing, picture upload, showing a support item and polling for the assistant function
 * list. invoke saves the caller's listener in a shared static field, then dispatches; isSurportApi
 * accepts the same six names. Results come back through onCallback with 1 for success, 0 for
 * failure, 2 for cancel and 3 for upload progress. A single static handler runs the list poll, and
 * each new check request replaces the poll that came before it.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.welvaren.net.DialogError;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenUploadPictureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FNSpecialAdapter4399 extends SsjjFNSpecialAdapter{
    private static final String TAG = "FNSpecialAdapter4399";
    /**
     * Overwritten on every invoke call, so it holds only the most recent caller's listener, shared
     * by all instances.
     */
    public static SsjjFNListener fnListener = null;
    /**
     * At most one poll is live: checkAssiSupportFuncList cancels and replaces this handler before
     * starting a new one.
     */
    private static FuncListPollHandler funcListPollHandler;

    @Override
    public boolean isSurportApi(String funcName) {
        // Keep this list in step with the branches in invoke, or a name can be reported as
        // supported yet do nothing when invoked.
        if (isIn(funcName, "4399CheckAssiFupportFunc",
                "4399LoginByQRCodeFunc",
                "4399ConfirmQRCodeLoginFunc",
                "4399UploadPictureFunc",
                "4399AssiSupportFunc",
                "4399Share"
        )) {
            return true;
        }
        return false;
    }

    
    @Override
    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        // Stored before dispatch, even when the name matches no branch below.
        fnListener = listener;
        // Matching ignores case, so "4399share" also reaches share.
        if ("4399CheckAssiFupportFunc".equalsIgnoreCase(funcName)) { // 检测是否支持功能接口
            checkAssiSupportFuncList(listener);
        }else if ("4399LoginByQRCodeFunc".equalsIgnoreCase(funcName)) { // 扫码登录
            loginByQRCode(activity, params, listener);
        }else if ("4399ConfirmQRCodeLoginFunc".equalsIgnoreCase(funcName)) { // 确认扫码登录
            confirmQRCodeLogin(activity, listener);
        }else if ("4399Share".equalsIgnoreCase(funcName)) { // 分享功能
            share(activity, params, listener);
        }else if ("4399UploadPictureFunc".equalsIgnoreCase(funcName)) { // 玩家上传图片功能
            uploadPicture(activity, params, listener);
        }else if ("4399AssiSupportFunc".equalsIgnoreCase(funcName)) { // 功能接口
            showSupportFunc(activity, params, listener);
        }
    }

    private void uploadPicture(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // With null params nothing is uploaded and the listener is never called.
        WelvarenUploadPictureListener picListener = null;
        if (params == null) {
            Log.i("uploadPicture", "params is null");
        }else {
            picListener = new WelvarenUploadPictureListener() {
                // Reused across progress events and cleared each time, so each callback carries
                // only the latest counts.
                private SsjjFNParams mResult;

                @Override
                public void onSuccess(String respUrl) {
                    if (listener != null) {
                        listener.onCallback(1, respUrl, null);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current) {
                    if (listener != null) {
                        if (mResult == null) {
                            mResult = new SsjjFNParams();
                        }
                        mResult.clear();
                        // Counts are sent as strings, e.g. total 2048 and current 512 become
                        // "2048" and "512".
                        mResult.add("4399_api_upload_loading_total_funcs", total + "");
                        mResult.add("4399_api_upload_loading_current_funcs", current + "");
                        listener.onCallback(3, "图片上传中", mResult);
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    if (listener != null) {
                        listener.onCallback(0, "图片上传失败", null);
                    }
                    // Appending "" keeps a null message from reaching the logger as null; it logs
                    // the text "null".
                    Log.e(TAG, failMsg + "");
                }

                @Override
                public void onCancelled() {
                    if (listener != null) {
                        listener.onCallback(2, "上传图片取消", null);
                    }
                }
            };
            Object picObj = params.getObj("4399_param_upload_picture");
            String type = "1";
            // type becomes "2" when shrinking is requested, otherwise stays "1".
            boolean isShrink = Boolean.TRUE.equals(params.getObj("4399_param_upload_is_shrink"));
            // Only a Boolean TRUE object enables shrinking; the string "true" or an absent key
            // keeps type "1".
            if (isShrink) { // 是否压缩型
                type = "2";
            }
            // The object's runtime type picks the upload overload; null or any other type fails
            // with code 0 and uploads nothing.
            if (picObj instanceof Uri) {
                Welvaren.getInstance().uploadPicture(activity, (Uri) picObj, type, picListener);
            } else if (picObj instanceof String) {
                Welvaren.getInstance().uploadPicture(activity, (String) picObj, type, picListener);
            } else if (picObj instanceof byte[]) {
                Welvaren.getInstance().uploadPicture(activity, (byte[]) picObj, type, picListener);
            } else {
                if (listener != null) {
                    listener.onCallback(0, "请传入正确的图片参数", null);
                }
                Log.e("sdk", "图片参数只支持Uri、String、byte[]这三种");
            }
        }
    }

    private void share(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // With null params nothing is shared and the listener is never called.
        if (params == null) {
            Log.i("share", "params is null");
        }else {
            Bundle shareBundle = new Bundle();
            shareBundle.putString("title", params.get("4399_param_share_item_title"));
            shareBundle.putString("description", params.get("4399_param_share_item_desc"));
            shareBundle.putString("url", params.get("4399_param_share_item_link"));
            shareBundle.putString("imageurl", params.get("4399_param_share_item_image_path"));
            shareBundle.putString("type", params.get("4399_param_share_type")); // 分享类型
            // True only for the string "true" in any letter case; an absent or different value
            // gives false.
            boolean isAddParams = false;
            if ("true".equalsIgnoreCase(params.get("4399_param_share_item_is_add_params"))) {
                isAddParams = true;
            }
            shareBundle.putBoolean("isAddParams", isAddParams); // 是否添加额外参数

            // Maps message codes 0, 1 and 2 to failure, success and cancel; any other code is
            // consumed with no callback.
            Handler.Callback callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (listener != null) {
                        switch (msg.what) {
                            case 0:
                                listener.onCallback(0, "分享失败", null);
                                break;
                            case 1:
                                listener.onCallback(1, "分享成功", null);
                                break;
                            case 2:
                                listener.onCallback(2, "分享取消", null);
                                break;
                        }
                    }
                    return true;
                }
            };

            // The plugin arguments hold the bundle followed by the callback, sized for exactly
            // these two.
            ArrayList<Object> pluginArgs = new ArrayList<Object>(2);
            pluginArgs.add(shareBundle);
            pluginArgs.add(callback);
            Welvaren.getInstance().invokePlugin(activity, 1, "shareGame", pluginArgs);
        }
    }

    private void confirmQRCodeLogin(Activity activity, final SsjjFNListener listener) {
        // Without a listener the QR confirmation is never started.
        if (listener != null) {
            Welvaren.getInstance().confirmQRCodeLogin(activity, qrCodeListener(listener));
        }
    }

    private void loginByQRCode(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        if (listener != null) {
            // Passes the scanned code's URL taken from "4399_param_qrc_url".
            Welvaren.getInstance().loginByQRCode(activity, params.get("4399_param_qrc_url"), qrCodeListener(listener));
        }
    }

    /**
     * Reports the QR sign-in's answer: 1 when the server takes it, 0 with the message, 2 when cancelled.
     */
    private WelvarenDialogListener qrCodeListener(final SsjjFNListener listener) {
        // The listener is used with no null checks, so both QR methods build this only after
        // checking it is non-null.
        return new WelvarenDialogListener() {
            @Override
            public void onWelvarenException(WelvarenException se) {
                // A missing exception gives an empty message rather than null.
                String errorMsg = se == null ? "" : se.getMessage();
                listener.onCallback(0, errorMsg, null);
            }

            @Override
            public void onError(DialogError e) {
                listener.onCallback(0, e == null ? "" : e.getMessage(), null);
            }

            @Override
            public void onComplete(Bundle values) {
                // The returned bundle is ignored; success carries no data.
                listener.onCallback(1, "", null);
            }

            @Override
            public void onCancel() {
                listener.onCallback(2, "", null);
            }
        };
    }


    private void checkAssiSupportFuncList(SsjjFNListener listener) {
        if (funcListPollHandler != null) {
            // Dropping queued messages stops the old poll's retries, and the cancel flag silences
            // any callback it is about to make, so only the newest request gets a result.
            funcListPollHandler.removeCallbacksAndMessages(null);
            funcListPollHandler.cancel();
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        funcListPollHandler = new FuncListPollHandler(listener);
        funcListPollHandler.sendEmptyMessage(1);
    }

    private void showSupportFunc(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (params == null) {
            if (listener != null) {
                LogUtil.e("checkSupportFunc, params is null");
                listener.onCallback(0, "params is null", null);
            }
        } else {
            // The item id must be stored as an Integer object under this key, since it is cast and
            // unboxed directly.
            int itemId = (Integer) params.getObj("4399_api_assi_funcs");
            LogUtil.i("调用4399特殊接口，itemId: " + itemId);
            Welvaren.getInstance().showSupportItem(activity, itemId);
        }
    }

    /**
     * Polls FNAdapter4399.getAssiFuncList every 500 ms until it returns a non-empty list or the
     * retry budget runs out.
     */
    private static class FuncListPollHandler extends Handler {
        /**
         * Held weakly so a pending poll does not keep the listener alive; once it is collected no
         * callback is made.
         */
        private final WeakReference<SsjjFNListener> mListener;
        /**
         * Decremented before each check: the first message leaves 59, so the list is checked at
         * most 59 times, and the 60th message, about 29.5 seconds after the first check, reports
         * failure.
         */
        private int retryTime = 60;
        /**
         * Volatile because cancel may be set from a later request while a check is running.
         */
        private volatile boolean hasCancel;

        public FuncListPollHandler(SsjjFNListener listener) {
            mListener = new WeakReference<>(listener);
            hasCancel = false;
        }

        public void cancel() {
            hasCancel = true;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Clears any duplicate pending check, so at most one retry is queued.
                removeMessages(1);
                retryTime--;
                SsjjFNParams result = null;
                if (retryTime > 0) {
                    SparseArray<View.OnClickListener> list = FNAdapter4399.getAssiFuncList();
                    if (list == null || list.size() == 0) {
                        // 列表未就绪，500ms后重试
                        sendEmptyMessageDelayed(1, 500);
                    } else {
                        removeMessages(1);
                        if (mListener.get() != null) {
                            result = new SsjjFNParams();
                            result.addObj("4399_api_assi_funcs", list);
                            // A poll cancelled while the list was being read still finishes but
                            // reports nothing.
                            if (!hasCancel) {
                                mListener.get().onCallback(1, "获取支持菜单列表成功", result);
                            }
                        }
                    }
                } else if (mListener.get() != null && !hasCancel) {
                    // Failure is sent with null result and no further message is queued, which
                    // ends the poll.
                    mListener.get().onCallback(0, "获取支持菜单列表失败", result);
                }
            }
        }
    }
}
