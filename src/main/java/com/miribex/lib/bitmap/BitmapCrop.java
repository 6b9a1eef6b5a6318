package com.miribex.lib.bitmap;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

/**
 * Decodes photos given by uri into new, upright bitmaps of a bounded size. A content uri is read
 * through its media row (file path and orientation); a file uri through the file and its EXIF
 * orientation.
 */
public class BitmapCrop {

    /** The photo, upright, its longer side at most maxSize; null when the uri can't be read. */
    public static Bitmap CropItemImage(Context context, Uri uri, int maxSize) {
        return decodeUpright(context, uri, maxSize, false);
    }

    /** The photo, upright, centre-cropped and scaled to size x size; null on failure. */
    public static Bitmap CropSquareImage(Context context, Uri uri, int size) {
        Bitmap bmp = decodeUpright(context, uri, size, true);
        if (bmp == null) {
            return null;
        }
        Bitmap square = cropCenterScaleBitmap(bmp, size, size);
        bmp.recycle();
        return square;
    }

    /** A new w x h bitmap: src scaled to cover it and centred. src is left alone. */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * Decodes the photo subsampled by a power of two while its longer side (shorter side when
     * cover) stays at least size, then rotates it upright. Unless cover, it also scales it down so
     * its longer side is at most size.
     */
    private static Bitmap decodeUpright(Context context, Uri uri, int size, boolean cover) {
        if (context == null || uri == null || size <= 0) {
            return null;
        }
        try {
            String path = null;
            int angle = 0;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
                angle = exifAngle(path);
            } else {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{Media.DATA, Media.ORIENTATION}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                        angle = cursor.getInt(1);
                    }
                    cursor.close();
                }
            }
            if (path == null) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            int side = cover ? Math.min(opts.outWidth, opts.outHeight) : Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            while (side / (sample * 2) >= size) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            if (bmp == null) {
                return null;
            }
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            float scale = cover ? 1f : Math.min(1f, (float) size / Math.max(w, h));
            if (angle % 360 == 0 && scale == 1f) {
                return bmp;
            }
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postRotate(angle);
            Bitmap out = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
            if (out != bmp) {
                bmp.recycle();
            }
            return out;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static int exifAngle(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
