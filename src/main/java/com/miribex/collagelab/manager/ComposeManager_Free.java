package com.miribex.collagelab.manager;

import android.graphics.Point;

import com.miribex.collagelab.model.res.ComposeLayoutInfo_Free;
import com.miribex.collagelab.model.res.FrameLayoutInfo_Free;

import java.util.ArrayList;
import java.util.List;

/**
 * Layouts of the free collage. A position is the photo centre in the 306-unit wide space FreeView
 * uses (a photo is 153 units wide at scale 1), rotation is in radians. FreeView shrinks a photo
 * until it fits inside the view less 12 dp (about 12 units) and, for 4:3, moves it 51 units down
 * after that test, so layouts use a 294 x 294 box, or 294 x 345 for 4:3.
 */
public class ComposeManager_Free {

    public static enum FreeComposeType {
        COMPOSE_11, COMPOSE_43
    }

    private static final float W = 294f;
    // a photo is taken as 4:3 landscape, 153 x 115 units at scale 1
    private static final float PW = 153f, PH = 115f;

    /** A new list of the layouts for photoNum photos, each holding photoNum entries. */
    public List<FrameLayoutInfo_Free> itemsOfPhotoNumber(FreeComposeType type, int photoNum) {
        int n = Math.max(1, photoNum);
        float h = type == FreeComposeType.COMPOSE_43 ? 345f : W;
        List<FrameLayoutInfo_Free> list = new ArrayList<FrameLayoutInfo_Free>();
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + cols - 1) / cols;
        float cw = W / cols, ch = h / rows;
        float gridScale = Math.min(1.8f, Math.min(cw / PW, ch / PH) * 0.92f);
        float small = Math.min(1.2f, 2.0f / (float) Math.sqrt(n) - 0.1f);

        // grid, straight and tilted
        for (int tilt = 0; tilt < 2; tilt++) {
            FrameLayoutInfo_Free f = new FrameLayoutInfo_Free();
            for (int i = 0; i < n; i++) {
                int r = i / cols, c = i % cols;
                int inRow = Math.min(cols, n - r * cols);
                float x = (c + 0.5f + (cols - inRow) / 2f) * cw;
                float y = (r + 0.5f) * ch;
                f.addLayoutInfo(info(x, y, tilt == 0 ? gridScale : gridScale * 0.9f,
                        tilt == 0 ? 0 : (i % 2 == 0 ? -0.12f : 0.12f)));
            }
            list.add(f);
        }
        // ring around the centre
        FrameLayoutInfo_Free ring = new FrameLayoutInfo_Free();
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n - Math.PI / 2;
            float rad = n == 1 ? 0 : 0.8f;
            ring.addLayoutInfo(info(W / 2 + (float) Math.cos(a) * (W / 2 - PW * small / 2) * rad,
                    h / 2 + (float) Math.sin(a) * (h / 2 - PH * small / 2) * rad,
                    n == 1 ? 1.2f : small, 0.2f * ((i % 3) - 1)));
        }
        list.add(ring);
        // diagonal cascade, top left to bottom right
        FrameLayoutInfo_Free cascade = new FrameLayoutInfo_Free();
        for (int i = 0; i < n; i++) {
            float t = n == 1 ? 0.5f : (float) i / (n - 1);
            cascade.addLayoutInfo(info(W * (0.3f + 0.4f * t), h * (0.28f + 0.44f * t),
                    n == 1 ? 1.0f : small, i % 2 == 0 ? -0.25f : 0.25f));
        }
        list.add(cascade);
        // one large photo over a band of small ones
        FrameLayoutInfo_Free feature = new FrameLayoutInfo_Free();
        if (n == 1) {
            feature.addLayoutInfo(info(W / 2, h / 2, 1.4f, 0.1f));
        } else {
            int m = n - 1, k = Math.min(m, 4), bandRows = (m + 3) / 4;
            float bw = W / k, bh = h * 0.4f / bandRows;
            float bs = Math.min(bw / PW, bh / PH) * 0.9f;
            feature.addLayoutInfo(info(W / 2, h * 0.3f, Math.min(1.4f, h * 0.6f / PH * 0.9f), -0.06f));
            for (int j = 0; j < m; j++) {
                int r = j / 4, c = j % 4;
                int inRow = Math.min(k, m - r * 4);
                feature.addLayoutInfo(info((c + 0.5f + (k - inRow) / 2f) * bw, h * 0.6f + (r + 0.5f) * bh,
                        bs, j % 2 == 0 ? 0.06f : -0.06f));
            }
        }
        list.add(feature);
        return list;
    }

    private static ComposeLayoutInfo_Free info(float x, float y, float scale, float radians) {
        ComposeLayoutInfo_Free info = new ComposeLayoutInfo_Free();
        info.position = new Point(Math.round(x), Math.round(y));
        info.scale = scale;
        info.rotateRadius = radians;
        return info;
    }
}
