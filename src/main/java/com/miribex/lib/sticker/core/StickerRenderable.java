package com.miribex.lib.sticker.core;

import android.graphics.Matrix;

/** A sticker placed on the surface: the sticker and its bitmap-to-surface matrix. */
public class StickerRenderable {

    private Sticker mSticker;
    private final Matrix mMatrix;

    public StickerRenderable(Sticker sticker, Matrix matrix) {
        mSticker = sticker;
        mMatrix = matrix;
    }

    public Sticker getSticker() {
        return mSticker;
    }

    /** Border and margins are read at every draw, so the new values show on the next frame. */
    public void setSticker(Sticker sticker) {
        mSticker = sticker;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }
}
