/*
 * Writes a bitmap to a timestamped file on external storage. The SaveDIR overload resolves a
 * directory, creates it if it is missing and delegates to the path overload. The path overload
 * checks the storage state and free space again, compresses the bitmap into memory, writes the
 * file and asks the media scanner to index it. Failures go through warn, which shows a toast and,
 * when a listener is passed, calls onSavingException; after a successful write, onSaveDone follows
 * once the scan completes. The Boolean result tells only whether the file was written, not whether
 * the scan succeeded.
 */
package com.miribex.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miribex.lib.io.DiskSpace;
import com.miribex.lib.packages.AppPackages;
import com.miribex.lib.sysutillib.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Writes bitmaps to external storage and registers them with the media scanner. Every failure is
 * also shown as a Toast, posted to the main thread, since AsyncSave saves on a worker thread.
 */
public class SaveToSD {

    /**
     * Shortcut that saves to DCIM/camera as JPEG.
     */
    public static boolean saveImage(Context context, Bitmap bitmap, SaveDoneListener listener) {
        return saveImage(context, bitmap, SaveDIR.DCIM, Bitmap.CompressFormat.JPEG, listener);
    }

    /**
     * 存储图片
     */
    public static boolean saveImage(Context context, Bitmap bitmap, SaveDIR sysDir, Bitmap.CompressFormat format, SaveDoneListener listener) {
        boolean result = false;
        String saveDIR = "";
        if (bitmap == null || bitmap.isRecycled()) {
            warn(context, R.string.warning_no_image, listener);
            return false;
        }

        // If this check or the space check fails, no path is built and the method returns false
        // after warn.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 如果没有SD卡，提示
            warn(context, R.string.warning_no_sd, listener);
        } else if ((DiskSpace.sizeofSDCard() / 1024) < 20) {
             /*
             * 小于20K时无法写入SD卡 */
            warn(context, R.string.warning_no_sdmemory, listener);
        } else {
            // DCIM/camera is the default. The ifs below replace it for PICTURES, SDROOT and
            // APPDIR, so DCIM and a null sysDir keep this path.
            saveDIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/camera";
            if (sysDir == SaveDIR.PICTURES) {
                saveDIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            }
            if (sysDir == SaveDIR.SDROOT) {
                saveDIR = Environment.getExternalStorageDirectory().getPath();
            }
            if (sysDir == SaveDIR.APPDIR) {
                // APPDIR becomes a folder under the storage root, named with whatever
                // AppPackages.getAppName returns for this package.
                String appName = AppPackages.getAppName(context.getPackageName());
                saveDIR = Environment.getExternalStorageDirectory().getPath() + "/" + appName;
            }
            File f = new File(saveDIR);
            // If the folder cannot be created, opening the file in the path overload throws, and
            // its catch reports the error.
            if (!f.exists()) {
                f.mkdirs();
            }
            return saveImage(context, bitmap, saveDIR, format, listener);
        }
        return result;
    }

    /**
     * 存储图片
     */
    public static boolean saveImage(final Context context, Bitmap bitmap, String saveDIR, Bitmap.CompressFormat format, final SaveDoneListener listener) {
        // result[0] is set only by the try and catch below, never by the scan callback, so it
        // reflects the write alone.
        final boolean[] result = {false};
        if (bitmap == null || bitmap.isRecycled()) {
            warn(context, R.string.warning_no_image, listener);
            return result[0];
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 如果没有SD卡，提示
            warn(context, R.string.warning_no_sd, listener);
            return result[0];
        } else if ((DiskSpace.sizeofSDCard() / 1024) < 20) {
               /*
               * 小于20K时无法写入SD卡 */
            warn(context, R.string.warning_no_sdmemory, listener);
            return result[0];
        } else {
            // 写入SD卡
            String appName = AppPackages.getAppName(context.getPackageName());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so January is 0 and becomes 1 here.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            int millis = cal.get(Calendar.MILLISECOND);
            String cyear = Integer.toString(year);
            // Example: a save at 9:05:03.007 gives hour "09", minute "05", second "03" and millis
            // "007".
            String cmonth = String.format(Locale.US, "%02d", month);
            String cday = String.format(Locale.US, "%02d", day);
            String chour = String.format(Locale.US, "%02d", hour);
            String cminute = String.format(Locale.US, "%02d", minute);
            String csecond = String.format(Locale.US, "%02d", second);
            String cmillis = String.format(Locale.US, "%03d", millis);
            // Fields are zero-padded, so no two times give the same digits. The name always ends
            // in .jpg, even when another format is passed.
            String timeStampName = cyear + cmonth + cday + chour + cminute + csecond + cmillis + ".jpg";
            // Two saves in the same millisecond get the same name, and the second overwrites the
            // first file.
            String fileName = (saveDIR + "/" + appName + "_" + timeStampName);
            FileOutputStream fOut = null;

            try {
                // The whole image is compressed into memory before the file is opened. Quality 100
                // is the highest, and PNG ignores the quality value.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(format, 100, baos);
                byte[] photoBytes = baos.toByteArray();
                fOut = new FileOutputStream(fileName);
                fOut.write(photoBytes, 0, photoBytes.length);
                fOut.close();
                //上传最新创建的文件到多媒体系统中, 回调函数会在图片上传完成后发送
                MediaScannerConnection.scanFile(context, new String[]{fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        // A null path or Uri means the scan failed. The toast is shown, but the
                        // listener still gets onSaveDone with those null values.
                        if (s == null || uri == null) {
                            warn(context, R.string.warning_failed_save, null);
                        }
                        if (listener != null)
                            listener.onSaveDone(s, uri);
                    }
                });
                result[0] = true;
            } catch (Exception e) {
                // The listener is passed as null so that warn only shows a toast; the listener
                // gets the real exception once, below.
                warn(context, R.string.warning_failed_save, null);
                if (null != fOut) {
                    try {
                        fOut.close();
                    } catch (IOException e2) {
                    }
                }
                result[0] = false;
                if (listener != null)
                    listener.onSavingException(e);
            }

            return result[0];
        }
    }

    /**
     * Shows the message on the main thread and, where a listener is given, reports it as the
     * failure of the save.
     */
    private static void warn(final Context context, final int resId, SaveDoneListener listener) {
        // A Toast needs a Looper thread, so posting to the main looper lets saveImage run on
        // AsyncSave's worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_LONG).show();
            }
        });
        // This runs on the caller's thread right away, so the listener can be called before the
        // toast appears.
        if (listener != null)
            listener.onSavingException(new IOException(context.getResources().getString(resId)));
    }
}
