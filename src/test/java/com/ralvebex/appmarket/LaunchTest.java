/*
 * Checks that the manifest's launcher intent resolves to SplashActivity, and that creating Splash
 * sets a content view with exactly one root.
 */
package com.ralvebex.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.ralvebex.appmarket.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherIsSplashWithItsLayout() {
		// The return value is unused; the server is fetched before Splash is created.
		AppTestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// Only create() runs, so the check covers the layout that onCreate installs, before any
		// start or resume work.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
		assertNotNull(splash.findViewById(android.R.id.content));
		assertEquals(1, ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
	}
}
