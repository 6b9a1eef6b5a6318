package com.miribex.collagelab.template;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.HomeActivity;
import com.miribex.collagelab.activity.MyMultiPhotoSelectorActivity;
import com.miribex.collagelab.activity.ShareActivity;
import com.miribex.collagelab.activity.TemplateActivity;
import com.miribex.collagelab.activity.TemplateSelectActivity;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.view.CollageView;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.lib.secrecy.Base64;
import com.miribex.lib.secrecy.InputStreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The template-collage jobs, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
	static final String T4 = "template/4/200140001/"; // 2x2 grid, 600x600
	static final int RED = Color.RED, GRN = Color.GREEN, BLU = Color.BLUE, YEL = Color.YELLOW, WHT = Color.WHITE, BLK = Color.BLACK;

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the progress dialog (crop, filter, replace) is gone. */
	static void settle(TemplateActivity t) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			if (i > 2 && t.getSupportFragmentManager().findFragmentByTag("process_dialog") == null) return;
			Thread.sleep(20);
		}
	}

	/** Photos p1..p4 in solid colours and p5 black on its left half, white on its right. */
	static void photos(int... colors) throws Exception {
		File dir = Device.photos(colors);
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(WHT);
		new Canvas(b).drawRect(0, 0, 200, 300, new Paint());
		try (FileOutputStream o = new FileOutputStream(new File(dir, "p5.jpg"))) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, o);
		}
	}

	static Puzzle load(String path) throws Exception {
		String text = InputStreamUtils.InputStreamTOString(RuntimeEnvironment.getApplication().getAssets().open(path + "PuzzleEB.dat"));
		return PuzzleParser.parse(InputStreamUtils.StringTOInputStream(Base64.codeDecode(text)));
	}

	/** The editor as the picker starts it, after the select screen has set puzzle and ratio. */
	static TemplateActivity open(String path, int ratio, int... ids) throws Exception {
		Puzzle p = load(path);
		p.setRootPath(path);
		p.setLocation(FileLocation.ASSERT);
		CollageLabApplication app = (CollageLabApplication) RuntimeEnvironment.getApplication();
		app.setCurrentPuzzle(p);
		app.setCurrentRatioMode(ratio);
		ArrayList<String> uris = new ArrayList<>();
		for (int id : ids) uris.add("content://media/external/images/media/" + id);
		TemplateActivity t = Robolectric.buildActivity(TemplateActivity.class,
				new Intent().putStringArrayListExtra("uris", uris)).setup().visible().get();
		settle(t);
		return t;
	}

	static View cell(Activity t, int i) {
		return ((CollageView) t.findViewById(R.id.collageView)).findSuperImageViewByTag("photo" + i);
	}

	/** The colour at (fx, fy) of view v, as fractions of its size, in screenshot s. */
	static int at(Bitmap s, View v, float fx, float fy) {
		int[] l = new int[2];
		v.getLocationInWindow(l);
		return s.getPixel(l[0] + (int) (fx * (v.getWidth() - 1)), l[1] + (int) (fy * (v.getHeight() - 1)));
	}

	/** The colour just left (or right) of view v, at fy of its height. */
	static int beside(Bitmap s, View v, boolean right, float fy) {
		int[] l = new int[2];
		v.getLocationInWindow(l);
		return s.getPixel(right ? l[0] + v.getWidth() : l[0] - 1, l[1] + (int) (fy * (v.getHeight() - 1)));
	}

	static int mid(Bitmap s, Activity t, int i) {
		return at(s, cell(t, i), 0.5f, 0.5f);
	}

	static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	static void assertNear(int expected, int actual) {
		assertTrue(String.format("#%08x != #%08x", expected, actual), near(expected, actual));
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void tapCell(TemplateActivity t, int i) throws InterruptedException {
		int[] l = new int[2];
		View c = cell(t, i);
		c.getLocationInWindow(l);
		tap(t.getWindow().getDecorView(), l[0] + c.getWidth() / 2f, l[1] + c.getHeight() / 2f);
		settle(t);
	}

	/** Clicks item i of a horizontal strip (WBHorizontalListView). */
	static void item(Activity t, int listId, int i) {
		((ViewGroup) ((ViewGroup) t.findViewById(listId)).getChildAt(0)).getChildAt(i).performClick();
		idle();
	}

	static void click(TemplateActivity t, int id) throws InterruptedException {
		t.findViewById(id).performClick();
		settle(t);
	}

	/** Home, Template, the first four-photo template, pick four photos, done. */
	@Test
	public void chosenTemplateShowsThePhotosInItsCells() throws Exception {
		Device.photos(RED, GRN, BLU, YEL);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		home.findViewById(R.id.ly_template).performClick();
		Activity sel = Robolectric.buildActivity(TemplateSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
		ViewPager pager = sel.findViewById(R.id.pager);
		pager.setCurrentItem(1, false); // 7 two- and 6 three-photo templates fill page 0
		idle();
		GridView grid = null;
		for (int k = 0; k < pager.getChildCount(); k++) {
			GridView g = (GridView) ((ViewGroup) pager.getChildAt(k)).getChildAt(0);
			if (((PuzzleRes) g.getAdapter().getItem(0)).getPhotoAmount() == 3) grid = g;
		}
		assertEquals(T4, ((PuzzleRes) grid.getAdapter().getItem(1)).getPuzzlePath());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity pick = Robolectric.buildActivity(MyMultiPhotoSelectorActivity.class, shadowOf(sel).getNextStartedActivity()).setup().visible().get();
		for (int i = 0; i < 50 && ((GridView) pick.findViewById(android.R.id.list)).getCount() < 4; i++) {
			Thread.sleep(20);
			idle();
		}
		GridView list = pick.findViewById(android.R.id.list);
		for (int i = 0; i < 4; i++) list.performItemClick(list.getChildAt(i), i, i);
		pick.findViewById(android.R.id.button1).performClick();
		Intent next = shadowOf(pick).getNextStartedActivity();
		assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
		TemplateActivity t = Robolectric.buildActivity(TemplateActivity.class, next).setup().visible().get();
		settle(t);
		Bitmap s = Device.screenshot(t, "template_chosen");
		int[] want = {YEL, BLU, GRN, RED}; // the picker hands the newest first
		for (int i = 0; i < 4; i++) assertNear(want[i], mid(s, t, i));
		assertNull(cell(t, 4));
	}

	@Test
	public void secondLayoutMovesThePhotos() throws Exception {
		photos(RED, GRN, BLU, YEL);
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		Bitmap before = Device.screenshot(t, "template_layout1");
		click(t, R.id.ly_template);
		item(t, R.id.layoutList, 1); // four columns
		click(t, R.id.ly_template);
		Bitmap after = Device.screenshot(t, "template_layout2");
		int[] want = {RED, GRN, BLU, YEL};
		for (int i = 0; i < 4; i++) assertNear(want[i], mid(after, t, i));
		View c0 = cell(t, 0);
		assertNear(RED, at(after, c0, 0.5f, 0.95f)); // the first column reaches the bottom ...
		assertNear(BLU, at(before, c0, 0.5f, 0.95f)); // ... where the grid had the third photo
	}

	@Test
	public void stylePresetsAndAdjustChangeSpacingAndCorners() throws Exception {
		photos(RED, GRN, BLU, YEL);
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		View c0 = cell(t, 0);
		click(t, R.id.ly_template);
		click(t, R.id.img_nocorner); // spacing, square corners
		Bitmap s = Device.screenshot(t, "template_style2");
		assertNear(WHT, beside(s, c0, false, 0.5f)); // outer margin
		assertNear(WHT, beside(s, c0, true, 0.5f)); // between the first two cells
		assertNear(RED, at(s, c0, 0f, 0f));
		click(t, R.id.img_corner); // spacing, round corners
		s = Device.screenshot(t, "template_style3");
		assertNear(WHT, at(s, c0, 0f, 0f));
		click(t, R.id.img_src); // none
		s = Device.screenshot(t, "template_style1");
		assertNear(GRN, beside(s, c0, true, 0.5f));
		assertNear(RED, at(s, c0, 0f, 0f));

		click(t, R.id.ly_adjust);
		android.widget.SeekBar bar = t.findViewById(R.id.seekBar);
		int w = c0.getWidth();
		slide(bar, 0.6f); // outer spacing
		idle();
		assertTrue(c0.getWidth() < w);
		click(t, R.id.img_corner);
		slide(bar, 0.3f);
		s = Device.screenshot(t, "template_adjust");
		assertNear(WHT, at(s, c0, 0f, 0f));
		assertNear(RED, at(s, c0, 0.5f, 0f));
	}

	static void slide(View bar, float f) {
		float x = bar.getPaddingLeft() + f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		tap(bar, x, bar.getHeight() / 2f);
	}

	@Test
	public void backgroundImageColourAndGradientShowBehindTheCells() throws Exception {
		photos(RED, GRN, BLU, YEL);
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		View c0 = cell(t, 0);
		click(t, R.id.ly_template);
		click(t, R.id.img_nocorner);
		click(t, R.id.ly_bg);
		click(t, R.id.item_ground);
		item(t, R.id.imageBgList, 1);
		int image = beside(Device.screenshot(t, "template_bg_image"), c0, false, 0.5f);
		assertFalse(near(WHT, image));
		t.findViewById(R.id.item_color).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View picker = ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		tap(picker, picker.getWidth() * 0.9f, picker.getHeight() * 0.1f); // a strong red
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		int colour = beside(Device.screenshot(t, "template_bg_colour"), c0, false, 0.5f);
		assertTrue(Color.red(colour) > 200 && Color.green(colour) < 100 && Color.blue(colour) < 100);
		t.findViewById(R.id.item_gradient).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Bitmap s = Device.screenshot(t, "template_bg_gradient");
		int start = beside(s, c0, false, 0.05f), end = beside(s, cell(t, 3), true, 0.95f);
		assertTrue(Color.red(start) > Color.red(end) && Color.blue(start) < Color.blue(end)); // #FF8A80 to #82B1FF
	}

	@Test
	public void borderShowsAroundTheCollage() throws Exception {
		photos(RED, GRN, BLU, YEL);
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		click(t, R.id.ly_frame);
		item(t, R.id.frameList, 2);
		Bitmap s = Device.screenshot(t, "template_border");
		View c0 = cell(t, 0), c3 = cell(t, 3);
		for (int edge : new int[]{at(s, c0, 0f, 0.5f), at(s, c0, 0.5f, 0f), at(s, c3, 0.99f, 0.5f), at(s, c3, 0.5f, 0.99f)}) {
			assertFalse(near(RED, edge) || near(YEL, edge) || near(WHT, edge));
		}
		assertNear(RED, mid(s, t, 0));
	}

	/** Cell 0 holds the black|white photo; each tool must change that cell only. */
	@Test
	public void editToolsChangeOnlyTheirCell() throws Exception {
		photos(RED, GRN, BLU, YEL);
		TemplateActivity t = open(T4, 1, 5, 2, 3, 4);
		tapCell(t, 0);
		click(t, R.id.edit_item_hflip);
		Bitmap s = Device.screenshot(t, "template_flip");
		assertNear(WHT, at(s, cell(t, 0), 0.05f, 0.5f));
		assertNear(BLK, at(s, cell(t, 0), 0.95f, 0.5f));
		click(t, R.id.edit_item_hflip);
		click(t, R.id.edit_item_rotate90);
		s = Device.screenshot(t, "template_rotate");
		assertNear(BLK, at(s, cell(t, 0), 0.5f, 0.05f));
		assertNear(WHT, at(s, cell(t, 0), 0.5f, 0.95f));
		click(t, R.id.edit_item_filter);
		item(t, R.id.filterList, 5); // Invert
		settle(t);
		s = Device.screenshot(t, "template_filter");
		assertNear(WHT, at(s, cell(t, 0), 0.5f, 0.05f));
		assertNear(BLK, at(s, cell(t, 0), 0.5f, 0.95f));
		click(t, R.id.edit_back);
		click(t, R.id.edit_item_change);
		tapCell(t, 1);
		s = Device.screenshot(t, "template_swap");
		assertNear(GRN, mid(s, t, 0));
		assertNear(WHT, at(s, cell(t, 1), 0.5f, 0.05f));
		tapCell(t, 3);
		click(t, R.id.edit_item_gallery);
		ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		settle(t);
		s = Device.screenshot(t, "template_gallery");
		assertNear(RED, mid(s, t, 3));
		assertNear(GRN, mid(s, t, 0));
		assertNear(WHT, at(s, cell(t, 1), 0.5f, 0.05f));
		assertNear(BLU, mid(s, t, 2));
	}

	@Test
	public void saveShareHandsTheEditedCollageToTheShareScreen() throws Exception {
		photos(RED, GRN, BLU, YEL);
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		tapCell(t, 0);
		click(t, R.id.edit_item_filter);
		item(t, R.id.filterList, 1); // GRAY
		settle(t);
		click(t, R.id.edit_back);
		click(t, R.id.edit_item_change);
		tapCell(t, 3);
		click(t, R.id.vSaveShare);
		Intent share = shadowOf(t).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		Bitmap out = ((CollageLabApplication) t.getApplication()).getSwapBitmap();
		int q = out.getWidth() / 4;
		assertEquals(out.getWidth(), out.getHeight());
		assertNear(YEL, out.getPixel(q, q));
		assertNear(GRN, out.getPixel(3 * q, q));
		assertNear(BLU, out.getPixel(q, 3 * q));
		int gray = out.getPixel(3 * q, 3 * q);
		assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray) && Color.red(gray) > 40);
	}

	@Test
	public void templateWithoutItsFileShowsParseFailedAndStays() throws Exception {
		Device.photos(RED);
		TemplateSelectActivity sel = Robolectric.buildActivity(TemplateSelectActivity.class).setup().visible().get();
		PuzzleRes missing = new PuzzleRes();
		missing.setPuzzlePath("template/4/missing/");
		sel.new OnTemplateItemClick().onTemplateIconItemClick(missing, 0);
		assertEquals(sel.getString(R.string.parse_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sel).getNextStartedActivity());
		assertFalse(sel.isFinishing());
	}
}
