/*
 * Reads the web link module's top bar from resources through the application instance: a false
 * weblink_module_has_top_bar gives null, otherwise the weblink_module_top_bar colour, resolved
 * without a theme.
 */
package com.alsadex.providers.designproviders.moduledesignproviders;

import android.content.res.Resources;

import com.alsadex.Application;
import com.alsadex.bett.R;

/**
 * Design of the web link module, read from the app's design resources (res/values/design.xml).
 */
public class WebLinkModuleDesignProvider {

    private static final WebLinkModuleDesignProvider INSTANCE = new WebLinkModuleDesignProvider();

    public static WebLinkModuleDesignProvider getInstance() {
        return INSTANCE;
    }

    /** @return the top bar's colour, null when the design sets no top bar */
    public Integer getTopBar() {
        Resources res = Application.getInstance().getResources();
        return res.getBoolean(R.bool.weblink_module_has_top_bar) ? res.getColor(R.color.weblink_module_top_bar, null) : null;
    }
}
