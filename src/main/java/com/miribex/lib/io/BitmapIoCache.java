package com.miribex.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Named image files in a fixed folder on external storage (&lt;ext&gt;/.tmpb/), so that other
 * apps can read them. The name is the file name.
 */
public class BitmapIoCache {

    private static File getFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), ".tmpb/" + name);
    }

    /**
     * Writes the bitmap as a JPEG and returns its absolute path, or null when storage is not
     * mounted or the write fails. The bitmap is not recycled.
     */
    public static String putJPG(String name, Bitmap bmp) {
        return put(name, bmp, Bitmap.CompressFormat.JPEG);
    }

    /** As putJPG, as a PNG, which keeps transparency. */
    public static String putPNG(String name, Bitmap bmp) {
        return put(name, bmp, Bitmap.CompressFormat.PNG);
    }

    private static String put(String name, Bitmap bmp, Bitmap.CompressFormat format) {
        if (bmp == null || bmp.isRecycled()
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File file = getFile(name);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bmp.compress(format, 95, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the file under this name into a new bitmap, or null when there is none. */
    public static Bitmap getBitmap(String name) {
        File file = getFile(name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static boolean hasBitmapExists(String name) {
        return getFile(name).isFile();
    }

    public static void remove(String name) {
        getFile(name).delete();
    }
}
