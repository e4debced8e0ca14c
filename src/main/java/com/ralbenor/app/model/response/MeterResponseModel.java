/*
 * Wraps one MeterInfo record of meter numbers for a house, all held as Strings; meterNumber is
 * null unless assigned.
 */
package com.ralbenor.app.model.response;

public class MeterResponseModel extends ErrorModel {
    public MeterInfo meterNumber;

    public class MeterInfo{
        public String createTime;
        public String delFlag;
        public String eleMeterNo;
        public String gasMeterNo;
        public String houseId;
        public String meterId;
        public String updTime;
        public String waterMeterNo;
    }
}
