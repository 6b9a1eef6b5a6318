package com.miribex.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Finds the image uri a camera or gallery result carries in its extras.
 */
public class CameraTakenUri {

    /**
     * Returns the first extra that is a Uri, or a string holding a content:// or file:// uri;
     * null when there is none. The "data" thumbnail is left to the caller.
     */
    public static Uri uriFromCamera(Intent data) {
        try {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return null;
            }
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Uri) {
                    return (Uri) value;
                }
                if (value instanceof String) {
                    String s = (String) value;
                    if (s.startsWith("content://") || s.startsWith("file://")) {
                        return Uri.parse(s);
                    }
                }
            }
        } catch (Exception e) {
            // A bad parcel gives no uri.
        }
        return null;
    }
}
