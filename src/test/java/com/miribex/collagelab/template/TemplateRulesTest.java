/*
 * Robolectric tests of the rules the template editor rests on: the puzzle XML parser must flag bad
 * descriptions rather than throw, every listed template file must decode to a layout whose frames
 * tile its canvas, cells must sit at their rectangles both on screen and in the exported bitmap,
 * and edits must keep rotation, radius and dialog state. Activity driving and pixel checks come
 * from the helpers statically imported from TemplateJobsTest.
 */
package com.miribex.collagelab.template;

import static com.miribex.collagelab.template.TemplateJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.TemplateActivity;
import com.miribex.collagelab.manager.TemplateManager;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.view.CollageView;
import com.miribex.lib.puzzle.*;
import com.miribex.lib.secrecy.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The rules the template jobs rest on: data format, parser, cell geometry, and the edit faults. */
@RunWith(RobolectricTestRunner.class)
public class TemplateRulesTest {

	/**
	 * Bad input comes back as a Puzzle whose getParseFailed is true, not as an exception, so
	 * callers can test the flag on any string.
	 */
	static Puzzle parse(String xml) throws Exception {
		return PuzzleParser.parse(InputStreamUtils.StringTOInputStream(xml));
	}

	/**
	 * Index 0 is the frame's outer rectangle (the r attribute) and index 1 its inner one (i), when
	 * i is given.
	 */
	static Rect rect(PhotoPuzzlePiece f, int i) {
		return ((FrameRect) f.getFrameRectArray().get(i)).getRect();
	}

	@Test
	public void parserReadsADescriptionAndFlagsWhatItCannotRead() throws Exception {
		// Five ways to fail: not XML, no width, no frames, a non-numeric coordinate, an unreadable
		// colour; each must report zero photos as well.
		for (String bad : new String[]{"not xml", "<p h='60'><f r='0,0,6,6'/></p>", "<p w='60' h='60'/>",
				"<p w='60' h='60'><f r='0,0,x,6'/></p>", "<p w='60' h='60' c='nocolour'><f r='0,0,6,6'/></p>"}) {
			assertTrue(bad, parse(bad).getParseFailed());
			assertEquals(bad, 0, parse(bad).getPhotoAmount());
		}
		// Coordinates are x,y,width,height: i='20,20,260,360' gives Rect(20,20,280,380), and
		// #ff0000 becomes the opaque ARGB value 0xffff0000.
		Puzzle p = parse("<p w='600' h='400' c='#ff0000'><f r='0,0,300,400' i='20,20,260,360' b='f.png'/>"
				+ "<f r='300,0,300,400'/><g r='0,0,600,40' s='t.png'/></p>");
		assertFalse(p.getParseFailed());
		assertEquals(2, p.getPhotoAmount());
		assertEquals(0xffff0000, p.getBackgroundColor());
		PhotoPuzzlePiece f = p.getPhotoPuzzlePieceArray().get(0);
		assertEquals(new Rect(20, 20, 280, 380), rect(f, 1));
		assertEquals(1, p.getPhotoPuzzlePieceArray().get(1).getFrameRectArray().size());
		assertEquals("t.png", p.getImagePuzzlePieceArray().get(0).getImagePath());
		// the export scales this frame in place: each call must give the whole piece again
		f.getBackgroundImageInnerFrame().width *= 3;
		assertEquals(new Rect(0, 0, 300, 400), f.getBackgroundImageInnerFrame().getRect());
	}

	/** Every listed template is Base64 of a puzzle with its photo count that tiles its area; layouts of one count differ. */
	@Test
	public void everyTemplateFileIsBase64OfATilingWithItsPhotoCount() throws Exception {
		// The decoder has to skip the line break inside the encoded text.
		assertEquals("<p/>", Base64.codeDecode("PHAv\nPg=="));
		TemplateManager all = new TemplateManager(RuntimeEnvironment.getApplication(), -1, -1, 1);
		Set<String> texts = new HashSet<>();
		for (int i = 0; i < all.getCount(); i++) {
			PuzzleRes res = (PuzzleRes) all.getRes(i);
			// The raw text is kept as well as parsed, so identical layouts listed twice count once
			// below.
			String at = res.getPuzzlePath(), xml = text(at);
			texts.add(xml);
			Puzzle p = parse(xml);
			assertFalse(at, p.getParseFailed());
			assertEquals(at, res.getPhotoAmount(), p.getPhotoAmount());
			long area = 0;
			for (PhotoPuzzlePiece f : p.getPhotoPuzzlePieceArray()) {
				Rect r = rect(f, 0);
				// Outer frames stay inside the canvas and inner frames inside their outer one;
				// Rect.intersects ignores shared edges, so columns that touch pass.
				assertTrue(at, new Rect(0, 0, p.getWidth(), p.getHeight()).contains(r) && r.contains(rect(f, 1)));
				for (PhotoPuzzlePiece o : p.getPhotoPuzzlePieceArray()) assertTrue(at, o == f || !Rect.intersects(r, rect(o, 0)));
				area += (long) r.width() * r.height();
			}
			// No overlaps plus areas summing to the canvas area means no gaps; the sum is a long
			// so large canvases cannot overflow int.
			assertEquals(at, (long) p.getWidth() * p.getHeight(), area);
		}
		// Fewer distinct texts than entries would mean two entries share one layout.
		assertEquals(145, texts.size());
	}

	/** Cells sit at their template rectangles; 3:4 narrows them; the saved image keeps the screen's spacing. */
	@Test
	public void cellsFollowTheTemplateOnScreenAndInTheSavedImage() throws Exception {
		TemplateActivity t = open("template/4/200140002/", 1, 1, 2, 3, 4); // four 150x600 columns
		View content = t.findViewById(R.id.collage);
		int w = content.getWidth();
		assertEquals(w, content.getHeight());
		for (int i = 0; i < 4; i++) {
			// On a square view of width w, column i starts at i*w/4, so w=1000 gives 0, 250, 500,
			// 750, each within a pixel.
			assertEquals(i * w / 4f, cell(t, i).getLeft(), 1f);
			assertEquals(w / 4f, cell(t, i).getWidth(), 1f);
			assertEquals(w, cell(t, i).getHeight());
		}
		click(t, R.id.ly_adjust, R.id.img_inner);
		slide(t.findViewById(R.id.seekBar), 1f);
		// With inner spacing at full, a cell must be narrower than its 25% share.
		float onScreen = cell(t, 0).getWidth() / (float) w;
		assertTrue(onScreen < 0.24f);
		Bitmap out = ((CollageView) t.findViewById(R.id.collageView)).getCollageBitmap();
		int n = 0;
		// Counting red pixels along the middle row measures the cell's share of the saved image,
		// which must match the screen share within 1%.
		for (int x = 0; x < out.getWidth(); x++) if (near(RED, out.getPixel(x, out.getHeight() / 2))) n++;
		assertEquals(onScreen, n / (float) out.getWidth(), 0.01f);

		TemplateActivity t34 = editor(T4, 2, 1, 2, 3, 4);
		// In 3:4 mode the cell's width over height is 0.75.
		assertEquals(0.75f, cell(t34, 0).getWidth() / (float) cell(t34, 0).getHeight(), 0.02f);
		see(GRN, px(t34, 1, 0.5f, 0.5f));
	}

	/** A rotated photo keeps its turn after a swap; a gallery result that can't be stored or is empty closes the progress dialog. */
	@Test
	public void swapKeepsRotationAndAFailedPickClosesTheDialog() throws Exception {
		TemplateActivity t = open(T4, 1, 5, 2, 3, 4);
		// The photo is turned 90 degrees before the change swaps it into cell 1.
		tapCell(t, 0);
		click(t, R.id.edit_item_rotate90, R.id.edit_item_change);
		tapCell(t, 1);
		click(t, R.id.edit_item_filter);
		item(t, R.id.filterList, 1); // Grey
		// Returning to Original decodes the photo again, so the checks below show the recorded
		// turn was reapplied.
		item(t, R.id.filterList, 0); // Original: decoded again and turned as recorded
		see(BLK, px(t, 1, 0.5f, 0.05f));
		see(WHT, px(t, 1, 0.5f, 0.95f));

		// Unmounted storage makes storing the gallery thumbnail fail; the warning toast must
		// appear and the progress dialog go.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(t, R.id.edit_back, R.id.edit_item_gallery);
		Intent thumb = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_OK, thumb);
		idle();
		assertEquals(t.getString(R.string.warning_no_sdmemory), ShadowToast.getTextOfLatestToast());
		assertNull(t.getSupportFragmentManager().findFragmentByTag("process_dialog"));
		click(t, R.id.edit_item_gallery);
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()); // no uri, no extras
		idle();
		assertNull(t.getSupportFragmentManager().findFragmentByTag("process_dialog"));
	}

	/** The corner slider works in dip; reopening Adjust must not scale the radius again. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void reopenedAdjustKeepsTheCornerRadius() throws Exception {
		TemplateActivity t = open(T4, 1, 1, 2, 3, 4);
		CollageView cv = t.findViewById(R.id.collageView);
		click(t, R.id.ly_adjust, R.id.img_corner);
		// At xhdpi one dip is 2 px, so 20 dip becomes a 40 px radius.
		slide(t.findViewById(R.id.seekBar), 0.2f); // 20 dip
		assertEquals(40f, cv.getRadius(), 0f);
		// Reopening Adjust and moving another slider must not rescale the stored radius to 80.
		click(t, R.id.ly_adjust, R.id.ly_adjust);
		slide(t.findViewById(R.id.seekBar), 0f); // outer spacing
		click(t, R.id.img_corner);
		assertEquals(40f, cv.getRadius(), 0f);
	}
}
