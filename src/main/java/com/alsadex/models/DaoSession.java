/*
 * Binds the one WebLinkModuleDao to a database; its config gets a session identity scope, so
 * repeated loads of a key through this session return the same cached object.
 */
package com.alsadex.models;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final WebLinkModuleDao webLinkModuleDao;

    public DaoSession(Database db) {
        super(db);

        DaoConfig webLinkModuleDaoConfig = new DaoConfig(db, WebLinkModuleDao.class);
        webLinkModuleDaoConfig.initIdentityScope(IdentityScopeType.Session);

        webLinkModuleDao = new WebLinkModuleDao(webLinkModuleDaoConfig, this);

        registerDao(WebLinkModule.class, webLinkModuleDao);
    }

    public WebLinkModuleDao getWebLinkModuleDao() {
        return webLinkModuleDao;
    }
}
