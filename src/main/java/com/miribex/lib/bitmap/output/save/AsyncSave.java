/*
 * Saves one bitmap as JPEG on a background thread, either to a standard location named by SaveDIR
 * or to a directory path given by the caller. The constructor that was used decides saveDirIsSys,
 * and doInBackground uses that flag to pick the matching SaveToSD.saveImage overload. Outcomes
 * reach the caller through the listener handed to SaveToSD.
 */
package com.miribex.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class AsyncSave extends AsyncTask<String, Void, Boolean> {
    private Context context;
    /**
     * Defaults to true, so the SaveDIR constructor leaves it as it is and only the String
     * constructor clears it.
     */
    private boolean saveDirIsSys = true;
    private SaveDIR sysDir;
    private String userDir;
    private Bitmap bmp;
    private SaveDoneListener listener;


    public AsyncSave(Context context, SaveDIR sysDir, Bitmap bmp, SaveDoneListener listener) {
        this.context = context;
        this.sysDir = sysDir;
        this.bmp = bmp;
        this.listener = listener;
    }

    public AsyncSave(Context context, String userDir, Bitmap bmp, SaveDoneListener listener) {
        this.context = context;
        this.userDir = userDir;
        this.saveDirIsSys = false;
        this.bmp = bmp;
        this.listener = listener;
    }


    /**
     * Uses SaveDIR.DCIM, which SaveToSD resolves to DCIM/camera.
     */
    public static void executeAsyncTask(Context context, Bitmap bmp, final SaveDoneListener listener) {
        new AsyncSave(context, SaveDIR.DCIM, bmp, listener).execute();
    }


    public static void executeAsyncTask(Context context, SaveDIR sysDir, Bitmap bmp, final SaveDoneListener listener) {
        new AsyncSave(context, sysDir, bmp, listener).execute();
    }

    public static void executeAsyncTask(Context context, String userDir, Bitmap bmp, final SaveDoneListener listener) {
        new AsyncSave(context, userDir, bmp, listener).execute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The format is fixed to JPEG here, whatever overload started the task.
        if (saveDirIsSys) {
            return SaveToSD.saveImage(context, bmp, sysDir, Bitmap.CompressFormat.JPEG, listener);
        } else {
            return SaveToSD.saveImage(context, bmp, userDir, Bitmap.CompressFormat.JPEG, listener);
        }
    }
}
