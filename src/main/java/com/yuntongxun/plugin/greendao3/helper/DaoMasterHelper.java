package com.yuntongxun.plugin.greendao3.helper;

import android.content.Context;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.bean.DaoMaster;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.IDao;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open database of the logged-in user (one file per user) and its DaoSession, with the
 * tables of each module registered through init.
 */
public class DaoMasterHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(DaoMasterHelper.class);

    private static DaoMasterHelper sInstance;

    private final List<Class<? extends IDao>> mModules = new ArrayList<>();
    private DaoMaster.DevOpenHelper mOpenHelper;
    private DaoSession mDaoSession;
    private String mDatabaseName;

    public static synchronized DaoMasterHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DaoMasterHelper();
        }
        return sInstance;
    }

    /**
     * Opens the logged-in user's database with iDao's tables. Returns false, and does nothing,
     * when that database is open already with a module of iDao's class.
     */
    public synchronized boolean init(Context context, IDao iDao) {
        String databaseName = "im_" + AppMgr.getUserId() + ".db";
        boolean newModule = !mModules.contains(iDao.getClass());
        if (!newModule && databaseName.equals(mDatabaseName)) {
            return false;
        }
        if (newModule) {
            mModules.add(iDao.getClass());
            DaoMaster.setIDaoListener(iDao);
        }
        if (mOpenHelper != null) {
            mOpenHelper.close();
        }
        LogUtil.i(TAG, "open " + databaseName);
        mOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), databaseName);
        mDaoSession = new DaoMaster(mOpenHelper.getWritableDb()).newSession();
        mDatabaseName = databaseName;
        return true;
    }

    /** The DAO of entityClass in the open database, or null before init. */
    public synchronized AbstractDao getDao(Class entityClass) {
        return mDaoSession == null ? null : mDaoSession.getDao(entityClass);
    }
}
