package com.miribex.lib.sticker.util;

import com.miribex.lib.sticker.core.Sticker;

/** Touch events of StickersSurfaceView, called on the UI thread. */
public interface StickerStateCallback {

    void stickerSelected(Sticker sticker);

    void onDoubleClicked();

    /** The selected sticker's delete button was tapped; the surface does not remove it itself. */
    void editButtonClicked();

    void onImageDown(Sticker sticker);

    void noStickerSelected();
}
