/*
 * Drives ShareActivity under Robolectric, handing the collage over through the application's swap
 * bitmap as the editors do. A save completes only when the test calls scanned(), which replays the
 * media scanner callback kept by the Scanner shadow with the fixed SCANNED URI. Tests can
 * therefore check behaviour both before and after that point. One test runs the whole path from
 * home through photo picking and the free editor and inspects the saved JPEG; the others open the
 * screen directly on a solid bitmap. Each test can change storage state through ShadowEnvironment
 * and ShadowStatFs.
 */
package com.miribex.collagelab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.view.FreeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The share screen: save as JPEG, view it, share it to each target, leave. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareActivityTest.Scanner.class)
public class ShareActivityTest {
	/** Robolectric's scanner never calls back; this one keeps the callback so a test can. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		/**
		 * Hold the last scan request; only its first path is kept, and a later call overwrites
		 * both fields.
		 */
		static String path;
		static MediaScannerConnection.OnScanCompletedListener done;

		@Implementation
		protected static void scanFile(Context c, String[] paths, String[] types,
				MediaScannerConnection.OnScanCompletedListener l) {
			path = paths[0];
			done = l;
		}
	}

	/**
	 * The URI the replayed scan reports; view and share intents are expected to carry exactly this
	 * value.
	 */
	static final Uri SCANNED = Uri.parse("content://media/external/images/media/7");
	CollageLabApplication app;

	@Before
	public void setUp() throws Exception {
		// Static fields outlive a test, so they are cleared here; saveFailures relies on
		// Scanner.path staying null when no save reached the scanner.
		Scanner.path = null;
		Scanner.done = null;
		Device.start(null);
		app = (CollageLabApplication) RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs the tasks posted to the main looper so far, so their effects are visible to the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Opens the share screen on the swap bitmap, as the editors hand it over. */
	ShareActivity open(Bitmap swap, Intent intent) {
		app.setSwapBitmap(swap);
		// The activity is created, started, resumed and attached, then the looper is idled so work
		// posted on opening has run.
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class, intent).setup().visible().get();
		idle();
		return a;
	}

	/** The media scanner reports the saved file. */
	static void scanned() {
		// A save must have reached the scanner first; otherwise done is null.
		Scanner.done.onScanCompleted(Scanner.path, SCANNED);
		idle();
	}

	static void assertNear(int expected, int actual) {
		// Allows a difference of up to 23 per RGB channel for JPEG loss and ignores alpha; the
		// failure message is the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 24
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	@Test
	public void freeCollageIsSavedAsJpegInCameraFolder() throws Exception {
		Device.photos(Color.RED, Color.BLUE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ly_free).performClick();
		idle();
		MyMultiPhotoSelectorActivity pick = Robolectric.buildActivity(MyMultiPhotoSelectorActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().visible().get();
		idle();
		GridView grid = pick.findViewById(android.R.id.list);
		for (int k = 0; k < 2; k++) {
			// Each click selects one photo, the first two in the grid.
			grid.performItemClick(grid.getAdapter().getView(k, null, grid), k, k);
		}
		pick.findViewById(android.R.id.button1).performClick();
		idle();
		FreeActivity free = Robolectric.buildActivity(FreeActivity.class,
				shadowOf(pick).getNextStartedActivity()).setup().visible().get();
		FreeView freeView = free.findViewById(R.id.freeView);
		// Polls up to 200 times at 50 ms, about 10 s, idling each time so results posted back are
		// handled, until both photos are on the free view.
		for (int t = 0; t < 200 && freeView.getStickerCount() < 2; t++) {
			Thread.sleep(50);
			idle();
		}
		free.findViewById(R.id.ly_save_share).performClick();
		idle();
		Bitmap collage = app.getSwapBitmap();
		ShareActivity share = open(collage, shadowOf(free).getNextStartedActivity());
		// The progress dialog stays up while the save is pending and must be gone once the scan
		// reports.
		assertNotNull(share.getSupportFragmentManager().findFragmentByTag("process_dialog"));
		scanned();

		File saved = new File(Scanner.path);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"camera"), saved.getParentFile());
		assertTrue(saved.getName(), saved.getName().matches("CollageLab_\\d+\\.jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(collage.getWidth(), jpeg.getWidth());
		assertEquals(collage.getHeight(), jpeg.getHeight());
		boolean red = false, blue = false;
		// Samples every 16 px starting at (8, 8); each sample must be near the collage bitmap's
		// pixel.
		for (int y = 8; y < jpeg.getHeight(); y += 16) {
			for (int x = 8; x < jpeg.getWidth(); x += 16) {
				int p = jpeg.getPixel(x, y);
				assertNear(collage.getPixel(x, y), p);
				// A sample counts as pure red only with full alpha, green and blue exactly 0 and
				// red above 230, and blue is checked the same way; both photos must survive the
				// encode somewhere.
				red |= p == Color.rgb(Color.red(p), 0, 0) && Color.red(p) > 230;
				blue |= p == Color.rgb(0, 0, Color.blue(p)) && Color.blue(p) > 230;
			}
		}
		assertTrue(red && blue);
		assertEquals("Saved to: " + saved.getPath(),
				((TextView) share.findViewById(R.id.txtSaveSuccess)).getText().toString());
		assertNull(share.getSupportFragmentManager().findFragmentByTag("process_dialog"));
		Device.screenshot(share, "share");
	}

	@Test
	public void tapOnPreviewOpensViewer() {
		ShareActivity share = open(solid(300, 300, Color.GREEN), null);
		share.findViewById(R.id.img_collage).performClick();
		// Before the scan reports there is no URI to view, so the tap starts nothing.
		assertNull(shadowOf(share).getNextStartedActivity()); // the save has not reported yet
		scanned();
		share.findViewById(R.id.img_collage).performClick();
		Intent view = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(SCANNED, view.getData());
		assertEquals("image/*", view.getType());
	}

	@Test
	@Config(qualifiers = "zh")
	public void eachTargetGetsAnImageShare() {
		int[] ids = {R.id.img_facebook, R.id.img_instagram, R.id.img_twitter, R.id.img_line,
				R.id.img_tumblr, R.id.img_qq, R.id.img_weibo, R.id.img_qqzone, R.id.img_more};
		// Index-aligned with ids; null marks the "more" button, which names no package.
		String[] pkgs = {"com.facebook.katana", "com.instagram.android", "com.twitter.android",
				"jp.naver.line.android", "com.tumblr", "com.tencent.mobileqq", "com.sina.weibo",
				"com.qzone", null};
		for (String pkg : pkgs) {
			if (pkg != null) {
				PackageInfo info = new PackageInfo();
				info.packageName = pkg;
				// Registered packages make the screen treat those apps as installed.
				shadowOf(app.getPackageManager()).installPackage(info);
			}
		}
		ShareActivity share = open(solid(400, 400, Color.GREEN), null);
		scanned();
		for (int i = 0; i < ids.length; i++) {
			View target = share.findViewById(ids[i]);
			assertTrue(pkgs[i], target.isShown());
			target.performClick();
			Intent sent = shadowOf(share).getNextStartedActivity();
			if (pkgs[i] == null) {
				// The "more" button wraps the send intent in a chooser, so the inner intent is
				// unpacked before the shared checks.
				assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
				sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals("image/*", sent.getType());
			assertEquals(SCANNED, sent.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals(pkgs[i], sent.getPackage());
			String tag = sent.getStringExtra(Intent.EXTRA_TEXT);
			if (ids[i] == R.id.img_instagram || ids[i] == R.id.img_weibo) {
				// Only the Instagram and Weibo shares are checked for the hashtag.
				assertTrue(tag, tag.contains("#xcollage"));
			}
		}
	}

	@Test
	public void backAndHomeLeave() {
		ShareActivity share = open(solid(200, 200, Color.GREEN), null);
		share.findViewById(R.id.vTopBack_share).performClick();
		assertTrue(share.isFinishing());

		share = open(solid(200, 200, Color.GREEN), null);
		// Each way out is tried on a fresh activity, because the previous one is already
		// finishing.
		share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(share.isFinishing());

		share = open(solid(200, 200, Color.GREEN), null);
		share.findViewById(R.id.ly_home).performClick();
		Intent home = shadowOf(share).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void shareBeforeSaveWithoutAppAndNonSquareInstagram() {
		ShareActivity share = open(solid(300, 400, Color.RED), null);
		// With no scan reported yet, the share is refused with a toast.
		share.findViewById(R.id.img_twitter).performClick(); // the save has not reported yet
		assertNull(shadowOf(share).getNextStartedActivity());
		assertEquals("No image", ShadowToast.getTextOfLatestToast());
		scanned();
		share.findViewById(R.id.img_twitter).performClick(); // Twitter is not installed
		assertNull(shadowOf(share).getNextStartedActivity());
		assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());

		PackageInfo info = new PackageInfo();
		info.packageName = "com.instagram.android";
		shadowOf(app.getPackageManager()).installPackage(info);
		share.findViewById(R.id.img_instagram).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.instagram.android", sent.getPackage());
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI is read as a file path, so it must point at a file the screen wrote.
		Bitmap padded = BitmapFactory.decodeFile(uri.getPath());
		// The 300x400 red image is padded to a 400x400 square for Instagram, leaving 50 px of
		// white on each side: x 20 and 380 are white, x 200 is red.
		assertEquals(400, padded.getWidth());
		assertEquals(400, padded.getHeight());
		assertNear(Color.WHITE, padded.getPixel(20, 200));
		assertNear(Color.RED, padded.getPixel(200, 200));
		assertNear(Color.WHITE, padded.getPixel(380, 200));
	}

	@Test
	public void saveFailures() throws Exception {
		// A null swap bitmap makes the screen report a load failure and finish.
		ShareActivity share = open(null, null);
		assertEquals("Failed to load the image", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		share = open(solid(200, 200, Color.GREEN), null);
		assertEquals("No SD card found", ShadowToast.getTextOfLatestToast());
		assertNull(Scanner.path);
		assertNull(share.getSupportFragmentManager().findFragmentByTag("process_dialog"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 4 free blocks, 16 KB by the comment, is too little for the 200x200 save, while the 5
		// blocks below are enough.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 4, 4); // 16 KB
		share = open(solid(200, 200, Color.GREEN), null);
		assertEquals("Not enough storage space", ShadowToast.getTextOfLatestToast());
		assertNull(Scanner.path);
		assertNull(share.getSupportFragmentManager().findFragmentByTag("process_dialog"));

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 5, 5); // 20 KB
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// A plain file named camera occupies the folder's path, so the save itself fails after the
		// space check passes.
		assertTrue(new File(dcim, "camera").createNewFile()); // a file where the folder should be
		share = open(solid(200, 200, Color.GREEN), null);
		assertEquals("Failed to save the image", ShadowToast.getTextOfLatestToast());
		assertNull(Scanner.path);
		assertNull(share.getSupportFragmentManager().findFragmentByTag("process_dialog"));
	}
}
