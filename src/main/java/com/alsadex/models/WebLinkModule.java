/*
 * A stored web link module: a string id that is the table's primary key, a display name, and the
 * link, which may hold {event_id}. Fields are mutable because WebLinkModuleDao refills existing
 * objects from cursors.
 */
package com.alsadex.models;

/**
 * Entity mapped to table "WEB_LINK_MODULE".
 */
public class WebLinkModule {

    private String id;
    private String name;
    private String link;

    public WebLinkModule(String id, String name, String link) {
        this.id = id;
        this.name = name;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
