/*
 * Drives WebPanelManager.showPage with hand-built ShowActions and inspects the resulting
 * Robolectric dialog: the title text, the URL the top WebView loaded and the panel's width. Before
 * each test a fresh Activity is created, SupportManager is started and user "t" is signed in; the
 * panel is dismissed afterwards. The helpers depend on view order: the title is child 0 of the
 * title bar, the close button is child 1, and the width is read from the first child of the view
 * found by rootId.
 */
package com.welvaren.sdk.support.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.UserInfo;
import com.welvaren.sdk.base.ui.ScreenUtil;
import com.welvaren.sdk.support.SupportManager;
import com.welvaren.sdk.support.model.ForumsParams;
import com.welvaren.sdk.support.model.ShowAction;
import com.welvaren.sdk.support.model.WebParams;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class WebPanelManagerTest {

	/**
	 * The manager is a singleton, so panel state carries over between tests unless close dismisses
	 * it.
	 */
	private final WebPanelManager panel = WebPanelManager.getInstance();

	private Activity activity;

	@BeforeClass
	public static void startServer() throws IOException {
		// Started once for the whole class on any free port; supportUrl is static, so every test
		// talks to this server.
		SdkServer server = SdkServer.start(0, "../stubs/support-data.json");
		LoginManager.supportUrl = server.url();
	}

	@Before
	public void signIn() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SupportManager.getInstance().start(activity);
		LoginManager.getInstance().onLogin(new UserInfo("t", false));
	}

	@After
	public void close() {
		panel.dismiss();
	}

	/**
	 * Builds a SHOW_WEB action the way SupportData.parse would, but with no id or key.
	 */
	private static ShowAction web(String url, int appendParams, int fullscreenFlag) {
		WebParams params = new WebParams();
		params.url = url;
		params.appendParams = appendParams;
		params.fullscreenFlag = fullscreenFlag;
		ShowAction action = new ShowAction();
		action.action = "SHOW_WEB";
		action.params = params;
		return action;
	}

	private String title() {
		return ((TextView) ((ViewGroup) panel.getTitleBar().getView()).getChildAt(0)).getText().toString();
	}

	private String loadedUrl() {
		// Reads the URL Robolectric recorded for the top page's view, which must be a WebView for
		// the cast to succeed.
		return shadowOf((WebView) panel.getPageStack().getTopPage().getView()).getLastLoadedUrl();
	}

	private int panelWidth() {
		// Width of the root's first child, compared against the screen width to tell a full-screen
		// panel from a narrower one.
		return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(panel.rootId)).getChildAt(0).getLayoutParams().width;
	}

	@Test
	public void webPagesTakeTheirTitleAndLookFromTheUrl() {
		// appendParams 1 is expected to add a query carrying oauth_token=t after ?, and
		// fullscreenFlag 1 to make the panel as wide as the screen.
		panel.showPage(activity, web("http://h/gift/list", 1, 1));
		// The title is expected to follow from the /gift/ part of the URL, since the action
		// carries no title or key.
		assertEquals("游戏礼包", title());
		assertTrue(loadedUrl(), loadedUrl().startsWith("http://h/gift/list?") && loadedUrl().contains("oauth_token=t"));
		assertEquals(ScreenUtil.screenWidth, panelWidth());

		// With appendParams 0 the URL loads unchanged, even though it already has a query, and
		// fullscreenFlag 0 gives a panel narrower than the screen.
		panel.showPage(activity, web("http://h/notice/home?a=1", 0, 0));
		assertEquals("公告", title());
		assertEquals("http://h/notice/home?a=1", loadedUrl());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(101001)); // the notice's shadow
		assertTrue(panelWidth() < ScreenUtil.screenWidth);

		panel.showPage(activity, web("http://h/mycenter/main", 0, 0));
		// A /mycenter/ path gets an AccountCenterPage instead of a plain web page.
		assertTrue(panel.webPage instanceof AccountCenterPage);

		Dialog shown = ShadowDialog.getLatestDialog();
		// A URL with no host opens nothing: the latest dialog is still the previous one and keeps
		// showing.
		panel.showPage(activity, web("http://", 0, 0));
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertTrue(shown.isShowing());
	}

	@Test
	public void closeButtonAndBackKeyCloseOnlyTheirOwnPanel() {
		panel.showPage(activity, web("http://h/gift/list", 0, 0));
		Dialog first = ShadowDialog.getLatestDialog();
		// Opening a second panel closes the first, but that dismissal only shows after the main
		// looper runs the posted work.
		panel.showPage(activity, web("http://h/kefu/faq", 0, 0));
		shadowOf(Looper.getMainLooper()).idle(); // the first panel's dismiss notice arrives
		assertFalse(first.isShowing());
		assertEquals("常见问题", title());

		((ViewGroup) panel.getTitleBar().getView()).getChildAt(1).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(panel.getTitleBar());

		panel.showPage(activity, web("http://h/gift/list", 0, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle(); // the panel takes the window's focus
		// A full back press, down then up, closes a panel that holds a single page, because
		// PanelLayout finds no previous page to pop.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
	}

	/**
	 * A resolvable activity entry for the given package, used to make the forums action resolve.
	 */
	private static ResolveInfo forumsActivity(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = "Forums";
		return info;
	}

	@Test
	public void societyOpensTheGameCentreOrAFullScreenPage() {
		ForumsParams forums = new ForumsParams();
		forums.url = "http://h/forum";
		forums.forumsId = "12";
		forums.accessToken = "a1";
		ShowAction society = new ShowAction();
		society.action = "SHOW_SOCIETY";
		society.params = forums;

		// With nothing registered for the forums action, SHOW_SOCIETY opens a full-width web page
		// at the forum URL with the sign-in params appended.
		panel.showPage(activity, society);
		assertTrue(loadedUrl(), loadedUrl().startsWith("http://h/forum?") && loadedUrl().contains("oauth_token=t"));
		assertEquals(ScreenUtil.screenWidth, panelWidth());
		panel.dismiss();

		String action = "com.m4399.gamecenter.action.FORUMS_DETAILS";
		// Two packages answer the forums action, and only the package registered with setPackage
		// should receive the intent.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), forumsActivity("other.app"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action).setPackage("com.m4399.gamecenter"),
				forumsActivity("com.m4399.gamecenter"));
		panel.showPage(activity, society);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.m4399.gamecenter", sent.getPackage()); // the token goes to the game centre alone
		// forumsId "12" is sent as the int extra forums_id, and accessToken as access_token.
		assertEquals(12, sent.getIntExtra("forums_id", 0));
		assertEquals("a1", sent.getStringExtra("access_token"));

		List<String> events = new ArrayList<String>();
		WelvarenSDK.getInstance().register("base", (event, data) -> events.add(event));
		// After signing in again with the second flag true, showPage sends the event showBindTemp
		// to the "base" listener and starts no activity.
		LoginManager.getInstance().onLogin(new UserInfo("t", true));
		panel.showPage(activity, society);
		assertEquals(Arrays.asList("showBindTemp"), events);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
