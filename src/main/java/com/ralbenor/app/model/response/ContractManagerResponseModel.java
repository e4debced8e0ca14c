package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 展示页面接口
 */
public class ContractManagerResponseModel extends ErrorModel {

    public List<ContractManagerInfo> ContractTemplateDTO; //展示页面接口
    /**
     * Total pages as an int; 0 if never set.
     */
    public int pageTotal;//总页数

    public class ContractManagerInfo{
        public String contractId; //合同aid
        public String memberId; //业主or租客id
        public String memberType; //签名上传的方法 1:业主 2:租客 3:管理员
        /**
         * Signature image, uploaded by the party named in memberType.
         */
        public String  uploadUrl; //图片的上传地址
        public String templateId; //合同模版id
        public String createTime; //创建时间
        public String iseffective; //是否有效 2=已签约
        public String houseId; //房源id
        public String houseTitle; //房源名
    }
}
