package com.ralbenor.app.model.response;

/**
 * 众包房源接口
 */
public class CrowdSourceResponseModel extends ErrorModel {

    public CrowdSourceInfo crowdsourcingDTO;

    public class CrowdSourceInfo{
        /**
         * iscrow is 1 or 2 as text, not a boolean; compare it with "1".
         */
        public String iscrow; //是否是众包用户 1 是 2 否
        public String thisSourse; //众包房源id
        public String nike; //用户名
        public String grade; //等级
        public String avgurl; //头像
        public String referralCode; //我的推荐码
        public String idCardIsauth; //身份是否认证 nothing，1：没有认证，2：认证中，3：认证成功 4：认证失败
        /**
         * Uses the same codes as idCardIsauth.
         */
        public String skillAssIsauth; //技能测试是否认证 nothing，1：没有认证，2：认证中，3：认证成功 4：认证失败
    }
}
