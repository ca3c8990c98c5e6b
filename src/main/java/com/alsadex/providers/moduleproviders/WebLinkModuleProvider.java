/*
 * Gives a web link module's link for one event: it loads the module by id through the event's DAO
 * session, then replaces each {event_id} with the event id.
 */
package com.alsadex.providers.moduleproviders;

import com.alsadex.Application;
import com.alsadex.models.WebLinkModule;

public class WebLinkModuleProvider {

    private final long mEventId;
    private final String mModuleId;

    public WebLinkModuleProvider(long eventId, String moduleId) {
        mEventId = eventId;
        mModuleId = moduleId;
    }

    /** @return the module's link, transformed; null without a module */
    public String getLink() {
        WebLinkModule module = Application.getInstance().getDaoSession(mEventId).getWebLinkModuleDao().load(mModuleId);
        return module == null ? null : getTransformedLink(module.getLink());
    }

    /** @return the url with {event_id} filled by the event's id */
    public String getTransformedLink(String url) {
        // Example: example.org/agenda?e={event_id} for event 7 gives example.org/agenda?e=7; url
        // must not be null.
        return url.replace("{event_id}", String.valueOf(mEventId));
    }
}
