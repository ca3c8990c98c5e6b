package com.alsadex.guri;

import android.app.Activity;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules.weblink.WebLinkModuleActivity;
import com.alsadex.modules.weblink.WebLinkModuleFragment;

/**
 * The app's own link to one of the event's modules: guri://module/&lt;module id&gt;.
 */
public class GUri {

    private static final String MODULE = "guri://module/";

    private final long mEventId;
    private final String mModuleId;

    private GUri(long eventId, String moduleId) {
        mEventId = eventId;
        mModuleId = moduleId;
    }

    public static GUri from(long eventId, String url) {
        boolean module = url != null && url.startsWith(MODULE) && url.length() > MODULE.length();
        return new GUri(eventId, module ? url.substring(MODULE.length()) : null);
    }

    public boolean isValid() {
        return mModuleId != null;
    }

    /** Opens the module's screen; false when the event holds no such module. */
    public boolean fire(Activity activity) {
        if (Application.getInstance().getDaoSession(mEventId).getWebLinkModuleDao().load(mModuleId) == null) {
            return false;
        }
        // No title or url is passed, so the screen takes both from the stored module; true keeps
        // the open-in-browser menu item.
        activity.startActivity(new Intent(activity, WebLinkModuleActivity.class)
                .putExtras(WebLinkModuleFragment.buildBundle(mEventId, mModuleId, null, null, true)));
        return true;
    }
}
