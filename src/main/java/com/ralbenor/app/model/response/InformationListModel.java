/*
 * Flat record for one information item; it extends ErrorModel, so each list element also carries
 * those inherited members.
 */
package com.ralbenor.app.model.response;

public class InformationListModel extends ErrorModel {
    public String informationId;
    public String infoTitle;
    public String infoImage;
    public String infoContent;
    public String infoCode;
    /**
     * The int state fields default to 0 when unassigned, while browseCount and the time strings
     * default to null.
     */
    public int infoState;
    public int infoType;
    public int sort;
    public int isUse;
    public String browseCount;
    public int delFlag;
    public String createTime;
    public String updTime;
    public String startDate;
    public String endDate;
}
