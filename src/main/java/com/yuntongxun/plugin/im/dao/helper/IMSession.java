/*
 * Holds the greenDAO configuration and DAO object for each of the seven IM tables and exposes them
 * as parallel lists. No DAO is built at construction: init only registers a listener with
 * DaoSession, and the configs and DAOs are assigned when setNDaoSession is called back with the
 * database, identity scope type and config map. The order is therefore init, then the callback,
 * then getSessionDao or setNClear. Called earlier, getSessionDao returns seven nulls and setNClear
 * reaches null configs. The entity, DAO and config lists all use the same table order as IMDao.
 */
package com.yuntongxun.plugin.im.dao.helper;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.ECGroupMemberDao;
import com.yuntongxun.plugin.im.dao.bean.ECMessageDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNotice;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNoticeDao;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfo;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfoDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class IMSession implements ISession {

    /**
     * Each config is filled from the map in setNDaoSession and reused by setNClear to reach that
     * table's identity scope.
     */
    private DaoConfig ecGroupDaoConfig;
    private DaoConfig ecGroupMemberDaoConfig;
    private DaoConfig ecMessageDaoConfig;
    private DaoConfig rxConversationDaoConfig;
    private DaoConfig rxGroupNoticeDaoConfig;
    private DaoConfig rxImgInfoDaoConfig;
    private DaoConfig rxUserSettingConfig;

    /**
     * Built in setNDaoSession and returned by getSessionDao; each is null until then.
     */
    private ECGroupDao ecGroupDao;
    private ECGroupMemberDao ecGroupMemberDao;
    private ECMessageDao ecMessageDao;
    private RXConversationDao rxConversationDao;
    private RXGroupNoticeDao rxGroupNoticeDao;
    private RXImgInfoDao rxImgInfoDao;
    private RXUserSettingDao rxUserSettingDao;

    @Override
    public List<Class> getEntityClass() {
        // Entity classes are listed in the same order as getSessionDao's DAOs, so index i of both
        // lists refers to the same table.
        List<Class> list = new ArrayList<>();
        list.add(ECGroup.class);
        list.add(ECGroupMember.class);
        list.add(ECMessage.class);
        list.add(RXConversation.class);
        list.add(RXGroupNotice.class);
        list.add(RXImgInfo.class);
        list.add(RXUserSetting.class);

        return list;
    }

    @Override
    public List<AbstractDao> getSessionDao() {
        // A fresh list is built on every call from the current field values, so it shows whatever
        // the last setNDaoSession assigned.
        List<AbstractDao> list = new ArrayList<>();
        list.add(ecGroupDao);
        list.add(ecGroupMemberDao);
        list.add(ecMessageDao);
        list.add(rxConversationDao);
        list.add(rxGroupNoticeDao);
        list.add(rxImgInfoDao);
        list.add(rxUserSettingDao);
        return list;
    }

    @Override
    public void init() {
        // Only the listener is registered here; the fields are filled later, when DaoSession
        // invokes setNDaoSession.
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(Database db, IdentityScopeType type,
                                       Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                       DaoSession daoSession) {
                // The map must hold an entry for each of the seven DAO classes. A missing key
                // yields null here, and the initIdentityScope call below then throws.
                ecGroupDaoConfig  = daoConfigMap.get(ECGroupDao.class);
                // Each config gets its identity scope for the given type before any DAO is built,
                // because each DAO below is created from its config.
                ecGroupDaoConfig.initIdentityScope(type);

                ecGroupMemberDaoConfig = daoConfigMap.get(ECGroupMemberDao.class);
                ecGroupMemberDaoConfig.initIdentityScope(type);

                ecMessageDaoConfig = daoConfigMap.get(ECMessageDao.class);
                ecMessageDaoConfig.initIdentityScope(type);

                rxConversationDaoConfig = daoConfigMap.get(RXConversationDao.class);
                rxConversationDaoConfig.initIdentityScope(type);

                rxGroupNoticeDaoConfig = daoConfigMap.get(RXGroupNoticeDao.class);
                rxGroupNoticeDaoConfig.initIdentityScope(type);

                rxImgInfoDaoConfig = daoConfigMap.get(RXImgInfoDao.class);
                rxImgInfoDaoConfig.initIdentityScope(type);

                rxUserSettingConfig = daoConfigMap.get(RXUserSettingDao.class);
                rxUserSettingConfig.initIdentityScope(type);

                // The DAOs are built only after all seven configs are ready, and all of them share
                // the same daoSession.
                ecGroupDao = new ECGroupDao(ecGroupDaoConfig, daoSession);
                ecGroupMemberDao = new ECGroupMemberDao(ecGroupMemberDaoConfig, daoSession);
                ecMessageDao = new ECMessageDao(ecMessageDaoConfig, daoSession);
                rxConversationDao = new RXConversationDao(rxConversationDaoConfig, daoSession);
                rxGroupNoticeDao = new RXGroupNoticeDao(rxGroupNoticeDaoConfig, daoSession);
                rxImgInfoDao = new RXImgInfoDao(rxImgInfoDaoConfig, daoSession);
                rxUserSettingDao = new RXUserSettingDao(rxUserSettingConfig, daoSession);
            }

            @Override
            public void setNClear() {
                // Empties each table's identity scope so cached entity objects are dropped and
                // later loads read from the database again. This relies on setNDaoSession having
                // assigned the configs first.
                ecGroupDaoConfig.getIdentityScope().clear();
                ecGroupMemberDaoConfig.getIdentityScope().clear();
                ecMessageDaoConfig.getIdentityScope().clear();
                rxConversationDaoConfig.getIdentityScope().clear();
                rxGroupNoticeDaoConfig.getIdentityScope().clear();
                rxImgInfoDaoConfig.getIdentityScope().clear();
                rxUserSettingConfig.getIdentityScope().clear();
            }
        });
    }
}
