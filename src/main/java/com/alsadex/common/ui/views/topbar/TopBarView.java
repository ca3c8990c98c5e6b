/*
 * A plain TextView whose text and background colour GEBasicFragment sets once the fragment's views
 * and data are ready.
 */
package com.alsadex.common.ui.views.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The module's top bar: the screen's title on the top bar colour of the module design.
 */
public class TopBarView extends TextView {

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
