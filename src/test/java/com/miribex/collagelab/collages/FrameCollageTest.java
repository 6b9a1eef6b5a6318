/*
 * Exercises the frame collage flow through the Steps helpers: choosing a background and a frame,
 * filling the frame with served photos, changing background and frame in the editor, and handing
 * the result to the share screen. Further tests check the frame picker: every pager's last page
 * has items, the guide popup appears only on the first visit, and pages shown before a recreation
 * come back pixel-identical. The last test follows the filter strip across photo cells and checks
 * that a failed or empty gallery pick leaves no progress dialog.
 */
package com.miribex.collagelab.collages;

import static com.miribex.collagelab.collages.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.FrameSelectActivity;
import com.miribex.collagelab.activity.HomeActivity;
import com.miribex.collagelab.activity.ShareActivity;
import com.miribex.collagelab.application.CollageLabApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrameCollageTest {
	/** Home → Frame: a background, a one-photo frame, the photo; background, frame, share. */
	@Test
	public void frameCollageFromHomeToShare() throws Exception {
		Device.photos(Color.RED, Color.GREEN);
		// Photos are served red then green; the checks below expect green at the centre of the
		// one-photo frame.
		Activity select = fromHome(R.id.ly_frame);
		tapItem(list(select.findViewById(R.id.pager_background)), 1);
		tapItem(list(select.findViewById(R.id.pager_frame)), 0);
		Activity frame = pick(next(select), 1);
		View collage = frame.findViewById(R.id.collageView);
		// Waits for the centre to turn green, since the photo appears some time after the editor
		// opens.
		until(() -> near(at(shot(collage), 0.5f, 0.5f), Color.GREEN));
		Bitmap first = shot(collage);
		assertTrue(near(at(first, 0.5f, 0.5f), Color.GREEN));

		frame.findViewById(R.id.ly_bg).performClick();
		frame.findViewById(R.id.item_ground).performClick();
		tapStrip(frame.findViewById(R.id.imageBgList), 3);
		Bitmap bg = shot(collage);
		// More than 1% of the collage must differ after the new background, and again after the
		// new frame, while the centre keeps the photo.
		assertTrue(changed(first, bg) > 0.01f);
		frame.findViewById(R.id.ly_fg).performClick();
		tapStrip(frame.findViewById(R.id.layoutList), 2);
		Bitmap fg = shot(collage);
		assertTrue(changed(bg, fg) > 0.01f);
		assertTrue(near(at(fg, 0.5f, 0.5f), Color.GREEN));

		frame.findViewById(R.id.save).performClick();
		Intent share = shadowOf(frame).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		Bitmap out = ((CollageLabApplication) frame.getApplication()).getSwapBitmap();
		assertTrue(near(at(out, 0.5f, 0.5f), Color.GREEN));
	}

	/** The grid of the page the pager shows, if it has items. */
	static AdapterView<?> shownPage(ViewPager p) {
		// The pager keeps neighbouring pages as children; the one whose left edge equals the
		// scroll offset is on screen, and null is returned when none lines up.
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i).getLeft() == p.getScrollX()) return list(p.getChildAt(i));
		return null;
	}

	/** The picker's pages all hold items; the guide shows on the first visit only. */
	@Test
	public void framePickerPagesAndGuide() throws Exception {
		Device.photos(Color.RED);
		Activity select = fromHome(R.id.ly_frame);
		// One second of looper time lets delayed posts run, so the guide popup can appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupWindow guide = shadowOf(select.getApplication()).getLatestPopupWindow();
		assertTrue(guide != null && guide.isShowing());
		for (int pager : new int[] {R.id.pager_frame, R.id.pager_background}) {
			ViewPager p = select.findViewById(pager);
			p.setCurrentItem(p.getAdapter().getCount() - 1, false);
			idle();
			AdapterView<?> page = shownPage(p);
			assertTrue("last page of " + p.getAdapter().getCount() + " is empty", page != null);
		}
		guide.dismiss();
		// A guide shown on this second visit would be a new latest popup; finding the same one
		// shows it did not appear.
		fromHome(R.id.ly_frame);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(guide, shadowOf(select.getApplication()).getLatestPopupWindow());
	}

	/** Recreated by the system, both pickers show the same second page: its frames, background and selection. */
	@Test
	public void framePickerPagesSurviveRecreation() throws Exception {
		Device.photos(Color.RED);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		home.findViewById(R.id.ly_frame).performClick();
		ActivityController<FrameSelectActivity> c = Robolectric.buildActivity(FrameSelectActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().visible();
		// Both pagers are moved to their second page and captured before recreation.
		int[] pagers = {R.id.pager_frame, R.id.pager_background};
		Bitmap[] before = new Bitmap[2];
		for (int k = 0; k < 2; k++) {
			((ViewPager) c.get().findViewById(pagers[k])).setCurrentItem(1, false);
			idle();
			before[k] = shot(shownPage(c.get().findViewById(pagers[k])));
		}
		// recreate destroys and rebuilds the activity through saved instance state; c.get() then
		// returns the new instance.
		c.recreate();
		idle();
		// A delta of 0 allows not a single differing pixel.
		for (int k = 0; k < 2; k++)
			assertEquals(0f, changed(before[k], shot(shownPage(c.get().findViewById(pagers[k])))), 0f);
	}

	/** The filter thumbnails follow the tapped photo; a failed or empty gallery pick closes the dialog. */
	@Test
	public void editBarFollowsPhotoAndFailedPick() throws Exception {
		Device.photos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		Activity select = fromHome(R.id.ly_frame);
		ViewPager p = select.findViewById(R.id.pager_frame);
		p.setCurrentItem(1, false);
		idle();
		AdapterView<?> page2 = shownPage(p);
		tapItem(page2, 3); // the four-photo frame
		Activity frame = pick(next(select), 4);
		View collage = frame.findViewById(R.id.collageView);
		// Waits until the cell around (0.7, 0.65) shows red, so the photos are placed before cells
		// are tapped.
		until(() -> near(at(shot(collage), 0.7f, 0.65f), Color.RED));
		touch(collage, 0.3f, 0.35f);
		frame.findViewById(R.id.edit_item_filter).performClick();
		idle();
		View filters = frame.findViewById(R.id.filterList);
		// With the cell at (0.3, 0.35) selected, the first filter thumbnail shows its photo,
		// yellow; after the other cell is tapped it shows red.
		assertTrue(near(at(shot(stripItem(filters, 0)), 0.5f, 0.4f), Color.YELLOW));
		touch(collage, 0.7f, 0.65f);
		assertTrue(near(at(shot(stripItem(filters, 0)), 0.5f, 0.4f), Color.RED));

		frame.findViewById(R.id.edit_item_gallery).performClick();
		Intent pickIntent = shadowOf(frame).getNextStartedActivity();
		// Storage is removed after the picker intent starts, so handling the result finds no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(frame).receiveResult(pickIntent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		idle();
		assertEquals(frame.getString(R.string.warning_no_sdmemory), ShadowToast.getTextOfLatestToast());
		assertNull(((FragmentActivity) frame).getSupportFragmentManager().findFragmentByTag("process_dialog"));
		frame.findViewById(R.id.edit_item_gallery).performClick();
		// An OK result without data must also leave no progress dialog.
		shadowOf(frame).receiveResult(shadowOf(frame).getNextStartedActivity(), Activity.RESULT_OK, null);
		idle();
		assertNull(((FragmentActivity) frame).getSupportFragmentManager().findFragmentByTag("process_dialog"));
	}
}
