/*
 * Holds the six filters of the photo filter list, built once in the constructor as GPUFilterRes
 * entries named and typed in display order. getCount and getRes read them by index, and the
 * context is not used.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.instafilter.resource.GPUFilterRes;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters offered for a photo, in a fixed order; the first one removes any filter.
 */
public class FilterArtManager {

    /**
     * Entries are made without a source thumbnail, so their getIconBitmap returns null until
     * setSRC is called on each one.
     */
    private List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();

    public FilterArtManager(Context context) {
        add("Original", GPUFilterType.NOFILTER);
        add("Grey", GPUFilterType.GRAY);
        add("Sepia", GPUFilterType.SEPIA);
        add("Warm", GPUFilterType.WARM);
        add("Cold", GPUFilterType.COLD);
        add("Invert", GPUFilterType.INVERT);
    }

    private void add(String name, GPUFilterType type) {
        GPUFilterRes res = new GPUFilterRes();
        res.setName(name);
        res.setFilterType(type);
        resList.add(res);
    }

    public int getCount() {
        return resList.size();
    }

    /**
     * pos must lie in 0 to getCount()-1; ArrayList.get throws for anything else.
     */
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }
}
