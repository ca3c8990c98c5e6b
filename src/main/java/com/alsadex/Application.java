/*
 * Keeps one process-wide instance for static lookup, plants Timber's debug tree at start, and
 * opens one SQLite file per event, event_<id>.db, wrapped in a greenDAO session that is cached by
 * event id. getInstance returns null until onCreate has run, so GUri, the providers and
 * StatsManager need the application created first.
 */
package com.alsadex;

import com.alsadex.models.DaoSession;
import com.alsadex.models.WebLinkModuleDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The application: plants the log tree and holds one greenDAO database per event.
 */
public class Application extends android.app.Application {

    private static Application sInstance;

    private final Map<Long, DaoSession> mDaoSessions = new HashMap<>();

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Timber.plant(new Timber.DebugTree());
    }

    public synchronized DaoSession getDaoSession(long eventId) {
        DaoSession session = mDaoSessions.get(eventId);
        if (session == null) {
            Database db = new StandardDatabase(
                    openOrCreateDatabase("event_" + eventId + ".db", MODE_PRIVATE, null));
            // With true the statement is CREATE TABLE IF NOT EXISTS, so reopening an event's file
            // keeps its rows.
            WebLinkModuleDao.createTable(db, true);
            session = new DaoSession(db);
            mDaoSessions.put(eventId, session);
        }
        return session;
    }
}
