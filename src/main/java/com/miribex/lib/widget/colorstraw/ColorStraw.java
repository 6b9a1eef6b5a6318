package com.miribex.lib.widget.colorstraw;

/** Colour straw (eyedropper) handle; FreeView only declares a field of this type. */
public interface ColorStraw {
}
