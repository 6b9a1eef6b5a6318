package com.miribex.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One image on the sticker surface: a layout photo (isFreePuzzleBitmap, keyIndex = its key in the
 * photo map) or a user sticker (keyIndex -1). Photos get a frame of borderColor, margins in
 * bitmap px around the bitmap.
 */
public class Sticker {

    public int borderColor = Color.WHITE;
    public float marginLeft, marginTop, marginRight, marginBottom;
    public float width, height;

    private Bitmap mBitmap;
    private boolean mIsFreePuzzleBitmap;
    private int mKeyIndex;

    public Sticker(int containerW, int containerH, boolean isFreePuzzleBitmap, int keyIndex) {
        this(isFreePuzzleBitmap, keyIndex);
    }

    public Sticker(boolean isFreePuzzleBitmap, int keyIndex) {
        mIsFreePuzzleBitmap = isFreePuzzleBitmap;
        mKeyIndex = keyIndex;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public boolean getIsFreePuzzleBitmap() {
        return mIsFreePuzzleBitmap;
    }

    public int getKeyIndex() {
        return mKeyIndex;
    }
}
