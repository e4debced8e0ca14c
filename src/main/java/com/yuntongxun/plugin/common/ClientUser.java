package com.yuntongxun.plugin.common;

/**
 * The user logged in to the IM plug-in, with the application's key and token; made by
 * UserBuilder and kept by AppMgr.
 */
public class ClientUser {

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
