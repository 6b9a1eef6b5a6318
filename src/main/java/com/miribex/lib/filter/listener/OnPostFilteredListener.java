package com.miribex.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives the result of an asynchronous filter, on the UI thread.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap result);
}
