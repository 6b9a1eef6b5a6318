package com.miribex.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.filter.listener.OnPostFilteredListener;

/**
 * Applies a colour filter with a ColorMatrix. The result is always a new bitmap of the source's
 * size; the source is left alone.
 */
public class GPUFilter {

    /** The colour matrix of a filter type. */
    private static ColorMatrix colorMatrixForType(GPUFilterType type) {
        ColorMatrix cm = new ColorMatrix();
        switch (type) {
            case GRAY:
                cm.setSaturation(0);
                break;
            case SEPIA:
                cm.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case WARM:
                cm.set(new float[]{
                        1.1f, 0, 0, 0, 20,
                        0, 1.0f, 0, 0, 5,
                        0, 0, 0.8f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case COLD:
                cm.set(new float[]{
                        0.8f, 0, 0, 0, 0,
                        0, 1.0f, 0, 0, 5,
                        0, 0, 1.1f, 0, 20,
                        0, 0, 0, 1, 0});
                break;
            case INVERT:
                cm.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return cm;
    }

    /** A new bitmap holding src with the filter applied; src itself when it is null or recycled. */
    public static Bitmap filterForType(Context context, Bitmap src, GPUFilterType type) {
        if (src == null || src.isRecycled()) return src;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixForType(type)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** Filters on a worker thread and hands the result to listener on the UI thread. */
    public static void asyncFilterForType(final Context context, final Bitmap src,
                                          final GPUFilterType type, final OnPostFilteredListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filterForType(context, src, type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.postFiltered(result);
                    }
                });
            }
        }).start();
    }
}
