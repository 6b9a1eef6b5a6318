/*
 * Runs the free-form collage screen end to end under Robolectric. open() goes from Home to Free,
 * picks three generated photos (red, green, blue) and waits until blue is drawn, leaving the
 * activity in a and the collage view in s. Most checks render s to a bitmap and locate each photo
 * by colour, using find's bounding box and pixel count to tell where a photo sits and whether it
 * is shown. The tests cover shuffle and layouts, ratio and save, backgrounds, back-key order,
 * filters, deleting and stickers, and several store screenshots through Device.
 */
package com.miribex.collagelab.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.FreeActivity;
import com.miribex.collagelab.activity.HomeActivity;
import com.miribex.collagelab.activity.MyStickerActivity;
import com.miribex.collagelab.activity.ShareActivity;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.lib.widget.colorpicker.ColorPickerDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The free collage jobs, from the launcher on, with red, green and blue photos. */
@RunWith(RobolectricTestRunner.class)
public class FreeCollageTest {
    /**
     * Expected colour of the first background, read at a corner pixel where no photo lies.
     */
    static final int BG0 = 0xfff2f2f2;

    /**
     * Set by open(); each instance helper reads a and s, so every test must call open() first.
     */
    FreeActivity a;
    View s;

    static void idle() {
        // Runs only tasks already due on the main looper and does not advance its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity start(Intent i) throws Exception {
        // Builds whatever activity the intent names, so the picker and the editor start without
        // their classes being named here.
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().visible().get();
    }

    /** Home, Free, picks the three photos, done: the free collage once laid out. */
    void open() throws Exception {
        Device.photos(Color.RED, Color.GREEN, Color.BLUE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.ly_free).performClick();
        Activity picker = start(shadowOf(home).getNextStartedActivity());
        idle();
        GridView grid = picker.findViewById(android.R.id.list);
        // Grid items 0 to 2 are picked, each clicked with the adapter's own item id.
        for (int i = 0; i < 3; i++) grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
        picker.findViewById(android.R.id.button1).performClick();
        a = (FreeActivity) start(shadowOf(picker).getNextStartedActivity());
        s = a.findViewById(R.id.freedomPuzzle);
        // Photos load asynchronously, so the loop sleeps and drains the looper up to 200 times
        // (about 10 s) until find's count, index 4, shows any near-blue pixel.
        for (int i = 0; i < 200 && find(Color.BLUE)[4] == 0; i++) { Thread.sleep(50); idle(); }
    }

    /** What the collage shows. */
    Bitmap shot() {
        Bitmap b = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view into a fresh bitmap captures the composed collage on its own.
        s.draw(new Canvas(b));
        return b;
    }

    static boolean near(int c, int want) {
        // Each channel must differ by less than 40; (230, 20, 30) counts as red, but (200, 0, 0)
        // does not, since 255 − 200 = 55.
        return Math.abs(Color.red(c) - Color.red(want)) < 40 && Math.abs(Color.green(c) - Color.green(want)) < 40
                && Math.abs(Color.blue(c) - Color.blue(want)) < 40;
    }

    /** {minX, minY, maxX, maxY, count} of the pixels near the colour. */
    static int[] find(Bitmap b, int color) {
        // Minimums start at the size and maximums at −1, so with no match the box stays inverted
        // and the count stays 0.
        int[] r = {b.getWidth(), b.getHeight(), -1, -1, 0};
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (near(b.getPixel(x, y), color)) {
                    r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y); r[4]++;
                }
        return r;
    }

    int[] find(int color) {
        // Before layout the width is 0 and createBitmap would throw, so an all-zero array stands
        // for nothing found.
        return s.getWidth() == 0 ? new int[5] : find(shot(), color);
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are view pixels; a down and an up 50 ms apart are dispatched straight to the
        // view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    void tapPhoto(int color) {
        int[] r = find(color);
        // Taps the centre of the colour's box; a box from (10,20) to (110,120) is tapped at
        // (60,70).
        tap(s, (r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f);
    }

    /** Selects the (upright) photo and taps the delete button at its top-right corner. */
    void delete(int color) {
        tapPhoto(color);
        // The box is measured again after the tap, since selecting can change what is drawn.
        int[] r = find(color);
        // The delete button is expected 3 px right of and above the box's top-right corner, which
        // matches only while the photo is upright.
        tap(s, r[2] + 3, r[1] - 3);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    void item(int listId, int pos) {
        ((ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0)).getChildAt(pos).performClick();
        idle();
    }

    void back() {
        // Goes through onKeyDown, so the activity's own back handling decides what closes.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void startShowsThePhotosOnTheFirstBackground() throws Exception {
        open();
        Device.screenshot(a, "free_start");
        assertEquals(300, s.getWidth());
        assertEquals(300, s.getHeight());
        int[] l = new int[2];
        s.getLocationInWindow(l);
        // The top edge is at y ≥ 50 in window coordinates, below the title bar.
        assertTrue("collage under the title bar", l[1] >= 50);
        // Over 5000 near pixels of each colour means every photo is drawn at a sizable area.
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE}) assertTrue(find(c)[4] > 5000);
        // Exact match with no tolerance: the corner must be the background colour itself.
        assertEquals(BG0, shot().getPixel(2, 2));
    }

    @Test
    public void shuffleAndLayoutListMoveThePhotos() throws Exception {
        open();
        int[] r0 = find(Color.RED);
        click(R.id.btnRandom);
        int[] r1 = find(Color.RED);
        // The red box's top-left corner is compared as an "x,y" string, so any move of that corner
        // passes.
        assertNotEquals(r0[0] + "," + r0[1], r1[0] + "," + r1[1]);
        click(R.id.ly_free_platestyle);
        item(R.id.plateStyleList, 4);
        Device.screenshot(a, "free_layout");
        int[] r4 = find(Color.RED);
        assertNotEquals(r1[0] + "," + r1[1], r4[0] + "," + r4[1]);
        assertTrue(find(Color.GREEN)[4] > 1000 && find(Color.BLUE)[4] > 1000);
    }

    @Test
    public void ratioSwitchesTheShapeAndTheSavedImage() throws Exception {
        open();
        click(R.id.ly_free_changesize);
        Device.screenshot(a, "free_43");
        // 4:3 checked without division, as width × 4 == height × 3; 300 wide by 400 high gives
        // 1200 on both sides.
        assertEquals(4 * s.getWidth(), 3 * s.getHeight());
        click(R.id.ly_save_share);
        // Save and share leaves the rendered result on the application, and it must keep the same
        // ratio.
        Bitmap out = ((CollageLabApplication) a.getApplication()).getSwapBitmap();
        assertEquals(4 * out.getWidth(), 3 * out.getHeight());
        // A second of looper time lets work started by saving finish before the ratio is switched
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(R.id.ly_free_changesize);
        assertEquals(s.getWidth(), s.getHeight());
        assertTrue(find(Color.RED)[4] > 5000);
    }

    @Test
    public void backgroundImageColourAndGradient() throws Exception {
        open();
        click(R.id.ly_free_bg);
        click(R.id.item_ground);
        item(R.id.imageBgList, 3);
        Device.screenshot(a, "free_bg_image");
        // Image background 3 must give exactly this corner colour.
        assertEquals(0xff333333, shot().getPixel(2, 2));

        click(R.id.item_color);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker view is found by type in the dialog's view tree.
        ColorPickerDialogView picker = findPicker(d.getWindow().getDecorView());
        float dp = a.getResources().getDisplayMetrics().density, w = picker.getWidth();
        // Positions are dp scaled by density: the hue bar sits at 196 dp and is inset 12 dp on
        // each side, and a sixth of its width lands on yellow; at density 1 and width 300 the tap
        // is at x = 12 + 276 / 6 = 58.
        tap(picker, 12 * dp + (w - 24 * dp) / 6, 196 * dp);   // hue bar: yellow
        // The top-right of the colour square, 14 dp in from both edges, gives the full colour of
        // the chosen hue.
        tap(picker, w - 14 * dp, 14 * dp);                     // full colour
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Device.screenshot(a, "free_bg_colour");
        assertTrue(near(shot().getPixel(2, 2), Color.YELLOW));

        click(R.id.item_gradient);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Device.screenshot(a, "free_bg_gradient");
        Bitmap b = shot();
        assertTrue(near(b.getPixel(1, 1), 0xffff8a80));
        assertTrue(near(b.getPixel(b.getWidth() - 2, b.getHeight() - 2), 0xff82b1ff));
        // A background changes only what lies behind the photos, so all three must stay visible.
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE}) assertTrue(find(c)[4] > 5000);
    }

    static ColorPickerDialogView findPicker(View v) {
        // Depth-first search that returns the first match, or null.
        if (v instanceof ColorPickerDialogView) return (ColorPickerDialogView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPickerDialogView p = findPicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    @Test
    public void backClosesTheBackgroundSubPanelFirst() throws Exception {
        open();
        click(R.id.ly_free_bg);
        click(R.id.item_ground);
        // The first back closes only the image sub-panel and leaves the background panel's items.
        back();
        assertNull(a.findViewById(R.id.imageBgList));
        assertNotNull(a.findViewById(R.id.item_color));
        // The second back closes the panel, and only the third reaches the activity, which then
        // finishes.
        back();
        assertNull(a.findViewById(R.id.item_color));
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFilterChangesTheTappedPhotoOnly() throws Exception {
        open();
        tapPhoto(Color.RED);
        // Invert maps red (255,0,0) to cyan (0,255,255), so every red pixel must vanish while the
        // other photos stay unchanged.
        item(R.id.filterList, 5);   // Invert
        Device.screenshot(a, "free_filter");
        assertEquals(0, find(Color.RED)[4]);
        assertTrue(find(Color.CYAN)[4] > 5000);
        assertTrue(find(Color.GREEN)[4] > 5000 && find(Color.BLUE)[4] > 5000);

        click(R.id.ly_save_share);
        Intent share = shadowOf(a).getNextStartedActivity();
        // Saving must start the share screen, matched by class name.
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap out = ((CollageLabApplication) a.getApplication()).getSwapBitmap();
        // The output is square, matching the default ratio.
        assertEquals(out.getWidth(), out.getHeight());
        assertTrue(find(out, Color.CYAN)[4] > 1000 && find(out, Color.GREEN)[4] > 1000 && find(out, Color.BLUE)[4] > 1000);
        assertEquals(0, find(out, Color.RED)[4]);
        // Pixel (3,3) of the output must be the background, within tolerance.
        assertTrue(near(out.getPixel(3, 3), BG0));
        Device.screenshot(start(share), "free_share");
    }

    @Test
    public void aBottomBarTapTakesTheFilterBarOffTheScreen() throws Exception {
        open();
        click(R.id.ly_free_bg);
        tapPhoto(Color.RED);
        assertNotNull(a.findViewById(R.id.filterList));
        // Pressing the background button again closes its panel, and the filter bar goes with it.
        click(R.id.ly_free_bg);     // closes the open background panel
        Device.screenshot(a, "free_filterbar_closed");
        assertNull(a.findViewById(R.id.filterList));
    }

    @Test
    public void deletingStopsAtTheLastPhoto() throws Exception {
        open();
        delete(Color.GREEN);
        assertEquals(0, find(Color.GREEN)[4]);
        assertTrue(find(Color.RED)[4] > 5000 && find(Color.BLUE)[4] > 5000);
        delete(Color.BLUE);
        assertEquals(0, find(Color.BLUE)[4]);
        // While at least two photos remain, no toast has been shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        delete(Color.RED);
        Device.screenshot(a, "free_delete_last");
        // Deleting the last photo is refused with the least_pic message, and red stays drawn.
        assertEquals(a.getString(R.string.least_pic), ShadowToast.getTextOfLatestToast());
        assertTrue(find(Color.RED)[4] > 5000);
    }

    @Test
    public void aStickerFromTheStickerScreenAppears() throws Exception {
        open();
        int sticker = 0xfff44336;
        // This colour must be absent before the sticker is added.
        assertEquals(0, find(sticker)[4]);
        click(R.id.ly_sticker_select_free);
        // The sticker screen is started for a result, so the request is kept to feed the result
        // back.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyStickerActivity.class.getName(), req.intent.getComponent().getClassName());
        Activity screen = start(req.intent);
        GridView grid = (GridView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Tapping the first sticker finishes that screen with a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(screen.isFinishing());
        // The sticker screen's result code and intent are handed back to the free activity, as the
        // system would do.
        shadowOf(a).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        Device.screenshot(a, "free_sticker");
        // The sticker shows, and the red photo is still visible.
        assertTrue(find(sticker)[4] > 1000);
        assertTrue(find(Color.RED)[4] > 1000);
    }
}
