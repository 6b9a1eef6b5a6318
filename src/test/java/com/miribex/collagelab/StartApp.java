/*
 * Launches whichever activity the manifest names for the launcher and saves a screenshot of its
 * window, asserting nothing. It can serve photos from the folder named by the collagelab.photos
 * property.
 */
package com.miribex.collagelab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app as a launcher does, under Robolectric, and writes target/screens/start.png.
 * Run: mvn test -Dtest=StartApp [-Dcollagelab.photos=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		String photos = System.getProperty("collagelab.photos");
		// Without the property, storage is still mounted but no photo folder is set.
		Device.start(photos == null ? null : new File(photos));
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// The class is resolved by name, so the test follows the manifest rather than a fixed
		// activity.
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(home, launch).setup().visible().get();
		Device.screenshot(activity, "start");
	}
}
