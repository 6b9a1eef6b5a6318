package com.miribex.instafilter.resource;

import android.graphics.Bitmap;

import com.miribex.instafilter.GPUFilter;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.resource.WBRes;

/**
 * A filter in a list; its icon is the source thumbnail with the filter applied.
 */
public class GPUFilterRes extends WBRes {

    private GPUFilterType filterType;
    private Bitmap src;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    /** The thumbnail previews are made from; it stays the caller's. */
    public void setSRC(Bitmap src) {
        this.src = src;
    }

    @Override
    public Bitmap getIconBitmap() {
        if (src == null || src.isRecycled()) return null;
        return GPUFilter.filterForType(null, src, filterType);
    }
}
