/*
 * Gives one shared, lazily created helper for stored per-user settings. It builds on the DaoHelper
 * base, with initDao supplying the DAO for the settings entity. getUserSetting finds a setting by
 * username and returns a blank object rather than null when none exists. resetDao clears the
 * cached singleton so a later getInstance call creates a fresh helper.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class DBRXUserSettingTools extends DaoHelper<RXUserSetting> {

    private static volatile DBRXUserSettingTools mInstance = null;


    private DBRXUserSettingTools() {

    }

    public static DBRXUserSettingTools getInstance() {
        // The same double-checked locking as the other helpers; volatile lets the second check see
        // an instance published by another thread.
        if (mInstance == null) {
            synchronized (DBRXUserSettingTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXUserSettingTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXUserSetting.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * Queries by exact username match through the singleton. If several rows match, the first one
     * in the list wins. On a null or empty result, the new RXUserSetting made here is returned
     * without being saved.
     */
    public RXUserSetting getUserSetting(String name) {
        RXUserSetting urs = new RXUserSetting();

        WhereCondition wh = RXUserSettingDao.Properties.Username.eq(name);

        List<RXUserSetting> list = getInstance().query(wh);
        if (list != null && list.size() > 0) {
            urs = list.get(0);
        }
        return urs;
    }

}
