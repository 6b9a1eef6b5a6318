/*
 * Drives the multi-photo picker as a user would, under Robolectric: the free-collage path from the
 * home screen, and the template path, which enforces an exact photo count. Small helpers click
 * grid cells by position, read the counter label and check whether thumbnails have loaded. Before
 * asserting, the tests wait by sleeping and idling the main looper. They then check the result by
 * reading the "uris" string list from the intent that the picker starts.
 */
package com.miribex.collagelab.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.FreeActivity;
import com.miribex.collagelab.activity.HomeActivity;
import com.miribex.collagelab.activity.MyMultiPhotoSelectorActivity;
import com.miribex.collagelab.activity.TemplateActivity;
import com.miribex.collagelab.activity.TemplateSelectActivity;
import com.miribex.collagelab.resource.PuzzleRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The photo picker as reached from the home screen and the template screen. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {
    /**
     * Ids are appended by string concatenation, so MEDIA + 1 is the uri of the first photo.
     */
    private static final String MEDIA = "content://media/external/images/media/";

    /**
     * setup() takes the activity through create, start and resume, and visible() attaches it so
     * views are laid out and can be located on screen.
     */
    private static MyMultiPhotoSelectorActivity picker(Intent intent) {
        return Robolectric.buildActivity(MyMultiPhotoSelectorActivity.class, intent).setup().visible().get();
    }

    /**
     * The child index is used as the position, which holds only while the grid is unscrolled and
     * its first child is position 0.
     */
    private static void tap(GridView grid, int... positions) {
        for (int pos : positions) {
            grid.performItemClick(grid.getChildAt(pos), pos, grid.getItemIdAtPosition(pos));
        }
    }

    /**
     * The counter reads picked over limit, e.g. "2/9".
     */
    private static String count(MyMultiPhotoSelectorActivity picker) {
        return ((TextView) picker.findViewById(android.R.id.text1)).getText().toString();
    }

    /** Home, Free, pick the oldest photo then the newest, done: FreeActivity gets both, in that order. */
    @Test
    public void freeCollageGetsThePickedPhotosInOrder() throws Exception {
        // The photos get ids 1, 2 and 3 in this order, and the grid lists them newest first.
        Device.photos(Color.RED, Color.GREEN, Color.BLUE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.ly_free).performClick();
        MyMultiPhotoSelectorActivity picker = picker(shadowOf(home).getNextStartedActivity());
        GridView grid = picker.findViewById(android.R.id.list);
        // Waits up to 10 s until the first three cells hold a bitmap drawable.
        for (int i = 0; i < 200 && !(thumb(grid, 0) && thumb(grid, 1) && thumb(grid, 2)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything queued after the last thumbnail was set, before the
        // screenshot is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first: blue, green, red, each with its colour on screen.
        Bitmap screen = Device.screenshot(picker, "picker_free");
        int[] colors = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < 3; i++) {
            ImageView thumb = (ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            int[] xy = new int[2];
            thumb.getLocationInWindow(xy);
            // Samples 4 px inside each thumbnail's top-left corner; near() absorbs JPEG noise.
            assertEquals(colors[i], near(screen.getPixel(xy[0] + 4, xy[1] + 4)));
        }
        // Position 2 is red (id 1) and position 0 is blue (id 3).
        tap(grid, 2, 0);
        assertEquals("2/9", count(picker));

        picker.findViewById(android.R.id.button1).performClick();
        Intent free = shadowOf(picker).getNextStartedActivity();
        assertEquals(FreeActivity.class.getName(), free.getComponent().getClassName());
        // The list follows tap order, not grid order.
        assertEquals(Arrays.asList(MEDIA + 1, MEDIA + 3), free.getStringArrayListExtra("uris"));
    }

    private static boolean thumb(GridView grid, int pos) {
        ImageView image = (ImageView) ((ViewGroup) grid.getChildAt(pos)).getChildAt(0);
        // A thumbnail counts as loaded only once its drawable is a BitmapDrawable with a non-null
        // bitmap.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    /**
     * A four-photo template from the template screen: at most four can be picked (a further tap is
     * ignored, a second tap unpicks), done with fewer shows the toast and stays, done with four
     * hands them to TemplateActivity in the order picked.
     */
    @Test
    public void templateNeedsExactlyItsPhotoCount() throws Exception {
        // Five photos, so ids 1..5 sit at grid positions 4..0.
        Device.photos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN);
        TemplateSelectActivity select = Robolectric.buildActivity(TemplateSelectActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = select.findViewById(R.id.pager);
        pager.setCurrentItem(1); // the first four-photo templates
        shadowOf(Looper.getMainLooper()).idle();
        // Child index 1 is taken to be page 1.
        GridView templates = pager.getChildAt(1).findViewById(R.id.gridView);
        int four = 0;
        // Scans forward to the first template stored under template/4/.
        while (!((PuzzleRes) templates.getItemAtPosition(four)).getPuzzlePath().startsWith("template/4/")) {
            four++;
        }
        // The position doubles as the item id.
        templates.performItemClick(templates.getChildAt(four), four, four);
        MyMultiPhotoSelectorActivity picker = picker(shadowOf(select).getNextStartedActivity());
        GridView grid = picker.findViewById(android.R.id.list);

        // Picks ids 1 and 4, half of the four needed.
        tap(grid, 4, 1);
        picker.findViewById(android.R.id.button1).performClick();
        assertEquals("Please choose 4 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());

        // Picks 5 and 3 and fills the template; position 3 (id 2) is then refused, leaving [1, 4,
        // 5, 3].
        tap(grid, 0, 2, 3);
        assertEquals("4/4", count(picker));
        // Tapping position 1 unpicks id 4, and position 3 then adds id 2: [1, 5, 3, 2].
        tap(grid, 1, 3);
        assertEquals("4/4", count(picker));
        picker.findViewById(android.R.id.button1).performClick();
        Intent template = shadowOf(picker).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), template.getComponent().getClassName());
        // Ids run 5..1 down the grid: 3 was refused while four were picked, taken after 1 was unpicked.
        assertEquals(Arrays.asList(MEDIA + 1, MEDIA + 5, MEDIA + 3, MEDIA + 2),
                template.getStringArrayListExtra("uris"));
    }

    /** Snaps a JPEG colour to the nearest pure one. */
    private static int near(int c) {
        // Each channel is thresholded at 128: for example (250, 10, 20) snaps to pure red.
        return Color.rgb(Color.red(c) > 128 ? 255 : 0, Color.green(c) > 128 ? 255 : 0, Color.blue(c) > 128 ? 255 : 0);
    }
}
