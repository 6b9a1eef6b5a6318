/*
 * Describes one code-drawn background: its pattern constant chooses between a flat fill, a
 * vertical gradient, a 40-pixel repeating tile or a flat fill with a frame overlay, and the same
 * private drawing routines serve the full bitmap, the foreground and the icon. Every bitmap
 * returned is new and belongs to the caller, and none is cached.
 */
package com.miribex.collagelab.model.res;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.miribex.collagelab.manager.Bg_Free_Manager;
import com.miribex.collagelab.manager.ComposeManager_Free.FreeComposeType;
import com.miribex.lib.resource.WBRes;

/**
 * A background of the free collage, drawn in code: a plain colour, a portrait gradient wallpaper,
 * a small tile (stripes, dots, grid) repeated across the view, or a plain colour under a frame
 * foreground. color1 is the ground, color2 the gradient end, pattern or frame colour.
 */
public class ComposeInfo_Free extends WBRes {

    /**
     * draw treats any value other than GRADIENT or a tile pattern as a flat fill, and makeTile
     * draws grid lines for any non-stripe, non-dot value.
     */
    public static final int PLAIN = 0, GRADIENT = 1, STRIPES = 2, DOTS = 3, GRID = 4, FRAME = 5;
    /**
     * Side of the square tile in pixels.
     */
    private static final int TILE = 40;

    private int mPattern;
    private int mColor1, mColor2;
    private int mPhotoBackgroundColor;
    // equal sides: FreeView keeps it as a 3-unit margin around each photo
    private RectF mMarginRectF = new RectF(3, 3, 3, 3);

    public ComposeInfo_Free(String name, int pattern, int color1, int color2, int photoBackgroundColor) {
        setName(name);
        mPattern = pattern;
        mColor1 = color1;
        mColor2 = color2;
        mPhotoBackgroundColor = photoBackgroundColor;
    }

    /**
     * Every item reports Background, including FRAME items that do supply a foreground bitmap.
     */
    public Bg_Free_Manager.BgType getBgType() {
        return Bg_Free_Manager.BgType.Background;
    }

    public boolean getIsTile() {
        return mPattern == STRIPES || mPattern == DOTS || mPattern == GRID;
    }

    /**
     * Only gradients count as wallpaper, which is why getBackgroundBitmap gives them a 408-unit
     * height whatever the ratio.
     */
    public boolean getIsWallpaper() {
        return mPattern == GRADIENT;
    }

    public int getBackgroundColor() {
        return mColor1;
    }

    public int getPhotoBackgroundColor() {
        return mPhotoBackgroundColor;
    }

    public RectF getMarginRectF() {
        return mMarginRectF;
    }

    public void setMarginRectF(RectF rect) {
        mMarginRectF = rect;
    }

    /** A new bitmap: the tile for tiled items, a 306 x 408 wallpaper, else 306 wide in the ratio. */
    public Bitmap getBackgroundBitmap(FreeComposeType type) {
        // Tiles come back at 40 x 40 for either ratio; the caller must repeat them across the
        // view.
        if (getIsTile()) return makeTile();
        Bitmap bmp = Bitmap.createBitmap(306,
                getIsWallpaper() || type == FreeComposeType.COMPOSE_43 ? 408 : 306, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bmp), bmp.getWidth(), bmp.getHeight());
        return bmp;
    }

    public String getForegroundName(FreeComposeType type) {
        // For example, the Frame item gives Frame_frame; items without a frame give null.
        return mPattern == FRAME ? getName() + "_frame" : null;
    }

    /** A new overlay with a transparent middle, or null when the item has no foreground. */
    public Bitmap getForegroundBitmap(FreeComposeType type) {
        if (mPattern != FRAME) return null;
        Bitmap bmp = Bitmap.createBitmap(306, type == FreeComposeType.COMPOSE_43 ? 408 : 306,
                Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bmp), bmp.getWidth(), bmp.getHeight());
        return bmp;
    }

    @Override
    public Bitmap getIconBitmap() {
        // The icon is square for every pattern, and for FRAME it also draws the frame on top so
        // the list shows it.
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        draw(canvas, 100, 100);
        if (mPattern == FRAME) drawFrame(canvas, 100, 100);
        return bmp;
    }

    private void draw(Canvas canvas, int w, int h) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mPattern == GRADIENT) {
            // A top-to-bottom gradient; CLAMP does not matter here because the rectangle spans
            // exactly 0 to h.
            paint.setShader(new LinearGradient(0, 0, 0, h, mColor1, mColor2, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
        } else if (getIsTile()) {
            Bitmap tile = makeTile();
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, w, h, paint);
            // The shader is only read during drawRect, so the tile is released right after
            // drawing.
            tile.recycle();
        } else {
            canvas.drawColor(mColor1);
        }
    }

    private Bitmap makeTile() {
        Bitmap tile = Bitmap.createBitmap(TILE, TILE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(mColor1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor2);
        if (mPattern == STRIPES) {
            // Integer division makes the stripe 13 pixels of each 40, on the left.
            canvas.drawRect(0, 0, TILE / 3, TILE, paint);
        } else if (mPattern == DOTS) {
            // A dot of radius 8 at the tile centre (20, 20).
            canvas.drawCircle(TILE / 2, TILE / 2, TILE / 5, paint);
        } else {
            // Three-pixel lines along the top and left edges only; repeating the tile joins them
            // into a grid with 40-pixel cells.
            canvas.drawRect(0, 0, TILE, 3, paint);
            canvas.drawRect(0, 0, 3, TILE, paint);
        }
        return tile;
    }

    private void drawFrame(Canvas canvas, int w, int h) {
        // Thickness is 6% of the width: 18.36 at 306, 6 on the 100-pixel icon.
        float s = w * 0.06f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mColor2);
        paint.setStrokeWidth(s);
        // Inset by half the stroke so the band covers 0 to s from each edge instead of being half
        // cut off.
        canvas.drawRect(s / 2, s / 2, w - s / 2, h - s / 2, paint);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(s / 4);
        // A white line a quarter as thick, centred 1.5 s in, just inside the band; on the icon it
        // sits at 9 pixels and is 1.5 wide.
        canvas.drawRect(s * 1.5f, s * 1.5f, w - s * 1.5f, h - s * 1.5f, paint);
    }
}
