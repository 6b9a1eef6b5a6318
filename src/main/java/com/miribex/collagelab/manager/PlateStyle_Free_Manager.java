/*
 * Builds one icon item for each layout ComposeManager_Free produces for a photo count and ratio,
 * kept in the same order so an index picks the matching layout. initManager fills the list,
 * getCount and getRes read it, and each icon is drawn on request by placing coloured rectangles
 * where the layout puts its photos.
 */
package com.miribex.collagelab.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.miribex.collagelab.model.res.ComposeLayoutInfo_Free;
import com.miribex.collagelab.model.res.FrameLayoutInfo_Free;
import com.miribex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One item per layout of ComposeManager_Free for a photo count and ratio, in the same order; its
 * icon draws the layout's photos as rectangles.
 */
public class PlateStyle_Free_Manager {

    /**
     * Photo i takes COLORS[i % 9], so a tenth photo repeats the first colour.
     */
    private static final int[] COLORS = {0xffef5350, 0xff66bb6a, 0xff42a5f5, 0xffffca28,
            0xffab47bc, 0xff26c6da, 0xff8d6e63, 0xffff7043, 0xff78909c};

    private List<WBRes> resList = new ArrayList<WBRes>();

    public PlateStyle_Free_Manager(Context context) {
    }

    /**
     * Until this runs the list is empty and getCount is 0. Each call clears the previous items,
     * and with the current ComposeManager_Free it leaves five items: two grids, a ring, a cascade
     * and a feature layout.
     */
    public void initManager(int photoAmount, ComposeManager_Free.FreeComposeType type) {
        resList.clear();
        List<FrameLayoutInfo_Free> layouts = new ComposeManager_Free().itemsOfPhotoNumber(type, photoAmount);
        for (int i = 0; i < layouts.size(); i++) {
            PlateStyleRes res = new PlateStyleRes(layouts.get(i), type == ComposeManager_Free.FreeComposeType.COMPOSE_43);
            // Names run style0, style1 and so on, matching the layout index.
            res.setName("style" + i);
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    private static class PlateStyleRes extends WBRes {
        private FrameLayoutInfo_Free layout;
        private boolean tall;

        PlateStyleRes(FrameLayoutInfo_Free layout, boolean tall) {
            this.layout = layout;
            this.tall = tall;
        }

        /** The layout drawn at a third of its 306-unit size (4:3 is 408 units tall, moved 51 down). */
        @Override
        public Bitmap getIconBitmap() {
            float k = 1 / 3f;
            Bitmap bmp = Bitmap.createBitmap(102, tall ? 136 : 102, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(0xffeeeeee);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            line.setStyle(Paint.Style.STROKE);
            line.setColor(Color.WHITE);
            for (int i = 0; i < layout.layoutInfos.size(); i++) {
                ComposeLayoutInfo_Free info = layout.layoutInfos.get(i);
                // Half-sizes of a 153 x 115 photo at a third: at scale 1 that is 25.5 by about
                // 19.2 icon pixels.
                float hw = 153 * info.scale * k / 2, hh = 115 * info.scale * k / 2;
                canvas.save();
                // For 4:3 the 51-unit shift comes before the third is taken, so a photo at y 172
                // lands at (172 + 51) / 3, about 74.3, in the 136-pixel icon.
                canvas.translate(info.position.x * k, (info.position.y + (tall ? 51 : 0)) * k);
                // Rotating after the translation turns the rectangle about its own centre.
                canvas.rotate((float) Math.toDegrees(info.rotateRadius));
                fill.setColor(COLORS[i % COLORS.length]);
                canvas.drawRect(-hw, -hh, hw, hh, fill);
                // The white outline keeps overlapping photos of the ring and cascade layouts
                // apart.
                canvas.drawRect(-hw, -hh, hw, hh, line);
                canvas.restore();
            }
            return bmp;
        }
    }
}
