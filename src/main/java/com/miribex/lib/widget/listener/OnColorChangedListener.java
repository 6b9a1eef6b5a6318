/*
 * Callback that receives one picked colour as an ARGB int.
 */
package com.miribex.lib.widget.listener;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
