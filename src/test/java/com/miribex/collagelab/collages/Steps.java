package com.miribex.collagelab.collages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miribex.collagelab.activity.HomeActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What a user does on the Frame, Shape and Magazine screens, and what they see. */
final class Steps {
	private Steps() {}

	/** Runs what is due on the main looper, and a few frames, so new views get laid out. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Builds the activity that the given one started last, as the system would. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().visible().get();
		idle();
		return a;
	}

	/** Opens Home and taps the tile with the given id. */
	static Activity fromHome(int tile) throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		home.findViewById(tile).performClick();
		return next(home);
	}

	/** Picks the first n photos of the picker's grid (newest first) and taps done. */
	static Activity pick(Activity picker, int n) throws Exception {
		AdapterView<?> grid = picker.findViewById(android.R.id.list);
		for (int i = 0; i < n; i++) grid.performItemClick(null, i, i);
		picker.findViewById(android.R.id.button1).performClick();
		return next(picker);
	}

	/** The first AdapterView with items under the given view. */
	static AdapterView<?> list(View v) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getCount() > 0) return (AdapterView<?>) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	static void tapItem(AdapterView<?> list, int pos) {
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		idle();
	}

	/** Item pos of a strip (WBHorizontalListView: one row of item views). */
	static View stripItem(View strip, int pos) {
		return ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(pos);
	}

	static void tapStrip(View strip, int pos) {
		stripItem(strip, pos).performClick();
		idle();
	}

	/** A finger tap at a point of the view, given as fractions of its size. */
	static void touch(View v, float fx, float fy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() * fx, y = v.getHeight() * fy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** What the view shows. */
	static Bitmap shot(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The colour at a point of the bitmap, given as fractions of its size. */
	static int at(Bitmap b, float fx, float fy) {
		return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1)));
	}

	static boolean near(int c, int want) {
		return Math.abs(Color.red(c) - Color.red(want)) < 40 && Math.abs(Color.green(c) - Color.green(want)) < 40
				&& Math.abs(Color.blue(c) - Color.blue(want)) < 40;
	}

	/** Share of pixels that differ between two bitmaps of one size. */
	static float changed(Bitmap a, Bitmap b) {
		int n = 0;
		for (int y = 0; y < a.getHeight(); y += 2)
			for (int x = 0; x < a.getWidth(); x += 2) if (a.getPixel(x, y) != b.getPixel(x, y)) n++;
		return n * 4f / (a.getWidth() * a.getHeight());
	}

	/** The one picture in DCIM/camera, decoded, or null. */
	static Bitmap savedPicture() {
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera").listFiles();
		return files == null || files.length != 1 || !files[0].getName().endsWith(".jpg") ? null
				: BitmapFactory.decodeFile(files[0].getPath());
	}
}
