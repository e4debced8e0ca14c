package com.yuntongxun.plugin.greendao3.bean;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * A module's part of a DaoSession: init() sets the DaoSession listener that builds its DAOs, and
 * the two lists pair each entity class with its DAO, index by index.
 */
public interface ISession {

    List<Class> getEntityClass();

    List<AbstractDao> getSessionDao();

    void init();
}
