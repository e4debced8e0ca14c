/*
 * One page of wallet detail rows plus pageTotal. walletMoney is held as a String, so any sum over
 * rows must parse each value first.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class MoneyDetailResponseModel extends ErrorModel {
    public int pageTotal;
    public List<MoneyDetailInfo> walletDetailsList;

    public class MoneyDetailInfo{
        public String createTime;
        public String delFlag;
        public String memberId;
        public String purpose;
        public String walDetailsId;
        public String walletMoney;
        public String walletStatus;
    }
}
