package com.miribex.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Decodes images from the app's assets, from files relative to external storage, and from
 * photo files. Each call returns a new bitmap, or null when it cannot decode.
 */
public class BitmapUtil {

    public static Bitmap getImageFromAssetsFile(Resources res, String path) {
        return getImageFromAssetsFile(res, path, 1);
    }

    /** An empty puzzle field leaves a folder path ("dir/"), which gives null. */
    public static Bitmap getImageFromAssetsFile(Resources res, String path, int sampleSize) {
        if (path == null || path.length() == 0 || path.endsWith("/")) {
            return null;
        }
        try {
            InputStream in = res.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in, null, sampleOptions(sampleSize));
            } finally {
                in.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap getImageFromSDFile(Context context, String path) {
        return getImageFromSDFile(context, path, 1);
    }

    /** Decodes the file at path relative to external storage. */
    public static Bitmap getImageFromSDFile(Context context, String path, int sampleSize) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), sampleOptions(sampleSize));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static InputStream getSDFileInputStream(Context context, String path) throws FileNotFoundException {
        return new FileInputStream(new File(Environment.getExternalStorageDirectory(), path));
    }

    /**
     * Decodes the file at an absolute path, subsampled by a power of two while its width stays at
     * least size. The orientation is left to the caller.
     */
    public static Bitmap sampleZoomFromFile(String path, int size) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0) {
                return null;
            }
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= size) {
                sample *= 2;
            }
            return BitmapFactory.decodeFile(path, sampleOptions(sample));
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static BitmapFactory.Options sampleOptions(int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, sampleSize);
        return opts;
    }
}
