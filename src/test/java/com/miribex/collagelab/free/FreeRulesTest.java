/*
 * Checks the data behind the free collage without any screen: the built-in layout lists for each
 * ratio and photo count, and the colours produced by several GPU filter types, both directly and
 * through a listener. The layout test also ties each list to the layout strip's manager, whose
 * item count must match.
 */
package com.miribex.collagelab.free;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.miribex.collagelab.manager.ComposeManager_Free.FreeComposeType;
import com.miribex.collagelab.manager.PlateStyle_Free_Manager;
import com.miribex.collagelab.model.res.ComposeLayoutInfo_Free;
import com.miribex.collagelab.model.res.FrameLayoutInfo_Free;
import com.miribex.collagelab.resource.ComposePhotosDataInfo;
import com.miribex.instafilter.GPUFilter;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.filter.listener.OnPostFilteredListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the free collage: layout lists per photo count, filter output. */
@RunWith(RobolectricTestRunner.class)
public class FreeRulesTest {

    @Test
    public void everyPhotoCountHasDistinctLayoutsThatFitAndAListItemEach() {
        PlateStyle_Free_Manager styles = new PlateStyle_Free_Manager(RuntimeEnvironment.getApplication());
        for (FreeComposeType type : FreeComposeType.values()) {
            // Allowed height for positions, 294 for the square type and 345 for the other; x must
            // always stay below 294.
            float h = type == FreeComposeType.COMPOSE_11 ? 294 : 345;
            // Photo counts 1 to 9 are checked for both types.
            for (int n = 1; n <= 9; n++) {
                List<FrameLayoutInfo_Free> list = type == FreeComposeType.COMPOSE_11
                        ? ComposePhotosDataInfo.getFreeComposeInfoList_1_1(n)
                        : ComposePhotosDataInfo.getFreeComposeInfoList_4_3(n);
                String at = type + " n=" + n;
                // At least two layouts are required for every count.
                assertTrue(at, list.size() >= 2);
                Set<String> seen = new HashSet<String>();
                for (FrameLayoutInfo_Free f : list) {
                    // Each layout must place exactly n photos.
                    assertEquals(at, n, f.layoutInfos.size());
                    StringBuilder sig = new StringBuilder();
                    for (ComposeLayoutInfo_Free p : f.layoutInfos) {
                        // Positions must be strictly inside, so 0 or the bound itself fails.
                        assertTrue(at, p.position.x > 0 && p.position.x < 294 && p.position.y > 0 && p.position.y < h);
                        assertTrue(at, p.scale > 0);
                        // Position, scale and rotation are joined into a signature, and
                        // HashSet.add returns false on a repeat, which flags two identical
                        // layouts.
                        sig.append(p.position).append(p.scale).append(p.rotateRadius);
                    }
                    assertTrue(at + " layouts must differ", seen.add(sig.toString()));
                }
                // The manager set up for the same count and type must offer one item per layout.
                styles.initManager(n, type);
                assertEquals(at, list.size(), styles.getCount());
            }
        }
    }

    static int filtered(GPUFilterType type, int color) {
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4×4 bitmap filled with one colour, so any pixel shows the filter's result.
        src.eraseColor(color);
        Bitmap out = GPUFilter.filterForType(null, src, type);
        // The filter must return a new bitmap and leave the source pixels unchanged.
        assertNotSame(src, out);
        assertEquals(color, src.getPixel(1, 1));
        return out.getPixel(1, 1);
    }

    @Test
    public void filtersGiveANewBitmapInTheirColours() throws Exception {
        // c = (200, 100, 40); invert gives 255 minus each channel, which is (55, 155, 215).
        int c = Color.rgb(200, 100, 40);
        assertEquals(c, filtered(GPUFilterType.NOFILTER, c));
        int g = filtered(GPUFilterType.GRAY, c);
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
        int s = filtered(GPUFilterType.SEPIA, c);
        assertTrue(Color.red(s) > Color.green(s) && Color.green(s) > Color.blue(s) && s != c);
        int w = filtered(GPUFilterType.WARM, c), k = filtered(GPUFilterType.COLD, c);
        // Warm must raise red above c's 200 and lower blue below its 40, and cold must do the
        // reverse.
        assertTrue(Color.red(w) > 200 && Color.blue(w) < 40);
        assertTrue(Color.red(k) < 200 && Color.blue(k) > 40);
        assertEquals(Color.rgb(55, 155, 215), filtered(GPUFilterType.INVERT, c));

        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(c);
        final Bitmap[] got = new Bitmap[1];
        // The listener stores its bitmap in a one-element array, so the anonymous class can write
        // it.
        GPUFilter.asyncFilterForType(null, src, GPUFilterType.INVERT, new OnPostFilteredListener() {
            public void postFiltered(Bitmap b) {
                got[0] = b;
            }
        });
        // Polls up to 100 times, 20 ms apart, draining the main looper so a posted callback can
        // run; if none arrives, got[0] stays null and the next line throws.
        for (int i = 0; i < 100 && got[0] == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals(Color.rgb(55, 155, 215), got[0].getPixel(1, 1));
    }
}
