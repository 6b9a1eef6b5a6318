package com.miribex.exifutil;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * The EXIF data of the image behind a uri.
 */
public class ImageInfo {

    private ExifInterface mExif;

    /** Reads the EXIF block; throws when the image can't be opened or read. */
    public ImageInfo(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            mExif = new ExifInterface(in);
        } finally {
            in.close();
        }
    }

    /** The EXIF DateTime, or null. */
    public String getDateTime() {
        return mExif.getAttribute(ExifInterface.TAG_DATETIME);
    }

    /** Writes latitude and longitude to latlon[0] and [1]; false, untouched, without GPS data. */
    public boolean getLatLong(float[] latlon) {
        return mExif.getLatLong(latlon);
    }
}
