/*
 * Keeps an ordered list of placed stickers, each a Sticker plus a matrix from bitmap pixels to
 * view pixels, and paints them between a background (colour, then stretched or tiled bitmap) and
 * an optional foreground bitmap. Callers set the background and foreground, add stickers, call
 * startRender so onDraw runs, and export with getResultBitmap. A touch down picks the topmost hit
 * sticker as the selection, and later moves edit its matrix in place. The callback hears of downs
 * on a sticker, releases after one, taps on empty space, and taps on the delete button drawn at
 * the selection's top-right corner.
 */
package com.miribex.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.miribex.lib.sticker.core.Sticker;
import com.miribex.lib.sticker.core.StickerRenderable;
import com.miribex.lib.sticker.util.StickerStateCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Background, stickers and foreground of the free collage. It draws in onDraw like a plain view
 * (not on its own surface), so the picture is part of the view tree and of screenshots. One finger
 * drags the touched sticker, two fingers scale and rotate the selected one about its centre.
 */
public class StickersSurfaceView extends SurfaceView {

    /**
     * Drawing order, bottom to top. Hit testing walks it from the end, so where stickers overlap
     * the one added last is picked.
     */
    private final List<StickerRenderable> mStickers = new ArrayList<StickerRenderable>();
    /**
     * Null or an entry of mStickers; each removal method in this class clears it when it removes
     * that entry.
     */
    private StickerRenderable mSelected;
    private StickerStateCallback mCallback;

    private int mBgColor = Color.WHITE;
    private Bitmap mBgBitmap;
    private boolean mBgTile;
    /**
     * Size of the whole scene; zero means the view's own size, both in onDraw and in the export.
     */
    private int mWidth, mHeight;
    private Bitmap mForeBitmap;
    /**
     * The foreground is stretched into the rect from the origin to this size.
     */
    private int mForeWidth, mForeHeight;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float mDensity;

    // touch state
    private boolean mDownOnButton, mDownOnNothing;
    /**
     * mStartDist and mStartAngle hold the finger spacing and angle when the second finger went
     * down; mStartDist 0 means no pinch is active.
     */
    private float mLastX, mLastY, mStartDist, mStartAngle;
    /**
     * Selected sticker's matrix at pinch start; each move rebuilds from it, so scale and rotation
     * do not compound across events.
     */
    private final Matrix mStartMatrix = new Matrix();

    public StickersSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void startRender() {
        // SurfaceView skips onDraw by default; the scene is drawn in the view tree.
        setWillNotDraw(false);
    }

    public void onShow() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setStickerCallBack(StickerStateCallback callback) {
        mCallback = callback;
    }

    /** Sets the colour under the scene, instead of a View background over it. */
    @Override
    public void setBackgroundColor(int color) {
        mBgColor = color;
        mBgBitmap = null;
        invalidate();
    }

    /**
     * w and h size the whole scene, not only the background: onDraw and getResultBitmap use them
     * when positive.
     */
    public void setBackgroundBitmap(int bgColor, Bitmap bitmap, int w, int h, int photoBorderColor, boolean isTile) {
        mBgColor = bgColor;
        mBgBitmap = bitmap;
        mWidth = w;
        mHeight = h;
        mBgTile = isTile;
        invalidate();
    }

    public void setForeGroundBitmap(Bitmap bitmap, int w, int h) {
        mForeBitmap = bitmap;
        mForeWidth = w;
        mForeHeight = h;
        invalidate();
    }

    /** pan places the bitmap's top-left; rotate and scale turn it about its centre. */
    public void addSticker(Sticker sticker, Matrix rotate, Matrix pan, Matrix scale) {
        // Built as translate by minus the centre, scale, rotate, translate back, then pan. For a
        // 100x60 bitmap with scale 2, the centre (50,30) stays put and the top-left goes to
        // (-50,-30) before pan.
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        Matrix m = new Matrix();
        m.setTranslate(-cx, -cy);
        m.postConcat(scale);
        m.postConcat(rotate);
        m.postTranslate(cx, cy);
        m.postConcat(pan);
        mStickers.add(new StickerRenderable(sticker, m));
        invalidate();
    }

    /**
     * The live list, not a copy; changes made through it skip invalidate and the selection
     * bookkeeping.
     */
    public List<StickerRenderable> getStickers() {
        return mStickers;
    }

    public int getStickersCount() {
        return mStickers.size();
    }

    /**
     * Counts user stickers, those without the layout-photo flag.
     */
    public int getStickersNoFreePuzzleCount() {
        int n = 0;
        for (StickerRenderable r : mStickers) {
            if (!r.getSticker().getIsFreePuzzleBitmap()) {
                n++;
            }
        }
        return n;
    }

    public void clearStickers() {
        mStickers.clear();
        mSelected = null;
        invalidate();
    }

    /**
     * An iterator is used because removing inside a for-each over the list would throw
     * ConcurrentModificationException.
     */
    public void clearStickersOnlyFreePuzzle() {
        Iterator<StickerRenderable> it = mStickers.iterator();
        while (it.hasNext()) {
            StickerRenderable r = it.next();
            if (r.getSticker().getIsFreePuzzleBitmap()) {
                it.remove();
                if (r == mSelected) {
                    mSelected = null;
                }
            }
        }
        invalidate();
    }

    public void cancelSelected() {
        mSelected = null;
        invalidate();
    }

    public Sticker getCurRemoveSticker() {
        return mSelected == null ? null : mSelected.getSticker();
    }

    public void removeCurSelectedSticker() {
        if (mSelected != null) {
            mStickers.remove(mSelected);
            mSelected = null;
            invalidate();
        }
    }

    /** Swaps the selected sticker's bitmap; the transform stays. */
    public void replaceCurrentStickerWithImage(Bitmap bitmap) {
        if (mSelected != null && bitmap != null) {
            mSelected.getSticker().setBitmap(bitmap);
            invalidate();
        }
    }

    /** The scene without selection marks, at the size given with the background. */
    public Bitmap getResultBitmap() {
        // createBitmap throws on a zero dimension, which happens before layout when no size was
        // given; the max with 1 avoids that.
        int w = mWidth > 0 ? mWidth : getWidth();
        int h = mHeight > 0 ? mHeight : getHeight();
        Bitmap result = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        // Sticker matrices are in view pixels, so stickers land where they show on screen only
        // when w and h equal the view size.
        drawScene(new Canvas(result), w, h);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = mWidth > 0 ? mWidth : getWidth();
        int h = mHeight > 0 ? mHeight : getHeight();
        drawScene(canvas, w, h);
        // The frame uses the framed rect's corners mapped through the matrix, so it follows
        // rotation; the loop joins each corner to the next and wraps from the fourth to the first
        // by modulo 8.
        if (mSelected != null && usable(mSelected.getSticker().getBitmap())) {
            Sticker s = mSelected.getSticker();
            float[] pts = corners(s);
            mSelected.getMatrix().mapPoints(pts);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2 * mDensity);
            p.setColor(Color.rgb(0, 200, 0));
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(pts[i], pts[i + 1], pts[(i + 2) % 8], pts[(i + 3) % 8], p);
            }
            // delete button at the top-right corner
            float r = buttonRadius();
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.rgb(220, 40, 40));
            // pts[2], pts[3] is the mapped top-right corner, the same point onButton tests.
            canvas.drawCircle(pts[2], pts[3], r, p);
            p.setColor(Color.WHITE);
            // Each stroke of the X spans 2d = 0.9 r on each axis: with r = 30 px the X fills a 27
            // px square.
            float d = r * 0.45f;
            canvas.drawLine(pts[2] - d, pts[3] - d, pts[2] + d, pts[3] + d, p);
            canvas.drawLine(pts[2] - d, pts[3] + d, pts[2] + d, pts[3] - d, p);
        }
    }

    private void drawScene(Canvas canvas, int w, int h) {
        // Colour first, then the background bitmap, then stickers in list order, then the
        // foreground, which covers every sticker.
        canvas.drawColor(mBgColor);
        if (usable(mBgBitmap)) {
            if (mBgTile) {
                Paint p = new Paint();
                // With no shader matrix, tiles keep their bitmap size and repeat from the canvas
                // origin; they are not scaled to w by h.
                p.setShader(new BitmapShader(mBgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(0, 0, w, h, p);
            } else {
                canvas.drawBitmap(mBgBitmap, null, new RectF(0, 0, w, h), mPaint);
            }
        }
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (StickerRenderable r : mStickers) {
            Sticker s = r.getSticker();
            Bitmap b = s.getBitmap();
            // A sticker with a null or recycled bitmap stays in the list but is neither drawn nor
            // hit.
            if (!usable(b)) {
                continue;
            }
            canvas.save();
            // With the matrix applied, frame and bitmap are drawn in bitmap pixels from the
            // origin; save and restore keep one sticker's transform off the next.
            canvas.concat(r.getMatrix());
            // Only layout photos get the frame: a filled rect of borderColor grown by the margins
            // and drawn under the bitmap, so only the margins show.
            if (s.getIsFreePuzzleBitmap()) {
                border.setColor(s.borderColor);
                canvas.drawRect(-s.marginLeft, -s.marginTop, b.getWidth() + s.marginRight,
                        b.getHeight() + s.marginBottom, border);
            }
            canvas.drawBitmap(b, 0, 0, mPaint);
            canvas.restore();
        }
        if (usable(mForeBitmap)) {
            canvas.drawBitmap(mForeBitmap, null, new RectF(0, 0, mForeWidth, mForeHeight), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // First pointer only; used for down, one-finger drag and up.
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the delete button skips hit testing and keeps the selection; moves are
                // then ignored until up.
                mDownOnButton = mSelected != null && onButton(x, y);
                mDownOnNothing = false;
                if (mDownOnButton) {
                    break;
                }
                // Any other down replaces the selection, possibly with null, so tapping empty
                // space deselects.
                mSelected = hit(x, y);
                if (mSelected == null) {
                    mDownOnNothing = true;
                } else if (mCallback != null) {
                    mCallback.onImageDown(mSelected.getSticker());
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger does not reset the start
                // values.
                if (mSelected != null && event.getPointerCount() == 2) {
                    mStartDist = spacing(event);
                    mStartAngle = angle(event);
                    mStartMatrix.set(mSelected.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelected == null || mDownOnButton) {
                    break;
                }
                // With two or more pointers but no pinch start, as after one of three fingers
                // lifts, neither branch runs and the sticker stays put.
                if (event.getPointerCount() >= 2 && mStartDist > 0) {
                    // The pivot is the bitmap centre mapped through the start matrix, so it stays
                    // fixed during the pinch. Fingers 200 px apart at start and 300 now give s =
                    // 1.5, applied to the start matrix.
                    float[] c = {mSelected.getSticker().getWidth() / 2f, mSelected.getSticker().getHeight() / 2f};
                    mStartMatrix.mapPoints(c);
                    float s = spacing(event) / mStartDist;
                    Matrix m = mSelected.getMatrix();
                    m.set(mStartMatrix);
                    m.postScale(s, s, c[0], c[1]);
                    // Rotation is the change in angle of the line from finger 0 to finger 1, in
                    // degrees.
                    m.postRotate(angle(event) - mStartAngle, c[0], c[1]);
                } else if (event.getPointerCount() == 1) {
                    // Moves by the delta since the last event, then stores this point as the new
                    // base.
                    mSelected.getMatrix().postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger goes on dragging from where it is
                mStartDist = 0;
                // With two fingers, the one that stays is index 1 if index 0 lifted, else index 0.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
                mStartDist = 0;
                if (mCallback == null) {
                    break;
                }
                // A press that began on the button counts only if it also ends within the button's
                // hit radius.
                if (mDownOnButton) {
                    if (mSelected != null && onButton(x, y)) {
                        mCallback.editButtonClicked();
                    }
                } else if (mSelected != null) {
                    // Reported even after a drag, since any up after a down on a sticker lands
                    // here.
                    mCallback.stickerSelected(mSelected.getSticker());
                } else if (mDownOnNothing) {
                    mCallback.noStickerSelected();
                }
                break;
        }
        return true;
    }

    /** Topmost sticker whose framed rect holds the point. */
    private StickerRenderable hit(float x, float y) {
        Matrix inv = new Matrix();
        // The inverse matrix maps the touch into bitmap pixels, where the framed rect is
        // axis-aligned. A matrix that cannot be inverted, as one scaled to 0, leaves its sticker
        // unhittable.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            StickerRenderable r = mStickers.get(i);
            Sticker s = r.getSticker();
            if (!usable(s.getBitmap()) || !r.getMatrix().invert(inv)) {
                continue;
            }
            float[] p = {x, y};
            inv.mapPoints(p);
            if (p[0] >= -s.marginLeft && p[0] <= s.getWidth() + s.marginRight
                    && p[1] >= -s.marginTop && p[1] <= s.getHeight() + s.marginBottom) {
                return r;
            }
        }
        return null;
    }

    private boolean onButton(float x, float y) {
        if (!usable(mSelected.getSticker().getBitmap())) {
            return false;
        }
        float[] pts = corners(mSelected.getSticker());
        mSelected.getMatrix().mapPoints(pts);
        // The hit radius is 1.5 times the drawn one: at density 2 the circle has radius 24 px, but
        // taps within 36 px of its centre count.
        return Math.hypot(x - pts[2], y - pts[3]) <= buttonRadius() * 1.5f;
    }

    /** Corners of the framed rect: top-left, top-right, bottom-right, bottom-left. */
    private static float[] corners(Sticker s) {
        float l = -s.marginLeft, t = -s.marginTop;
        float r = s.getWidth() + s.marginRight, b = s.getHeight() + s.marginBottom;
        return new float[]{l, t, r, t, r, b, l, b};
    }

    private float buttonRadius() {
        return 12 * mDensity;
    }

    /**
     * Drawing and hit tests go through this, so they pass over null or recycled bitmaps.
     */
    private static boolean usable(Bitmap b) {
        return b != null && !b.isRecycled();
    }

    /**
     * Distance between pointers 0 and 1; further fingers are ignored.
     */
    private static float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    /**
     * atan2 gives -180 to 180 degrees, so a turn past the wrap jumps, e.g. 170 to -170 is -340;
     * postRotate by -340 looks the same as by +20.
     */
    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
