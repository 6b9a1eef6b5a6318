/*
 * Builds the fixed list of ten free-collage backgrounds, each a ComposeInfo_Free drawn in code
 * from a pattern constant, a ground colour, a second colour and a photo background colour. allItem
 * keeps no state between calls and returns new objects in the same order each time.
 */
package com.miribex.collagelab.manager;

import android.content.Context;
import android.graphics.Color;

import com.miribex.collagelab.model.res.ComposeInfo_Free;

import java.util.ArrayList;
import java.util.List;

/**
 * The backgrounds of the free collage, all drawn in code. The first is the starting one.
 */
public class Bg_Free_Manager {

    public static enum BgType {
        Foreground_Background, Background
    }

    /**
     * The context is ignored and nothing is stored, so an instance is only a way to reach allItem.
     */
    public Bg_Free_Manager(Context context) {
    }

    /** A new list on every call. */
    public List<ComposeInfo_Free> allItem() {
        // Callers get their own list, so reordering or removing entries never affects a later
        // call.
        List<ComposeInfo_Free> list = new ArrayList<ComposeInfo_Free>();
        list.add(new ComposeInfo_Free("Light", ComposeInfo_Free.PLAIN, 0xfff2f2f2, 0, Color.WHITE));
        list.add(new ComposeInfo_Free("Pink", ComposeInfo_Free.PLAIN, 0xfff8bbd0, 0, Color.WHITE));
        list.add(new ComposeInfo_Free("Sky", ComposeInfo_Free.PLAIN, 0xffb3e5fc, 0, Color.WHITE));
        list.add(new ComposeInfo_Free("Dark", ComposeInfo_Free.PLAIN, 0xff333333, 0, Color.WHITE));
        list.add(new ComposeInfo_Free("Sunset", ComposeInfo_Free.GRADIENT, 0xffffcc80, 0xfff06292, Color.WHITE));
        list.add(new ComposeInfo_Free("Ocean", ComposeInfo_Free.GRADIENT, 0xff80deea, 0xff3949ab, Color.WHITE));
        list.add(new ComposeInfo_Free("Stripes", ComposeInfo_Free.STRIPES, 0xfffff8e1, 0xffffd54f, Color.WHITE));
        list.add(new ComposeInfo_Free("Dots", ComposeInfo_Free.DOTS, 0xffe8f5e9, 0xff81c784, Color.WHITE));
        // Grid passes its line colour again as the photo background colour; every other entry uses
        // white there.
        list.add(new ComposeInfo_Free("Grid", ComposeInfo_Free.GRID, Color.WHITE, 0xff90caf9, 0xff90caf9));
        // Frame is the only FRAME entry, so it is the only background whose getForegroundBitmap
        // returns an overlay.
        list.add(new ComposeInfo_Free("Frame", ComposeInfo_Free.FRAME, 0xfffffde7, 0xff8d6e63, Color.WHITE));
        return list;
    }
}
