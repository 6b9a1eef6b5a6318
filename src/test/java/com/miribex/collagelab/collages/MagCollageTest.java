/*
 * Drives the magazine collage under Robolectric with two generated photos, red and green, using
 * the shared user-step helpers. Each test opens the screen from Home, through the layout list and
 * the photo picker, then checks what the collage view draws by sampling pixels at fractions of its
 * size, with a per-channel tolerance. The tests cover switching layouts and saving, the swap
 * toggle and gallery-pick results, and closing the text editor.
 */
package com.miribex.collagelab.collages;

import static com.miribex.collagelab.collages.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.MagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagCollageTest {
	/** Opens a two-photo magazine layout (photos side by side) with green and red. */
	static Activity openMag() throws Exception {
		// Red is given before green, and pick below takes the first two grid items, so both photos
		// are used; the first test expects green on the left and red on the right.
		Device.photos(Color.RED, Color.GREEN);
		Activity select = fromHome(R.id.ly_mag);
		// Position 30 of the layout list is the layout named at the end of the line, so reordering
		// that list would move it.
		tapItem(list(select.findViewById(android.R.id.content)), 30); // m2_1_001
		// next builds the picker that the select screen started; pick taps two grid items and
		// done, then returns the editor it opened.
		return pick(next(select), 2);
	}

	/** Home → Magazine: the photos show at once, the strip changes the layout, save writes it. */
	@Test
	public void magazineFromHomeShowsLayoutsAndSaves() throws Exception {
		Activity mag = openMag();
		View collage = mag.findViewById(R.id.collageView);
		// Fractions map to pixels through the bitmap size; for a 300-wide shot, 0.35 gives x =
		// (int)(0.35 × 299) = 104.
		Bitmap first = shot(collage);
		assertTrue(near(at(first, 0.35f, 0.57f), Color.GREEN));
		assertTrue(near(at(first, 0.65f, 0.57f), Color.RED));

		// The same two photos must be redrawn in the new arrangement without picking them again.
		tapStrip(mag.findViewById(R.id.puzzleList), 3); // m2_1_005: one above the other
		Bitmap second = shot(collage);
		assertTrue(near(at(second, 0.5f, 0.35f), Color.GREEN));
		assertTrue(near(at(second, 0.5f, 0.7f), Color.RED));
		// This point lies outside both photos, so it shows the layout's background colour.
		assertTrue(near(at(second, 0.5f, 0.1f), 0xffb83a2e)); // m2_1_005's own background

		// Tapping a photo selects it, which should bring up the per-photo edit bar; its filter
		// item is the evidence.
		touch(collage, 0.5f, 0.35f);
		assertNotNull(mag.findViewById(R.id.edit_item_filter));

		mag.findViewById(R.id.save).performClick();
		// savedPicture gives null unless exactly one .jpg is in DCIM/camera, and at would then
		// throw.
		Bitmap saved = savedPicture();
		assertTrue(near(at(saved, 0.5f, 0.33f), Color.GREEN));
		assertTrue(near(at(saved, 0.5f, 0.72f), Color.RED));
		assertTrue(near(at(saved, 0.5f, 0.1f), 0xffb83a2e));
	}

	/** The change button turns the swap on and off; a failed or empty gallery pick closes the dialog. */
	@Test
	public void swapFollowsChangeButtonAndFailedPick() throws Exception {
		Activity mag = openMag();
		View collage = mag.findViewById(R.id.collageView);
		tapStrip(mag.findViewById(R.id.puzzleList), 3);
		// Selecting the upper photo opens the edit bar, whose change button arms a swap.
		touch(collage, 0.5f, 0.35f);
		View change = mag.findViewById(R.id.edit_item_change);
		change.performClick();
		// The second click disarms it, so the next tap on the lower photo only selects it and
		// green stays on top.
		change.performClick(); // off again
		touch(collage, 0.5f, 0.7f);
		assertTrue(near(at(shot(collage), 0.5f, 0.35f), Color.GREEN));

		// Armed again with the lower photo selected, a tap on the upper one swaps them and puts
		// red on top.
		change.performClick();
		touch(collage, 0.5f, 0.35f);
		assertTrue(near(at(shot(collage), 0.5f, 0.35f), Color.RED));
		// While the swap is armed, the change control's background must be the highlight colour
		// from resources, read back from its ColorDrawable.
		int highlight = ((ColorDrawable) mag.findViewById(R.id.edit_change).getBackground()).getColor();
		assertEquals(mag.getResources().getColor(R.color.edit_change), highlight);

		mag.findViewById(R.id.edit_item_gallery).performClick();
		Intent pickIntent = shadowOf(mag).getNextStartedActivity();
		// With external storage reported as removed, an OK result carrying a small bitmap in
		// "data" must still not leave the progress dialog open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(mag).receiveResult(pickIntent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Idling lets work posted to the main looper run, such as a dismissal, before the fragment
		// is looked up.
		idle();
		assertNull(((FragmentActivity) mag).getSupportFragmentManager().findFragmentByTag("process_dialog"));
		mag.findViewById(R.id.edit_item_gallery).performClick();
		// An OK result with no data intent is the empty pick, and it must also end with no
		// progress dialog.
		shadowOf(mag).receiveResult(shadowOf(mag).getNextStartedActivity(), Activity.RESULT_OK, null);
		idle();
		assertNull(((FragmentActivity) mag).getSupportFragmentManager().findFragmentByTag("process_dialog"));
	}

	/** The text editor's OK button closes the editor and its mask. */
	@Test
	public void textEditorOkClosesTheMask() throws Exception {
		MagActivity mag = (MagActivity) openMag();
		// OnTextClick is called directly with a null first argument, which opens the editor with
		// sample text without tapping a text view.
		mag.OnTextClick(null, "Title");
		mag.findViewById(R.id.textModifyButton).performClick();
		assertEquals(View.INVISIBLE, mag.findViewById(R.id.frame_mask).getVisibility());
	}
}
