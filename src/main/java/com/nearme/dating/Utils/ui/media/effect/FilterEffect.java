package com.nearme.dating.Utils.ui.media.effect;

import com.nearme.dating.Utils.ui.media.util.GPUImageFilterTools;

/**
 * A filter offered in the filter strip: its title and its type.
 */
public class FilterEffect {

    private final String title;
    private final GPUImageFilterTools.FilterType type;

    public FilterEffect(String title, GPUImageFilterTools.FilterType type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }
}
