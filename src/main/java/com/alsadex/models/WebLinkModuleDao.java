/*
 * Maps WebLinkModule objects to the WEB_LINK_MODULE table for greenDAO: createTable builds the
 * schema, bindValues writes an entity's fields into statement parameters 1 to 3, and readKey and
 * readEntity read them back from cursor columns starting at an offset. The column order ID, NAME,
 * LINK must agree across Properties, the CREATE statement, binding and reading. The key is the id
 * string the caller supplies, not a row id.
 */
package com.alsadex.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEB_LINK_MODULE".
 */
public class WebLinkModuleDao extends AbstractDao<WebLinkModule, String> {

    public static final String TABLENAME = "WEB_LINK_MODULE";

    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column positions used as cursor offsets; true marks Id as the
         * primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Link = new Property(2, String.class, "link", false, "LINK");
    }

    public WebLinkModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_LINK_MODULE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ,\"NAME\" TEXT,\"LINK\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebLinkModule entity) {
        // Clearing first matters because a null field skips its bind: a reused statement would
        // otherwise keep the previous entity's value for that parameter, whereas cleared
        // parameters bind as SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebLinkModule entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets greenDAO read this entity from a row whose columns start later, as in a
        // join; the key is column offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WebLinkModule readEntity(Cursor cursor, int offset) {
        return new WebLinkModule(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, WebLinkModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(WebLinkModule entity, long rowId) {
        // Ids are text set by the caller, so the SQLite row id is ignored and the entity's own id
        // stays its key.
        return entity.getId();
    }

    @Override
    public String getKey(WebLinkModule entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WebLinkModule entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
