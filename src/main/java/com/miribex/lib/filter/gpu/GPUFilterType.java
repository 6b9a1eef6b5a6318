package com.miribex.lib.filter.gpu;

/**
 * The colour filters GPUFilter can apply; NOFILTER leaves the colours as they are.
 */
public enum GPUFilterType {
    NOFILTER, GRAY, SEPIA, WARM, COLD, INVERT
}
