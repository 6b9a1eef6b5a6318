/*
 * Runs BitmapCrop.CropItemImage on a background thread for each Uri and hands the resulting
 * bitmaps to a listener on the main thread. AsyncBitmapCutExecute builds the task, attaches the
 * listener and starts it. onPreExecute signals the start before any work, and onPostExecute
 * reports the list once every Uri is processed. The listener must be set before execute, because
 * both callbacks read it.
 */
package com.miribex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步加载图片，操作主线程调用异步方法AsyncBitmapCutExecute，实现OnBitmapCutListener接口。
 */
public class AsyncBitmapCut extends AsyncTask<String, Void, List<Bitmap>> {


    private Context context;
    private OnBitmapCutListener listener;
    private List<Uri> uris;
    private int maxSize;

    /**
     * Each call creates a new task, because an AsyncTask instance can run only once.
     */
    public static void AsyncBitmapCutExecute(Context context, List<Uri> uris, int maxSize, OnBitmapCutListener listener) {
        AsyncBitmapCut cropTask = new AsyncBitmapCut(context, uris, maxSize);
        cropTask.setOnBitmapCutListener(listener);
        cropTask.execute();
    }

    public AsyncBitmapCut(Context context, List<Uri> uris, int maxSize) {
        this.context = context;
        this.uris = uris;
        this.maxSize = maxSize;
    }

    public void setOnBitmapCutListener(OnBitmapCutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onBitmapCutStart();
    }


    @Override
    protected List<Bitmap> doInBackground(String... params) {
        List<Bitmap> list = new ArrayList<>();
        // The list has one entry per Uri, in the order of uris. An empty uris list gives an empty
        // list rather than a failure.
        for (Uri uri : uris) {
            list.add(BitmapCrop.CropItemImage(context, uri, maxSize));
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Bitmap> list) {
        // If no listener is set, the result is dropped without notice.
        if (listener != null) {
            if (list != null) {
                listener.onBitmapCutSuccess(list);
            } else {
                listener.onBitmapCutFail();
            }
        }
    }


    public interface OnBitmapCutListener {

        public void onBitmapCutStart();

        public void onBitmapCutSuccess(List<Bitmap> list);

        public void onBitmapCutFail();

    }


}
