/*
 * URL helpers for the web link screen: one routes Word, Excel and PowerPoint links to Google's
 * online document viewer, the other adds the scan game's player and event parameters, keeping one
 * random player id per event in shared preferences.
 */
package com.alsadex.utils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.alsadex.Application;

import java.util.UUID;
import java.util.regex.Pattern;

public final class URLUtils {

    /**
     * Matches .doc, .docx, .xls, .xlsx, .ppt or .pptx at the very end of the url, in any case; a
     * query after the extension prevents the match.
     */
    private static final Pattern DOCUMENT = Pattern.compile("\\.(docx?|xlsx?|pptx?)$", Pattern.CASE_INSENSITIVE);

    /** @return the url of the online document viewer for a document link, other urls as they are */
    public static String buildGoogleDocURL(String url) {
        return DOCUMENT.matcher(url).find() ? "https://docs.google.com/viewer?url=" + Uri.encode(url) : url;
    }

    /** @return the url with the scan game's parameters: u, the player's id for the event, and d, the event id */
    public static String setScanGoomeoParams(long eventId, String url) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        String key = "scan_player_" + eventId;
        String player = prefs.getString(key, null);
        // The first call for an event creates and saves the id; later calls reuse it, so the same
        // player keeps the same u.
        if (player == null) {
            player = UUID.randomUUID().toString();
            prefs.edit().putString(key, player).apply();
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("u", player)
                .appendQueryParameter("d", String.valueOf(eventId))
                .build().toString();
    }
}
