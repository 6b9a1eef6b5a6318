/*
 * Holds the colour as HSV in mHsv plus a separate alpha. Dragging across the bar changes hue,
 * dragging across the square changes saturation and value, and the view repaints after each
 * change. Each drag step also passes the new colour to the overridable onColorPicking hook, while
 * the listener hears only the colour current at onOKClick. setColor resets both the edited colour
 * and the starting colour shown in the left half of the preview strip. The three layout rects are
 * set in onSizeChanged and read by both drawing and touch handling.
 */
package com.miribex.lib.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.lib.widget.listener.OnColorChangedListener;

/**
 * HSV colour picker for a dialog: saturation/value square, hue bar, and a strip with the starting
 * colour (left) and the picked one (right). The colour is reported only by onOKClick.
 */
public class ColorPickerDialogView extends View {

    private OnColorChangedListener mListener;
    /**
     * Hue 0..360, saturation and value 0..1, in the layout Color.colorToHSV fills.
     */
    private final float[] mHsv = new float[3];
    private int mOldColor;
    private int mAlpha = 0xFF;
    private boolean mAlphaVisible = true;
    private boolean mHexEnabled = true;

    private final float mDp;
    private final RectF mSvRect = new RectF(), mHueRect = new RectF(), mPreviewRect = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture, so a drag that leaves its area keeps
     * editing it with clamped values.
     */
    private int mTracking; // 0 none, 1 square, 2 hue bar

    public ColorPickerDialogView(Context context, int initialColor) {
        super(context);
        mDp = context.getResources().getDisplayMetrics().density;
        setColor(initialColor);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** Without the alpha slider the picked colour is reported opaque. */
    public void setAlphaSliderVisible(boolean visible) {
        mAlphaVisible = visible;
    }

    /** Shows the picked colour's hex value in the preview strip. */
    public void setHexValueEnabled(boolean enabled) {
        mHexEnabled = enabled;
        invalidate();
    }

    public void setColor(int color) {
        mOldColor = color;
        mAlpha = Color.alpha(color);
        Color.colorToHSV(color, mHsv);
        invalidate();
    }

    private int getColor() {
        // With the slider hidden, the alpha kept from setColor is replaced by 0xFF.
        return Color.HSVToColor(mAlphaVisible ? mAlpha : 0xFF, mHsv);
    }

    public void onOKClick() {
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    /** Called while the user changes the colour. */
    protected void onColorPicking(int color) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (300 * mDp) : MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 260 dp whatever the spec asks; width falls back to 300 dp only when the
        // parent leaves it unspecified.
        setMeasuredDimension(w, (int) (260 * mDp));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float pad = 12 * mDp;
        mSvRect.set(pad, pad, w - pad, pad + 160 * mDp);
        mHueRect.set(pad, mSvRect.bottom + pad, w - pad, mSvRect.bottom + pad + 24 * mDp);
        // With h at 260 dp the square spans 12..172 dp, the hue bar 184..208 dp and the preview
        // 220..248 dp, a 28 dp strip.
        mPreviewRect.set(pad, mHueRect.bottom + pad, w - pad, h - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = mPaint;
        // square: pure hue, white to the left, black to the bottom
        p.setShader(null);
        p.setColor(Color.HSVToColor(new float[]{mHsv[0], 1f, 1f}));
        canvas.drawRect(mSvRect, p);
        // Fades the hue to white towards the left, so the left edge is saturation 0, as touch
        // handling maps it.
        p.setShader(new LinearGradient(mSvRect.left, 0, mSvRect.right, 0, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(mSvRect, p);
        // Darkens to black towards the bottom, matching value 1 at the top and 0 at the bottom.
        p.setShader(new LinearGradient(0, mSvRect.top, 0, mSvRect.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(mSvRect, p);
        // hue bar
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) {
            // Seven stops at 0, 60, ... 360 degrees, so both ends of the bar are red.
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        p.setShader(new LinearGradient(mHueRect.left, 0, mHueRect.right, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(mHueRect, p);
        p.setShader(null);
        // preview: old | new
        float mid = mPreviewRect.centerX();
        // Alpha is forced to full so a translucent colour still shows its hue.
        p.setColor(mOldColor | 0xFF000000);
        canvas.drawRect(mPreviewRect.left, mPreviewRect.top, mid, mPreviewRect.bottom, p);
        int color = getColor();
        p.setColor(color | 0xFF000000);
        canvas.drawRect(mid, mPreviewRect.top, mPreviewRect.right, mPreviewRect.bottom, p);
        if (mHexEnabled) {
            // Black text on bright, weakly saturated colours, white text otherwise.
            p.setColor(mHsv[2] > 0.6f && mHsv[1] < 0.5f ? Color.BLACK : Color.WHITE);
            p.setTextSize(14 * mDp);
            canvas.drawText(String.format("#%08X", color), mid + 6 * mDp, mPreviewRect.centerY() + 5 * mDp, p);
        }
        // markers
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2 * mDp);
        p.setColor(mHsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mSvRect.left + mHsv[1] * mSvRect.width(), mSvRect.top + (1 - mHsv[2]) * mSvRect.height(), 6 * mDp, p);
        float hx = mHueRect.left + mHsv[0] / 360f * mHueRect.width();
        p.setColor(Color.BLACK);
        canvas.drawRect(hx - 3 * mDp, mHueRect.top - 2 * mDp, hx + 3 * mDp, mHueRect.bottom + 2 * mDp, p);
        p.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // After a down outside both areas, the false returned below leaves the rest of the
            // gesture to other handlers.
            mTracking = mSvRect.contains(x, y) ? 1 : mHueRect.contains(x, y) ? 2 : 0;
        }
        if (mTracking == 1) {
            mHsv[1] = clamp((x - mSvRect.left) / mSvRect.width());
            // The top edge maps to value 1 and the bottom to 0; a touch a quarter of the way down
            // gives 0.75.
            mHsv[2] = 1 - clamp((y - mSvRect.top) / mSvRect.height());
        } else if (mTracking == 2) {
            // Scaled by 359.9 so hue stays below 360; the bar's midpoint gives 179.95.
            mHsv[0] = clamp((x - mHueRect.left) / mHueRect.width()) * 359.9f;
        } else {
            return false;
        }
        onColorPicking(getColor());
        invalidate();
        return true;
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }
}
