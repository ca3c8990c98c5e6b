/*
 * Logs each page hit through Timber.
 */
package com.alsadex.modules.stats.xiti;

import android.content.Context;

import timber.log.Timber;

/**
 * Stand-in for the Xiti analytics service, which isn't served here: each page hit is logged.
 */
public class XitiManager {

    private static final XitiManager INSTANCE = new XitiManager();

    public static XitiManager getInstance(Context context) {
        return INSTANCE;
    }

    public void sendPage(String level2, String page) {
        Timber.i("Xiti page hit: level2=%s page=%s", level2, page);
    }
}
