/*
 * Decodes several photos, keyed by integer, on a background thread through
 * BitmapCrop.CropItemImage and reports to a listener on the UI thread. The listener hears the
 * start in onPreExecute, then gets the whole map at the end. The uris map is read in
 * doInBackground, so changing it while the task runs can break the iteration.
 */
package com.miribex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.Map;
import java.util.TreeMap;

/**
 * 异步加载多张图片，操作主线程调用异步方法AsyncBitmapCropExecute，实现OnBitmapCropListener接口。
 */
public class AsyncBitmapsCrop extends AsyncTask<String, Void, Map<Integer, Bitmap>> {

    private Context context;
    private OnBitmapCropListener listener;
    private Map<Integer, Uri> uris;
    private int maxSize;

    /**
     * Sets the listener before execute(), because execute() calls onPreExecute on the calling
     * thread and onBitmapCropStart would otherwise be missed.
     */
    public static void AsyncBitmapCropExecute(Context context, Map<Integer, Uri> uris, int maxSize, OnBitmapCropListener listener) {
        AsyncBitmapsCrop cropTask = new AsyncBitmapsCrop(context, uris, maxSize);
        cropTask.setOnBitmapCropListener(listener);
        cropTask.execute();
    }

    public AsyncBitmapsCrop(Context context, Map<Integer, Uri> uris, int maxSize) {
        this.context = context;
        this.uris = uris;
        this.maxSize = maxSize;
    }

    public void setOnBitmapCropListener(OnBitmapCropListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onBitmapCropStart();
    }

    @Override
    protected Map<Integer, Bitmap> doInBackground(String... params) {
        // Same keys as uris, iterated in ascending key order; a photo that can't be read is a null
        // entry.
        Map<Integer, Bitmap> bmps = new TreeMap<>();
        // Decoded one after another, and all results stay in memory together: with maxSize 1000
        // and three uris, the map ends up holding three bitmaps, each at most 1000 px on its
        // longer side.
        for (Map.Entry<Integer, Uri> entry : uris.entrySet()) {
            bmps.put(entry.getKey(), BitmapCrop.CropItemImage(context, entry.getValue(), maxSize));
        }
        return bmps;
    }

    @Override
    protected void onPostExecute(Map<Integer, Bitmap> bmps) {
        if (listener != null) {
            if (bmps != null) {
                // Success is reported even when some or all entries are null, so the listener has
                // to check each bitmap.
                listener.onBitmapCropSuccess(bmps);
            } else {
                listener.onBitmapCropFail();
            }
        }
    }

    /**
     * Without cancellation, callbacks come in order: onBitmapCropStart once, then one of
     * onBitmapCropSuccess or onBitmapCropFail.
     */
    public interface OnBitmapCropListener {

        public void onBitmapCropStart();

        public void onBitmapCropSuccess(Map<Integer, Bitmap> bmps);

        public void onBitmapCropFail();

    }
}
