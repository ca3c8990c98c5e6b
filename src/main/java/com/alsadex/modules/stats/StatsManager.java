/*
 * Counts views of web link modules in the default shared preferences, one integer per event and
 * module under stats_weblink_<event>_<module>; two calls for event 7 and module m1 leave
 * stats_weblink_7_m1 at 2. The method is synchronized so two increments don't both read the same
 * old count.
 */
package com.alsadex.modules.stats;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alsadex.Application;

public class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveWebLinkModule(long eventId, String moduleId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        String key = "stats_weblink_" + eventId + "_" + moduleId;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
