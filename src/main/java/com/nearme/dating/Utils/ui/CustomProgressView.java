package com.nearme.dating.Utils.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A round, indeterminate progress spinner whose colour can be set.
 */
public class CustomProgressView extends ProgressBar {

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set after the superclass has read the attributes, so a layout attribute asking
        // for a determinate bar is overridden.
        setIndeterminate(true);
    }

    public void setColor(int color) {
        // SRC_IN keeps the spinner's shape and transparency and paints it entirely in the given
        // colour.
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
