/*
 * Builds a greenDAO master whose DAO classes, table creation and table dropping come from modules
 * registered at runtime in a static list, not from a fixed schema. Modules must call
 * setIDaoListener before a DaoMaster is built, because the constructor registers only the DAO
 * classes that the modules already in the list report. The open helpers create or drop tables by
 * delegating to each module. The schema version is read once, when the class loads, from the
 * application's manifest metadata. newSession hands each module's ISession to one DaoSession so
 * that its DAOs are bound there.
 */
package com.yuntongxun.plugin.greendao3.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    private final static String TAG = LogUtil.getLogUtilsTag(DaoMaster.class);

    /**
     * Defaults to 1 and is overwritten once by the static block below; the open helpers pass it to
     * greenDAO as the target version, which decides whether onCreate or onUpgrade runs.
     */
    private static int SCHEMA_VERSION = 1;

    static {
        try {
            LogUtil.i(TAG, "static{} begin.");
            Context context = SDKCoreHelper.getContext();
            LogUtil.i(TAG, "static{} context:"+context);
            LogUtil.i(TAG, "static{} appInfo:"+context.getApplicationInfo());
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            LogUtil.i(TAG, "static{} applicationInfo:"+applicationInfo);
            Bundle bundle = applicationInfo.metaData;
            LogUtil.i(TAG, "static{} bundle:"+bundle);
            // A manifest DB_VERSION of 3 makes SCHEMA_VERSION 3; if the key is absent the default
            // 1 is kept, and if the app has no meta-data at all, metaData is null, getInt throws,
            // and the generic catch leaves the value at 1.
            int newVersion = bundle.getInt("DB_VERSION", SCHEMA_VERSION);
            LogUtil.i(TAG, "static{} newVersion:"+newVersion);
            SCHEMA_VERSION = newVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
     }

    /**
     * Each registered module creates its own tables and null entries are skipped;
     * OpenHelper.onCreate passes false because it runs only on a brand-new database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        for (IDao dao : mList) {
            if (dao != null) {
                dao.onCreate(db, ifNotExists);
            }
        }
    }

    /**
     * Dropping is delegated per module in registration order; DevOpenHelper passes true so tables
     * that do not exist cause no error.
     */
    public static void dropAllTables(Database db, boolean ifExists) {

        for (IDao dao : mList) {
            if (dao != null) {
                dao.onDropTable(db, ifExists);
            }
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * registerDaoClass fills daoConfigMap, which newSession later forwards, so a module added
     * after this constructor runs is absent from this master's config map.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        for (IDao dao : mList) {
            if (dao != null) {
                for (Class<? extends AbstractDao<?, ?>> obj : dao.getAbsDao()) {
                    registerDaoClass(obj);
                }
            }
        }
    }

    @Override
    public DaoSession newSession() {
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // For each non-null module, the module's ISession is initialised, the shared config map
        // goes to the static NNDaoSession hook, and that module's entity/DAO pairs are registered
        // on this one session; with two modules the hook runs twice and the session keeps the last
        // module's ISession.
        DaoSession session = new DaoSession(db);
        for (IDao dao : mList) {
            if (dao != null) {
                ISession iSession = dao.getSession();
                iSession.init();
                session.initSession(db, type, daoConfigMap);
                session.setRegisterDaoListener(iSession);
                session.initDaoAndEntityClass();

            }
        }
        return session;
    }

    public static int getDaoModuleSize() {
        return mList != null ? mList.size() : 0;
    }



    /**
     * Any version change discards all data: every module's tables are dropped and then recreated
     * through OpenHelper.onCreate.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            LogUtil.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            LogUtil.i(TAG, "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Static, so every DaoMaster and open helper shares it; insertion order sets the order of
     * creation, dropping and DAO registration.
     */
    private static ArrayList<IDao> mList = new ArrayList<>();

    public static void clearDao(){
        if(mList != null) {
            mList.clear();
        }
    }

    /**
     * 获取DBHelper初始化通知
     * @param zDao
     */
    public static void setIDaoListener(IDao zDao){
        // contains relies on equals, so registering the same module object twice adds it only
        // once.
        if(!mList.contains(zDao)) {
            mList.add(zDao);
        }
    }


}
