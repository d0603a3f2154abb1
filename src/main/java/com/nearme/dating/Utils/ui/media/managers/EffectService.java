/*
 * Lists the filters that the process screens offer as five title-and-type pairs, with Normal first
 * and the order as written.
 */
package com.nearme.dating.Utils.ui.media.managers;

import com.nearme.dating.Utils.ui.media.effect.FilterEffect;
import com.nearme.dating.Utils.ui.media.util.GPUImageFilterTools.FilterType;

import java.util.Arrays;
import java.util.List;

/**
 * The filters that the process screens offer, "Normal" first.
 */
public class EffectService {

    private static final EffectService INSTANCE = new EffectService();

    public static EffectService getInst() {
        return INSTANCE;
    }

    public List<FilterEffect> getLocalFilters() {
        // Each call builds a new fixed-size list. Entries can be replaced, but adding or removing
        // throws UnsupportedOperationException.
        return Arrays.asList(
                new FilterEffect("Normal", FilterType.NORMAL),
                new FilterEffect("Mono", FilterType.GRAYSCALE),
                new FilterEffect("Sepia", FilterType.SEPIA),
                new FilterEffect("Invert", FilterType.INVERT),
                new FilterEffect("Contrast", FilterType.CONTRAST));
    }
}
