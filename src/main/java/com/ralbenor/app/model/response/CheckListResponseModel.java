/*
 * Returns one page of house-inspection entries plus a total page count, beside the inherited
 * status fields.
 */
package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 验房列表首页接口
 */
public class CheckListResponseModel extends ErrorModel {

    public List<CheckListModel> inspectionList;
    public int pageTotal; //总页数

    public class CheckListModel{
        public String sorceId; //房源id
        public String houseTitle; //小区名
        public String houseAddress; //地址
        public String collectionTime; //预约验房时间
    }
}
