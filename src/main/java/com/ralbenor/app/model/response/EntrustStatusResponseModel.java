package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 委托审核列表接口
 */
public class EntrustStatusResponseModel extends ErrorModel {

    public List<EntrustStatusInfo> entrustInfoList;
    public int pageTotal;

    public class EntrustStatusInfo{
        /**
         * Shared with HouseEntrustResponseModel entries.
         */
        public String olHostId; //委托id
        public String name; //房东名字
        public String phone; //房东手机号
        public String region; //地区
        public String address; // 详细地址
        public String content; //备注（主卧、次卧、合租、整租）
        public String collectInfo; //搜集房源要求
        /**
         * Code 3 means approved here, while BillHouseResponseModel.entrustType uses 3 for
         * delisted.
         */
        public String entrustStatus; //委托状态 1 新建 2 待审核 3 审核通过 4 审核拒绝
    }
}
