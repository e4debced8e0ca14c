package com.yuntongxun.plugin.common;

/**
 * The user logged in to the IM plug-in, with the application's key and token; made by
 * UserBuilder and kept by AppMgr.
 */
public class ClientUser {

    /**
     * The settings (system properties) that name the IM servers the plug-in calls itself: the REST
     * server of history and read receipts (a base address ending in "/"), and the file server whose
     * address comes before the paths of the files that history lists. With no REST server set,
     * history and read receipts are not asked for.
     */
    public static final String SETTING_REST_HOST = "im.rest.host";
    public static final String SETTING_LVS_HOST = "im.lvs.host";

    private String userId;
    private String userName;
    private String appKey;
    private String appToken;
    private String pwd;

    private ClientUser(UserBuilder builder) {
        userId = builder.userId;
        userName = builder.userName;
        appKey = builder.appKey;
        appToken = builder.appToken;
        pwd = builder.pwd;
    }

    public String getUserId() {
        return userId;
    }

    /** The name shown with the user's messages. */
    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    /** The IM REST server's base address, from the setting SETTING_REST_HOST; "" when unset. */
    public String getRestHost() {
        return System.getProperty(SETTING_REST_HOST, "");
    }

    /** The IM file server's address, from the setting SETTING_LVS_HOST; "" when unset. */
    public String getLvsHost() {
        return System.getProperty(SETTING_LVS_HOST, "");
    }

    public static class UserBuilder {
        private final String userId;
        private final String userName;
        private String appKey;
        private String appToken;
        private String pwd;

        public UserBuilder(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        public UserBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public UserBuilder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public UserBuilder setPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public ClientUser build() {
            return new ClientUser(this);
        }
    }
}
