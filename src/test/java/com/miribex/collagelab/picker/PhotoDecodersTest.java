/*
 * Checks the bitmap decoders against a small photo library that the test builds itself: a
 * landscape image tagged with a 90 degree EXIF rotation and a file that is not a JPEG. The first
 * test requires upright, size-bounded results from both cropping helpers, reached through a
 * content uri and through a file uri. The second requires null for unreadable input, both from the
 * single decoders and per entry from the async batch task. The batch task is awaited by sleeping
 * and idling the main looper until its listener stores a result.
 */
package com.miribex.collagelab.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.miribex.collagelab.Device;
import com.miribex.lib.bitmap.AsyncBitmapCut;
import com.miribex.lib.bitmap.BitmapCrop;
import com.miribex.lib.bitmap.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The decoders the editors run on the picked uris. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDecodersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The tests pair id n with pn.jpg: 1 is the green photo, 2 the rotated one, 3 the corrupt one
     * and 9 has no file behind it.
     */
    private static Uri media(int id) {
        return Uri.parse("content://media/external/images/media/" + id);
    }

    /** p1.jpg green; p2.jpg 400x300, left half red, right half blue, EXIF "rotate 90"; p3.jpg corrupt. */
    private static File library() throws Exception {
        File dir = Device.photos(Color.GREEN);
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Fills x 200..400, so the right half is blue and the left half stays red.
        new Canvas(bmp).drawRect(200, 0, 400, 300, blue);
        File p2 = new File(dir, "p2.jpg");
        try (FileOutputStream out = new FileOutputStream(p2)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The tag is added after compress has written the file, and saveAttributes rewrites that
        // file in place.
        ExifInterface exif = new ExifInterface(p2.getAbsolutePath());
        // Rotating 90 degrees clockwise turns the 400x300 image into 300x400, with the red left
        // half on top and the blue right half at the bottom.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Plain text under a .jpg name, so any decode attempt fails.
        Files.write(new File(dir, "p3.jpg").toPath(), "not a jpeg".getBytes());
        return dir;
    }

    /**
     * Samples the middle column at 10% and 90% of the height, allowing 40 levels of JPEG drift;
     * only the red channel is checked on top and only the blue channel below.
     */
    private static void assertRedOverBlue(Bitmap bmp) {
        int x = bmp.getWidth() / 2;
        assertEquals(255, Color.red(bmp.getPixel(x, bmp.getHeight() / 10)), 40);
        assertEquals(255, Color.blue(bmp.getPixel(x, bmp.getHeight() * 9 / 10)), 40);
    }

    @Test
    public void photosComeUprightAndNoLargerThanAsked() throws Exception {
        File dir = library();
        // Through the media row (content uri) and through the file's own EXIF (file uri).
        for (Uri uri : new Uri[]{media(2), Uri.fromFile(new File(dir, "p2.jpg"))}) {
            // With the rotation applied, 300x400 is scaled so its longer side is 300: the width
            // becomes 300*300/400 = 225.
            Bitmap item = BitmapCrop.CropItemImage(ctx, uri, 300);
            assertEquals(uri + " width", 225, item.getWidth());
            assertEquals(uri + " height", 300, item.getHeight());
            assertRedOverBlue(item);

            // The square output must also show red over blue, so the EXIF rotation has to reach
            // this path as well.
            Bitmap square = BitmapCrop.CropSquareImage(ctx, uri, 100);
            assertEquals(100, square.getWidth());
            assertEquals(100, square.getHeight());
            assertRedOverBlue(square);
        }
    }

    @Test
    public void unreadablePhotosGiveNull() throws Exception {
        File dir = library();
        // A corrupt file, and an id with no row.
        for (Uri uri : new Uri[]{media(3), media(9)}) {
            assertNull(uri.toString(), BitmapCrop.CropItemImage(ctx, uri, 300));
            assertNull(uri.toString(), BitmapCrop.CropSquareImage(ctx, uri, 100));
        }
        assertNull(BitmapUtil.sampleZoomFromFile(new File(dir, "p3.jpg").getAbsolutePath(), 100));

        // The template editor's task keeps one entry per uri, in order, null for the bad one.
        final List<?>[] result = new List<?>[1];
        AsyncBitmapCut.AsyncBitmapCutExecute(ctx, Arrays.asList(media(3), media(1)), 300,
                new AsyncBitmapCut.OnBitmapCutListener() {
                    public void onBitmapCutStart() {}
                    public void onBitmapCutSuccess(List<Bitmap> list) { result[0] = list; }
                    public void onBitmapCutFail() {}
                });
        // Polls for up to 200 * 50 ms = 10 s; each idle runs whatever the task has posted to the
        // main looper. If the listener never fires, result[0] stays null and the size check below
        // throws.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, result[0].size());
        // The corrupt id 3 keeps its slot as null, so the entries stay aligned with the uri list.
        assertNull(result[0].get(0));
        Bitmap green = (Bitmap) result[0].get(1);
        assertNotNull(green);
        assertEquals(255, Color.green(green.getPixel(10, 10)), 40);
    }
}
