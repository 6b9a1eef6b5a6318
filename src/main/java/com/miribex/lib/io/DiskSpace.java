package com.miribex.lib.io;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of external storage.
 */
public class DiskSpace {

    /** Free bytes on external storage, 0 on error. */
    public static long sizeofSDCard() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
