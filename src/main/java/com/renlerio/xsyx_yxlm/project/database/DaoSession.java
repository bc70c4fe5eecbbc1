/*
 * Gives one greenDAO session its own DAO for each of the four tables. The constructor copies each
 * DAO's config out of the shared map, sets the requested identity scope on the copy, builds the
 * DAO on it, and registers it under its entity class so that generic session calls reach it. The
 * getters only return these fixed instances.
 */
package com.renlerio.xsyx_yxlm.project.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session holding one DAO per table of the "LOL-db" database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig xiuMsgDaoConfig;
    private final DaoConfig downloadDaoConfig;

    private final AccountDao accountDao;
    private final NewsDao newsDao;
    private final XiuMsgDao xiuMsgDao;
    private final DownloadDao downloadDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session alone and sessions
        // from the same DaoMaster don't share cached entities.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        xiuMsgDaoConfig = daoConfigMap.get(XiuMsgDao.class).clone();
        xiuMsgDaoConfig.initIdentityScope(type);

        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);

        // The configs must be scoped before the DAOs are built on them, which is why the four init
        // calls come first.
        accountDao = new AccountDao(accountDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        xiuMsgDao = new XiuMsgDao(xiuMsgDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);

        // Routes the session's generic entity calls by class, e.g. XiuMesg objects go to
        // xiuMsgDao.
        registerDao(Account.class, accountDao);
        registerDao(News.class, newsDao);
        registerDao(XiuMesg.class, xiuMsgDao);
        registerDao(DownloadInfo.class, downloadDao);
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public XiuMsgDao getXiuDao() {
        return xiuMsgDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

}
