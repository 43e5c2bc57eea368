/*
 * Runs the channel end to end as a host would, printing each call and callback instead of
 * asserting. It sets a client id, initialises FNAdapter4399, signs in and prints which names
 * isSurportApi accepts. It then invokes each function in turn and reuses one SsjjFNParams, so keys
 * set for earlier calls are still present in later ones. The server address comes from
 * LoginManager.supportUrl, so that server must be running before run starts.
 */
package com.lanvelor.fnsdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.webkit.WebView;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.UserInfo;
import com.welvaren.sdk.support.ctrl.WebPanelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start, not one of the tests: plays the channel aggregator's part against the stand-in server
 * whose address the system property welvaren.supportUrl gives (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Params of the latest callback; the assistant list is read from here after the first invoke.
     */
    private SsjjFNParams lastParams;
    private boolean answered;
    private final SsjjFNListener print = (code, msg, params) -> {
        System.out.println("  callback: code=" + code + " msg=" + msg + " params=" + params);
        lastParams = params;
        // Progress callbacks (code 3) do not end the wait in invoke.
        answered = code != 3;
    };

    private void invoke(Activity activity, String name, SsjjFNParams params) throws InterruptedException {
        System.out.println("invoke " + name);
        answered = false;
        new FNSpecialAdapter4399().invoke(activity, name, params, print);
        // Waits up to 2000 rounds of a 10 ms sleep, about 20 s, and returns without any error if
        // no answer comes.
        for (int i = 0; i < 2000 && !answered; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("server: " + LoginManager.supportUrl);
        // Set before init, which copies CLIENT_ID into AppConfig.
        FNConfig4399.CLIENT_ID = "demo-client";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FNAdapter4399().init(activity);
        LoginManager.getInstance().onLogin(new UserInfo("demo-token", false));

        for (String name : new String[]{"4399CheckAssiFupportFunc", "4399AssiSupportFunc", "4399LoginByQRCodeFunc",
                "4399ConfirmQRCodeLoginFunc", "4399UploadPictureFunc", "4399Share"}) {
            System.out.println("isSurportApi(" + name + ") = " + new FNSpecialAdapter4399().isSurportApi(name));
        }
        invoke(activity, "4399CheckAssiFupportFunc", null);
        SparseArray<?> items = (SparseArray<?>) lastParams.getObj("4399_api_assi_funcs");
        SsjjFNParams params = new SsjjFNParams();
        params.addObj("4399_api_assi_funcs", items.keyAt(0));
        System.out.println("invoke 4399AssiSupportFunc, item " + items.keyAt(0)); // answers only when it fails
        // Called directly rather than through invoke, because a success gives no callback and
        // invoke would wait out its full limit.
        new FNSpecialAdapter4399().invoke(activity, "4399AssiSupportFunc", params, print);
        WebView page = (WebView) WebPanelManager.getInstance().getPageStack().getTopPage().getView();
        System.out.println("  panel loads: " + shadowOf(page).getLastLoadedUrl());
        WebPanelManager.getInstance().dismiss();

        params.add("4399_param_qrc_url", "https://example.invalid/qr?code=demo");
        invoke(activity, "4399LoginByQRCodeFunc", params);
        invoke(activity, "4399ConfirmQRCodeLoginFunc", null);
        // The picture and shrink keys join the QR url that is already in params.
        params.addObj("4399_param_upload_picture", new byte[12000]);
        params.addObj("4399_param_upload_is_shrink", true);
        invoke(activity, "4399UploadPictureFunc", params);
        params.add("4399_param_share_item_title", "demo");
        params.add("4399_param_share_item_link", "https://example.invalid/share");
        invoke(activity, "4399Share", params);
    }
}
