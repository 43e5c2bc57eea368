/*
 * Robolectric tests that drive FNSpecialAdapter4399 through invoke and record every listener
 * callback as {code, msg, params} in calls. One SdkServer serving support-data.json is started per
 * class, and its address goes into LoginManager.supportUrl. Before each test the user is signed
 * out and FNAdapter4399 is initialised on a fresh activity; after each test the web panel is
 * dismissed. Server calls finish on background threads, so the helpers alternate sleeping with
 * running the main looper until the expected callbacks arrive. Code 3 marks progress and is not
 * counted as an answer.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.sy4399.jdgd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.UserInfo;
import com.welvaren.sdk.support.NetUtil;
import com.welvaren.sdk.support.SupportManager;
import com.welvaren.sdk.support.ctrl.WebPanelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FNSpecialAdapter4399Test {
    private final FNSpecialAdapter4399 adapter = new FNSpecialAdapter4399();
    /**
     * Each entry is {code, msg, params} in arrival order; assertCall reads entries by index.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final SsjjFNListener listener = (code, msg, params) -> calls.add(new Object[]{code, msg, params});
    private Activity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        // Set once, before any test runs, because ServerCall builds its request URL from
        // supportUrl when it is constructed.
        SdkServer server = SdkServer.start(0, "../stubs/support-data.json");
        LoginManager.supportUrl = server.url();
    }

    @Before
    public void startChannel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SupportManager.getInstance().reset();
        // Signs out any user an earlier test left in the shared LoginManager; onLogin starts no
        // support-data load for null.
        LoginManager.getInstance().onLogin(null);
        new FNAdapter4399().init(activity);
    }

    @After
    public void closePanel() {
        WebPanelManager.getInstance().dismiss();
    }

    /** Runs the main looper until the listener has heard n callbacks besides progress (network calls run on other threads). */
    private void await(int n) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep plus 20 ms of main-looper time, about 5 s in all. The
        // sleep lets background threads progress, and idleFor delivers the results they post to
        // the main thread.
        for (int i = 0; i < 250 && finalCalls() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(n, finalCalls());
    }

    private long finalCalls() {
        // Code 3 is the progress code (uploadPicture expects it with the loading message and a
        // total), so it is left out of the count.
        return calls.stream().filter(call -> (int) call[0] != 3).count();
    }

    private void signIn() throws InterruptedException {
        // A non-null user starts loadSupportData; the loop then waits, about 5 s at most, until
        // getAssiFuncList sees loaded items.
        LoginManager.getInstance().onLogin(new UserInfo("token1", false));
        for (int i = 0; i < 250 && FNAdapter4399.getAssiFuncList().size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SsjjFNParams params(String key, Object value) {
        SsjjFNParams params = new SsjjFNParams();
        params.addObj(key, value);
        return params;
    }

    private void assertCall(int index, int code, String msg) {
        assertEquals(code, calls.get(index)[0]);
        assertEquals(msg, calls.get(index)[1]);
    }

    /**
     * The six function names the adapter must accept, plus one unknown name it must refuse.
     */
    @Test
    public void supportedFunctions() {
        for (String name : new String[]{"4399CheckAssiFupportFunc", "4399LoginByQRCodeFunc",
                "4399ConfirmQRCodeLoginFunc", "4399UploadPictureFunc", "4399AssiSupportFunc", "4399Share"}) {
            assertTrue(name, adapter.isSurportApi(name));
        }
        assertFalse(adapter.isSurportApi("unknown"));
    }

    /**
     * Both invokes happen before any data has loaded. The test expects only the newer listener to
     * be answered once data arrives, with the items keyed 1, 2 and 3 from support-data.json, and
     * expects a click on item 2 to open a panel with the expected title.
     */
    @Test
    public void assistantListArrivesOnceLoadedAndOnlyForTheNewestCall() throws Exception {
        List<Object[]> older = new ArrayList<>();
        adapter.invoke(activity, "4399CheckAssiFupportFunc", null, (code, msg, params) -> older.add(new Object[]{code}));
        adapter.invoke(activity, "4399CheckAssiFupportFunc", null, listener);
        signIn();
        await(1);
        assertTrue(older.isEmpty());
        assertCall(0, 1, "获取支持菜单列表成功");
        SparseArray<?> list = (SparseArray<?>) ((SsjjFNParams) calls.get(0)[2]).getObj("4399_api_assi_funcs");
        assertEquals(3, list.size());
        assertArrayEquals(new int[]{1, 2, 3}, new int[]{list.keyAt(0), list.keyAt(1), list.keyAt(2)});

        ((View.OnClickListener) list.get(2)).onClick(null);
        assertEquals("公告", titleShown());
    }

    /**
     * With no sign-in nothing loads. The test expects silence through 29 s of main-looper time and
     * the failure answer by the 30 s mark, so the adapter's timeout falls within that last second.
     */
    @Test
    public void assistantListFailsWhenNothingLoads() {
        adapter.invoke(activity, "4399CheckAssiFupportFunc", null, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCall(0, 0, "获取支持菜单列表失败");
    }

    /**
     * Requires a showing dialog, then reads the text of the first child of the panel's title bar
     * view.
     */
    private String titleShown() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View titleBar = WebPanelManager.getInstance().getTitleBar().getView();
        return ((TextView) ((ViewGroup) titleBar).getChildAt(0)).getText().toString();
    }

    /**
     * Without params the adapter answers at once with an error. After sign-in, item 1 must open a
     * panel whose page URL points at the gift list and carries the token that signIn used.
     */
    @Test
    public void openAssistantFunction() throws Exception {
        adapter.invoke(activity, "4399AssiSupportFunc", null, listener);
        assertCall(0, 0, "params is null");

        signIn();
        adapter.invoke(activity, "4399AssiSupportFunc", params("4399_api_assi_funcs", 1), listener);
        assertEquals("游戏礼包", titleShown());
        View webView = WebPanelManager.getInstance().getPageStack().getTopPage().getView();
        String url = shadowOf((android.webkit.WebView) webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1/gift/list?") && url.contains("oauth_token=token1"));
    }

    /**
     * Signed out, the scan gets the server's missing-token error. Signed in, a confirm before any
     * scan is refused, and then a scan and a confirm both succeed with an empty message. await
     * counts callbacks cumulatively, hence 1 to 4.
     */
    @Test
    public void qrCodeScanThenConfirm() throws Exception {
        SsjjFNParams scan = new SsjjFNParams();
        scan.add("4399_param_qrc_url", "https://example.invalid/qr?code=c1");
        adapter.invoke(activity, "4399LoginByQRCodeFunc", scan, listener);
        await(1);
        assertCall(0, 0, "oauth_token is missing");

        signIn();
        adapter.invoke(activity, "4399ConfirmQRCodeLoginFunc", null, listener);
        await(2);
        assertCall(1, 0, "没有待确认的扫码登录");
        adapter.invoke(activity, "4399LoginByQRCodeFunc", scan, listener);
        await(3);
        assertCall(2, 1, "");
        adapter.invoke(activity, "4399ConfirmQRCodeLoginFunc", null, listener);
        await(4);
        assertCall(3, 1, "");
    }

    @Test
    public void uploadPicture() throws Exception {
        // 20000 bytes in a repeating 0 to 255 pattern, so the byte comparison after the round trip
        // can detect lost or reordered data.
        byte[] picture = new byte[20000];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) i;
        }
        SsjjFNParams params = params("4399_param_upload_picture", picture); // no shrink flag
        adapter.invoke(activity, "4399UploadPictureFunc", params, listener);
        await(1);
        // Signed out, the upload is refused; the last call is checked because progress callbacks
        // may arrive before it.
        assertCall(calls.size() - 1, 0, "图片上传失败"); // refused: nobody signed in

        signIn();
        calls.clear();
        // With the shrink flag set, the first callback must be progress carrying the total 20000
        // as a string, and the last must be success with the picture URL as its message.
        params.addObj("4399_param_upload_is_shrink", true);
        adapter.invoke(activity, "4399UploadPictureFunc", params, listener);
        await(1);
        assertCall(0, 3, "图片上传中");
        assertEquals("20000", ((SsjjFNParams) calls.get(0)[2]).get("4399_api_upload_loading_total_funcs"));
        assertEquals(1, calls.get(calls.size() - 1)[0]);
        String url = (String) calls.get(calls.size() - 1)[1];
        assertTrue(url, url.endsWith("_2")); // the server names it by type
        // Downloads the returned URL; the stored picture must equal the input byte for byte.
        assertArrayEquals(picture, NetUtil.read(new URL(url).openStream()));

        calls.clear();
        // A value that is not a picture is refused synchronously with a parameter error, so no
        // await is needed.
        params.addObj("4399_param_upload_picture", 7);
        adapter.invoke(activity, "4399UploadPictureFunc", params, listener);
        assertCall(0, 0, "请传入正确的图片参数");
    }

    @Test
    public void shareAnsweredByWeChat() {
        SsjjFNParams share = new SsjjFNParams();
        share.add("4399_param_share_item_title", "title");
        share.add("4399_param_share_item_link", "https://example.invalid/share");
        adapter.invoke(activity, "4399Share", share, listener);
        assertCall(0, 0, "分享失败"); // WeChat is not installed

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        Object[][] answers = {{BaseResp.ErrCode.ERR_OK, 1, "分享成功"}, {BaseResp.ErrCode.ERR_USER_CANCEL, 2, "分享取消"},
                {BaseResp.ErrCode.ERR_SENT_FAILED, 0, "分享失败"}};
        for (Object[] answer : answers) {
            calls.clear();
            adapter.invoke(activity, "4399Share", share, listener);
            // With the app installed the share waits for the response, so nothing is answered
            // before onResp.
            assertTrue(calls.isEmpty());
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = (int) answer[0];
            entry.onResp(resp);
            assertCall(0, (int) answer[1], (String) answer[2]);
            assertTrue(entry.isFinishing());
        }
    }
}
