/*
 * Maps each filter type to a new GPUImage filter object, and tells which of those filters has an
 * adjustable strength.
 */
package com.nearme.dating.Utils.ui.media.util;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Makes the GPUImage filter of each filter type.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, GRAYSCALE, SEPIA, INVERT, CONTRAST
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // A null type throws NullPointerException here, because a switch on an enum reads its
        // ordinal.
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case CONTRAST:
                // 1.5 is above the neutral contrast of 1.0, so this filter strengthens contrast.
                return new GPUImageContrastFilter(1.5f);
            default:
                // NORMAL has no case of its own and lands here. The base filter draws the image
                // unchanged.
                return new GPUImageFilter();
        }
    }

    /** Tells whether a filter has a strength that can be adjusted. */
    public static class FilterAdjuster {

        private final boolean adjustable;

        public FilterAdjuster(GPUImageFilter filter) {
            // Fixed once at construction, by class. Only sepia and contrast filters, or their
            // subclasses, count as adjustable, so grayscale, invert and the base filter report
            // false.
            adjustable = filter instanceof GPUImageSepiaFilter || filter instanceof GPUImageContrastFilter;
        }

        public boolean canAdjust() {
            return adjustable;
        }
    }
}
