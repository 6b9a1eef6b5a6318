/*
 * Checks that the package's launcher intent resolves to HomeActivity. Once that activity is
 * created, resumed and made visible, each home control must be shown and the version label must
 * read "Version1.0".
 */
package com.miribex.collagelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.miribex.collagelab.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherOpensTheHomeScreenWithItsControls() {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		// visible() attaches the window; without it, isShown below would be false for every view.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().visible().get();
		int[] controls = {R.id.ly_template, R.id.ly_free, R.id.ly_frame, R.id.ly_shape, R.id.ly_mag,
				R.id.ly_share, R.id.imgSetting_temp, R.id.imgGift_temp};
		for (int id : controls) {
			// isShown holds only when the view and every ancestor are visible and attached to a
			// window.
			assertTrue(home.findViewById(id).isShown());
		}
		assertEquals("Version1.0", ((TextView) home.findViewById(R.id.tv_Version)).getText().toString());
	}
}
