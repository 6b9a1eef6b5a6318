/*
 * Runs the template editor through user-level jobs: reaching a template from home, switching
 * layout, spacing and corner presets, backgrounds, frames, per-cell edit tools, save-and-share,
 * and a template whose file is missing. Most tests write photos and then start TemplateActivity
 * directly through editor(). editor() parses the template asset, stores the puzzle and ratio on
 * the application, and passes content uris in the intent. Checks read screenshot pixels at points
 * given as fractions of a cell and compare them with a per-channel tolerance. After each action,
 * settle() idles the main looper until the progress dialog fragment is gone.
 */
package com.miribex.collagelab.template;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.GridView;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.*;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.view.CollageView;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.*;
import com.miribex.lib.secrecy.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;

/** The template-collage jobs, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
	static final String T4 = "template/4/200140001/"; // 2x2 grid, 600x600
	static final int RED = Color.RED, GRN = Color.GREEN, BLU = Color.BLUE, YEL = Color.YELLOW, WHT = Color.WHITE, BLK = Color.BLACK;

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/** Runs the main looper until the progress dialog (crop, filter, replace) is gone. */
	static void settle(TemplateActivity t) throws InterruptedException {
		// Up to 200 rounds of 20 ms, about 4 s. Requiring i > 2 forces at least three idles, so a
		// dialog that has not been shown yet is not taken for one that has closed. Running out of
		// rounds returns without failing, which leaves the later pixel checks to catch it.
		for (int i = 0; i < 200; i++) {
			idle();
			if (i > 2 && t.getSupportFragmentManager().findFragmentByTag("process_dialog") == null) return;
			Thread.sleep(20);
		}
	}

	/** Photos p1..p4 in solid colours and p5 black on its left half, white on its right; then the editor. */
	static TemplateActivity open(String path, int ratio, int... ids) throws Exception {
		// p1..p4 take ids 1..4, and p5, written next, is id 5.
		File dir = Device.photos(RED, GRN, BLU, YEL);
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(WHT);
		// A default Paint is black, so x 0..200 becomes the black left half.
		new Canvas(b).drawRect(0, 0, 200, 300, new Paint());
		try (FileOutputStream o = new FileOutputStream(new File(dir, "p5.jpg"))) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, o);
		}
		return editor(path, ratio, ids);
	}

	static String text(String path) throws Exception {
		// Reads the template's PuzzleEB.dat asset into a string and passes it through
		// Base64.codeDecode before parsing.
		return Base64.codeDecode(InputStreamUtils.InputStreamTOString(RuntimeEnvironment.getApplication().getAssets().open(path + "PuzzleEB.dat")));
	}

	/** The editor as the picker starts it, after the select screen has set puzzle and ratio. */
	static TemplateActivity editor(String path, int ratio, int... ids) throws Exception {
		Puzzle p = PuzzleParser.parse(InputStreamUtils.StringTOInputStream(text(path)));
		p.setRootPath(path);
		p.setLocation(FileLocation.ASSERT);
		CollageLabApplication app = (CollageLabApplication) RuntimeEnvironment.getApplication();
		// These must be set before buildActivity, because setup() creates the editor immediately.
		app.setCurrentPuzzle(p);
		app.setCurrentRatioMode(ratio);
		ArrayList<String> uris = new ArrayList<>();
		for (int id : ids) uris.add("content://media/external/images/media/" + id);
		TemplateActivity t = Robolectric.buildActivity(TemplateActivity.class, new Intent().putStringArrayListExtra("uris", uris)).setup().visible().get();
		settle(t);
		return t;
	}

	/**
	 * Returns null when the collage has no cell tagged with that index, which the home-flow test
	 * relies on for index 4.
	 */
	static View cell(Activity t, int i) { return ((CollageView) t.findViewById(R.id.collageView)).findSuperImageViewByTag("photo" + i); }

	/** The screen colour at (fx, fy) of cell i, as fractions of its size; fx -1 is just left of it, 2 just right. */
	static int px(Activity t, int i, float fx, float fy) throws IOException {
		View v = cell(t, i);
		int[] l = new int[2];
		v.getLocationInWindow(l);
		// A cell 201 px wide maps fx 0.5 to x 100, fx -1 to x -1 and fx 2 to x 201. fy is not
		// clamped, so fy 1.5 lands in the cell below.
		int x = fx < 0 ? -1 : fx > 1 ? v.getWidth() : (int) (fx * (v.getWidth() - 1));
		// Takes a fresh screenshot on every call, so each sample reflects the current state.
		return Device.screenshot(t, "template").getPixel(l[0] + x, l[1] + (int) (fy * (v.getHeight() - 1)));
	}

	/**
	 * Colours match when every channel differs by less than 12.
	 */
	static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12 && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	static void see(int expected, int actual) { assertTrue(String.format("#%08x != #%08x", expected, actual), near(expected, actual)); }

	/**
	 * A down and an up at the same point, 40 ms apart, then an idle so the resulting click work
	 * runs.
	 */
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
		// Dispatching to the decor view at window coordinates lets normal hit-testing find the
		// cell.
		tap(t.getWindow().getDecorView(), l[0] + c.getWidth() / 2f, l[1] + c.getHeight() / 2f);
		settle(t);
	}

	static void slide(View bar, float f) {
		// Maps f onto the track between the paddings: a bar 300 wide with 20 px padding on each
		// side puts 0.6 at x = 20 + 0.6 * 260 = 176.
		tap(bar, bar.getPaddingLeft() + f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
	}

	/** Clicks item i of a horizontal strip (WBHorizontalListView). */
	static void item(TemplateActivity t, int listId, int i) throws InterruptedException {
		((ViewGroup) ((ViewGroup) t.findViewById(listId)).getChildAt(0)).getChildAt(i).performClick();
		settle(t);
	}

	static void click(TemplateActivity t, int... ids) throws InterruptedException {
		for (int id : ids) {
			t.findViewById(id).performClick();
			settle(t);
		}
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
		GridView grid = null; // page 1's grid, the one that starts with a three-photo template
		// Searches every pager child for the grid whose first template takes three photos, without
		// relying on child order.
		for (int k = 0; k < pager.getChildCount(); k++) {
			GridView g = (GridView) ((ViewGroup) pager.getChildAt(k)).getChildAt(0);
			if (((PuzzleRes) g.getAdapter().getItem(0)).getPhotoAmount() == 3) grid = g;
		}
		assertEquals(T4, ((PuzzleRes) grid.getAdapter().getItem(1)).getPuzzlePath());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity pick = Robolectric.buildActivity(MyMultiPhotoSelectorActivity.class, shadowOf(sel).getNextStartedActivity()).setup().visible().get();
		// Waits up to 1 s for at least four photos to appear in the picker.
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
		int[] want = {YEL, BLU, GRN, RED}; // the picker hands the newest first
		for (int i = 0; i < 4; i++) see(want[i], px(t, i, 0.5f, 0.5f));
		assertNull(cell(t, 4));
	}

	/** Recreated by the system, the select screen's second page still starts with a three-photo template. */
	@Test
	public void templatePagesSurviveRecreation() throws Exception {
		Device.photos(RED);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		home.findViewById(R.id.ly_template).performClick();
		// recreate() destroys and rebuilds the activity the way a configuration change would.
		Activity sel = Robolectric.buildActivity(TemplateSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().recreate().get();
		idle();
		ViewPager pager = sel.findViewById(R.id.pager);
		pager.setCurrentItem(1, false);
		idle();
		GridView shown = null;
		for (int k = 0; k < pager.getChildCount(); k++)
			if (pager.getChildAt(k).getLeft() == pager.getScrollX()) shown = (GridView) ((ViewGroup) pager.getChildAt(k)).getChildAt(0);
		assertEquals(3, ((PuzzleRes) shown.getAdapter().getItem(0)).getPhotoAmount());
	}

	@Test
	public void secondLayoutMovesThePhotos() throws Exception {
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		// In the 2x2 layout, half a cell below cell 0 lies in cell 2, which holds the blue third
		// photo.
		see(BLU, px(t, 0, 0.5f, 1.5f)); // below the first cell: the third photo
		click(t, R.id.ly_template);
		item(t, R.id.layoutList, 1); // four columns
		click(t, R.id.ly_template);
		int[] want = {RED, GRN, BLU, YEL};
		for (int i = 0; i < 4; i++) see(want[i], px(t, i, 0.5f, 0.5f));
		// Red near the bottom of cell 0 shows each photo now fills a full-height column.
		see(RED, px(t, 0, 0.5f, 0.95f));
	}

	@Test
	public void stylePresetsAndAdjustChangeSpacingAndCorners() throws Exception {
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		click(t, R.id.ly_template, R.id.img_nocorner); // spacing, square corners
		see(WHT, px(t, 0, -1, 0.5f)); // outer margin
		see(WHT, px(t, 0, 2, 0.5f)); // between the first two cells
		// With square corners, the cell's corner pixel is still photo.
		see(RED, px(t, 0, 0, 0));
		click(t, R.id.img_corner); // spacing, round corners
		// Rounding clips the corner, so the background shows through there.
		see(WHT, px(t, 0, 0, 0));
		click(t, R.id.img_src); // none
		// With no spacing, just right of cell 0 is already cell 1, which is green.
		see(GRN, px(t, 0, 2, 0.5f));
		see(RED, px(t, 0, 0, 0));
		click(t, R.id.ly_adjust);
		View bar = t.findViewById(R.id.seekBar);
		int w = cell(t, 0).getWidth();
		slide(bar, 0.6f); // outer spacing
		// Widening the outer spacing shrinks the cells.
		assertTrue(cell(t, 0).getWidth() < w);
		click(t, R.id.img_corner);
		slide(bar, 0.3f);
		see(WHT, px(t, 0, 0, 0));
		// Only the corner is clipped; the middle of the top edge stays red.
		see(RED, px(t, 0, 0.5f, 0));
	}

	@Test
	public void backgroundImageColourAndGradientShowBehindTheCells() throws Exception {
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		click(t, R.id.ly_template, R.id.img_nocorner, R.id.ly_bg, R.id.item_ground);
		item(t, R.id.imageBgList, 1);
		// The background image replaces the white margin.
		assertFalse(near(WHT, px(t, 0, -1, 0.5f)));
		click(t, R.id.item_color);
		View picker = ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
		tap(picker, picker.getWidth() * 0.9f, picker.getHeight() * 0.1f); // a strong red
		ok();
		int c = px(t, 0, -1, 0.5f);
		// Loose bounds, since the tap only approximately hits a pure red on the colour picker.
		assertTrue(Color.red(c) > 200 && Color.green(c) < 100 && Color.blue(c) < 100);
		click(t, R.id.item_gradient);
		ok();
		// Samples the margin at the top-left and bottom-right; red falls and blue rises from start
		// to end.
		int start = px(t, 0, -1, 0.05f), end = px(t, 3, 2, 0.95f); // #FF8A80 to #82B1FF
		assertTrue(Color.red(start) > Color.red(end) && Color.blue(start) < Color.blue(end));
	}

	static void ok() {
		// Confirms whichever alert dialog was shown last.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void borderShowsAroundTheCollage() throws Exception {
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		click(t, R.id.ly_frame);
		item(t, R.id.frameList, 2);
		// Samples the left and top edges of cell 0 and the right and bottom edges of cell 3. The
		// frame must cover each point, so none may show photo colour or the white background.
		for (int edge : new int[]{px(t, 0, 0, 0.5f), px(t, 0, 0.5f, 0), px(t, 3, 1, 0.5f), px(t, 3, 0.5f, 1)}) {
			assertFalse(near(RED, edge) || near(YEL, edge) || near(WHT, edge));
		}
		see(RED, px(t, 0, 0.5f, 0.5f));
	}

	/** Cell 0 holds the black|white photo; each tool must change that cell only. */
	@Test
	public void editToolsChangeOnlyTheirCell() throws Exception {
		// Cell 0 gets p5, the black|white photo.
		TemplateActivity t = open(T4, 1, 5, 2, 3, 4);
		tapCell(t, 0);
		// A horizontal flip puts white on the left and black on the right.
		click(t, R.id.edit_item_hflip);
		see(WHT, px(t, 0, 0.05f, 0.5f));
		see(BLK, px(t, 0, 0.95f, 0.5f));
		// Flipping back and then rotating 90 degrees clockwise moves the black left half to the
		// top.
		click(t, R.id.edit_item_hflip, R.id.edit_item_rotate90);
		see(BLK, px(t, 0, 0.5f, 0.05f));
		see(WHT, px(t, 0, 0.5f, 0.95f));
		click(t, R.id.edit_item_filter);
		// Inverting turns that black top white.
		item(t, R.id.filterList, 5); // Invert
		see(WHT, px(t, 0, 0.5f, 0.05f));
		// After edit_item_change, tapping another cell swaps the two cells' contents: cell 0
		// becomes green, and cell 1 shows the edited photo, white at the top.
		click(t, R.id.edit_back, R.id.edit_item_change);
		tapCell(t, 1);
		see(GRN, px(t, 0, 0.5f, 0.5f));
		see(WHT, px(t, 1, 0.5f, 0.05f));
		tapCell(t, 3);
		click(t, R.id.edit_item_gallery);
		// The gallery button asks for a picked image; answering with id 1 puts red into cell 3.
		ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		settle(t);
		int[] want = {GRN, WHT, BLU, RED};
		// Cell 1 is sampled near its top, because its middle lies on the black/white boundary.
		for (int i = 0; i < 4; i++) see(want[i], px(t, i, 0.5f, i == 1 ? 0.05f : 0.5f));
	}

	@Test
	public void saveShareHandsTheEditedCollageToTheShareScreen() throws Exception {
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		// Cell 0 (red) is turned grey, then swapped with cell 3, so cell 0 shows yellow and cell 3
		// shows the grey photo.
		tapCell(t, 0);
		click(t, R.id.edit_item_filter);
		item(t, R.id.filterList, 1); // Grey
		click(t, R.id.edit_back, R.id.edit_item_change);
		tapCell(t, 3);
		click(t, R.id.vSaveShare);
		assertEquals(ShareActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		Bitmap out = ((CollageLabApplication) t.getApplication()).getSwapBitmap();
		// q is a quarter of the width, so the samples are quadrant centres: for a 600 px output,
		// (150,150), (450,150), (150,450) and (450,450).
		int q = out.getWidth() / 4, grey = out.getPixel(3 * q, 3 * q);
		assertEquals(out.getWidth(), out.getHeight());
		see(YEL, out.getPixel(q, q));
		see(GRN, out.getPixel(3 * q, q));
		see(BLU, out.getPixel(q, 3 * q));
		// Grey means all three channels are equal and brighter than 40, not a black cell.
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey) && Color.red(grey) > 40);
	}

	@Test
	public void templateWithoutItsFileShowsParseFailedAndStays() throws Exception {
		Device.photos(RED);
		TemplateSelectActivity sel = Robolectric.buildActivity(TemplateSelectActivity.class).setup().visible().get();
		PuzzleRes missing = new PuzzleRes();
		missing.setPuzzlePath("template/4/missing/");
		// Calls the click handler directly with a template folder that has no PuzzleEB.dat.
		sel.new OnTemplateItemClick().onTemplateIconItemClick(missing, 0);
		assertEquals(sel.getString(R.string.parse_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sel).getNextStartedActivity());
		assertFalse(sel.isFinishing());
	}
}
