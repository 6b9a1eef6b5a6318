/*
 * Runs BitmapCrop.CropItemImage for one uri on a background thread and hands the bitmap to a
 * listener on the UI thread. The static helper builds the task, sets the listener, then starts it.
 * No params are passed, so doInBackground ignores its String arguments.
 */
package com.miribex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * 异步加载一张图片，操作主线程调用异步方法asyncBitmapCrop，实现OnBitmapCropListener接口。
 */
public class AsyncBitmapCrop extends AsyncTask<String, Void, Bitmap> {

    private Context context;
    private OnBitmapCropListener listener;
    private Uri uri;
    private int maxSize;

    public static void asyncBitmapCrop(Context context, Uri uri, int maxSize, OnBitmapCropListener listener) {
        AsyncBitmapCrop cropTask = new AsyncBitmapCrop(context, uri, maxSize);
        cropTask.setOnBitmapCropListener(listener);
        // An AsyncTask can run only once, so each call builds a new task; execute() is meant to be
        // called from the UI thread.
        cropTask.execute();
    }

    public AsyncBitmapCrop(Context context, Uri uri, int maxSize) {
        this.context = context;
        this.uri = uri;
        this.maxSize = maxSize;
    }

    public void setOnBitmapCropListener(OnBitmapCropListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return BitmapCrop.CropItemImage(context, uri, maxSize);
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // Called once on the UI thread, with null when the photo could not be read.
        if (listener != null)
            listener.onBitmapCropFinish(bmp);
    }

    public interface OnBitmapCropListener {

        public void onBitmapCropFinish(Bitmap bmp);

    }
}
