/*
 * Checks that SupportConfig.init creates the .welvaren/images folder under external storage. It
 * also checks that, after setUseHttp(true), getData fetches an answer from a local SdkServer that
 * SupportData.parse accepts.
 */
package com.welvaren.sdk.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.support.model.SupportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SupportConfigTest {

	@Test
	public void makesFoldersAndSwitchesToHttp() throws Exception {
		SdkServer server = SdkServer.start(0, "../stubs/support-data.json");
		// the stand-in speaks http only: this address answers once setUseHttp has switched it
		LoginManager.supportUrl = server.url().replace("http://", "https://");
		SupportConfig.init(RuntimeEnvironment.getApplication());
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".welvaren/images").isDirectory());

		SupportConfig.setUseHttp(true);
		// The oauth_token query is required: without it the server answers code 0 and parse would
		// give null.
		assertNotNull(SupportData.parse(SupportConfig.getData("oauth_token=t")));
		server.stop();
	}
}
