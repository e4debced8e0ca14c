/*
 * Extends greenDAO's session so that its DAOs and entity classes come from an ISession module
 * rather than generated fields. DaoMaster calls initSession, setRegisterDaoListener and
 * initDaoAndEntityClass in that order for each module; initSession forwards the config to a static
 * NNDaoSession hook, and the last call registers the module's pairs.
 */
package com.yuntongxun.plugin.greendao3.bean;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One hook per process, replaced by each setDaoSessionListener call; while it is unset,
     * initSession and clear do nothing.
     */
    private static NNDaoSession nDaoSession;

    private ISession iSession ;

    public void initDaoAndEntityClass(){
        if(iSession != null) {
            List<Class> entityClass = iSession.getEntityClass();
            List<AbstractDao> sessionDao = iSession.getSessionDao();
            // Pairs by index: the entity at position i is registered with the DAO at position i,
            // so a DAO list shorter than the entity list throws IndexOutOfBoundsException.
            int abc = 0;
            for(Class obj : entityClass){
                registerDao(obj,sessionDao.get(abc));
                abc++;
            }
        }
    }


    public DaoSession(Database db) {
        super(db);
    }

    public void initSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap){
        if(nDaoSession != null){
            nDaoSession.setNDaoSession(db,type,daoConfigMap,this);
        }
    }

    public void clear() {
        if(nDaoSession != null){
            nDaoSession.setNClear();
        }
    }

    public interface NNDaoSession{

        void setNDaoSession(Database db, IdentityScopeType type,
                            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,DaoSession daoSession);

        void setNClear();
    }

    public static void setDaoSessionListener(NNDaoSession znDaoSession) {
        nDaoSession = znDaoSession;
    }

    public void setRegisterDaoListener(ISession iSession){
        this.iSession = iSession;
    }

}
