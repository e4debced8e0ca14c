package com.ralbenor.app.model.request;

/**
 * Gathers the house, member, service type and project, description and image reference of a
 * service application as public strings.
 */
public class ApplyServiceRequestModel {
    public String houseId;
    public String memberId;
    public String serverType;
    public String serverProject;
    public String applyDiscribe;
    public String serverImg;


    /**
     * All six parameters are strings, so swapped arguments still compile. Callers must keep this
     * exact order.
     */
    public ApplyServiceRequestModel(String houseId, String memberId, String serverType, String serverProject, String applyDiscribe, String serverImg) {
        this.houseId = houseId;
        this.memberId = memberId;
        this.serverType = serverType;
        this.serverProject = serverProject;
        this.applyDiscribe = applyDiscribe;
        this.serverImg = serverImg;
    }
}
