package com.yuntongxun.plugin.greendao3.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.List;

/**
 * A module's tables, registered with DaoMaster.setIDaoListener: it creates and drops them, names
 * their DAO classes and gives the session part that builds the DAOs.
 */
public interface IDao {

    void onCreate(Database database, boolean ifNotExists);

    void onDropTable(Database database, boolean ifExists);

    List<Class<? extends AbstractDao<?, ?>>> getAbsDao();

    ISession getSession();
}
