/*
 * Walks SupportManager through a sign-in load, a rejected answer and a fall-back to the cache,
 * using a local SdkServer and Robolectric dialogs. Before sign-in, init starts no load and page 1
 * cannot open. After onLogin the load runs, code 1's callback hears "true", code 4's hears
 * nothing, and page 1 opens only from an Activity. After reset, an answer with code 0 loads
 * nothing. Once the server is stopped, a fresh init still opens page 2.
 */
package com.welvaren.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.UserInfo;
import com.welvaren.sdk.support.ctrl.WebPanelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SupportManagerTest {

	private static void finishLoading(SupportManager manager) throws Exception {
		// Waits up to ten seconds for the background load to end, so a hung load fails the test
		// instead of blocking it.
		manager.loadTask.get(10, TimeUnit.SECONDS);
		// Idling the main looper runs whatever the load posted there, such as the registered
		// callbacks, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean opens(SupportManager manager, Activity activity, int showCode) {
		// Dismissing first means a dialog left over from an earlier call cannot make the check
		// pass.
		WebPanelManager.getInstance().dismiss();
		manager.openPage(activity, showCode);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void loadsWhenSignedInAndFallsBackToTheCache() throws Exception {
		SdkServer server = SdkServer.start(0, "../stubs/support-data.json");
		LoginManager.supportUrl = server.url();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SupportManager manager = SupportManager.getInstance();
		manager.init(activity);
		assertNull(manager.loadTask); // nobody signed in
		assertFalse(opens(manager, activity, 1));
		List<Object> heard = new ArrayList<Object>();
		manager.registerCallback(1, msg -> heard.add(msg.obj));
		manager.registerCallback(4, msg -> heard.add(msg.obj)); // SHOW_ADS is never loaded

		LoginManager.getInstance().onLogin(new UserInfo("t", false));
		finishLoading(manager);
		// Only code 1's callback fired, once, with obj "true"; code 4's stayed silent.
		assertEquals(Arrays.asList("true"), heard);
		manager.openPage(activity.getApplicationContext(), 1);
		assertNull(ShadowDialog.getLatestDialog()); // not an Activity
		assertTrue(opens(manager, activity, 1));

		// an answer that cannot be read loads nothing
		manager.reset();
		manager.registerCallback(2, msg -> heard.add(msg.obj)); // waits for the next load
		// The server's missing-token error is fed in directly; its code 0 makes SupportData.parse
		// return null, so nothing loads and page 1 stays closed.
		manager.loadData("{\"code\":0,\"message\":\"oauth_token is missing\"}", activity);
		assertFalse(opens(manager, activity, 1));

		// a failed fetch falls back to the last answer that loaded
		server.stop();
		manager.init(activity);
		finishLoading(manager);
		assertTrue(opens(manager, activity, 2));
		// Exactly one more "true" arrives from the load that fell back to the cache.
		assertEquals(Arrays.asList("true", "true"), heard);
		WebPanelManager.getInstance().dismiss();
	}
}
