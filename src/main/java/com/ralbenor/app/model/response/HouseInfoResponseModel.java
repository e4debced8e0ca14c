/*
 * Holds one house's detail response: a HouseInfo record plus lists of shared-rent, image, room and
 * public entries and a collect flag, on top of ErrorModel's members. It has no behavior of its
 * own. Every field is public and mutable, unassigned references stay null, and collect defaults to
 * false.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class HouseInfoResponseModel extends ErrorModel {
    public HouseInfo houseInfo;
    public List<JointInfo> sharedRentInfo;
    public List<ImageInfo> imageInfo;
    public List<RoomInfo> roomInfo;
    public List<PublicInfo> publicInfo;
    public boolean collect;

    /**
     * HouseInfo is a non-static inner class, as are the other four classes here, so creating one
     * outside this class needs an enclosing instance, written outer.new HouseInfo().
     */
    public class HouseInfo{
        public String area;
        public String bathRoom;
        public String checkInTime;
        public String describe;
        public String entrustType;
        public String falseFlag;
        public String floor;
        public String houseAddress;
        public String houseTitle;
        public String kitchen;
        public String latitude;
        public String livingRoom;
        public String longitude;
        public String maxTenanter;
        public String monthlyPay;
        public String parentId;
        public String phone;
        public String placeCode;
        public String rentType;
        public String room;
        public String shortRent;
        public String sorceId;
        public String totalFloor;
    }

    public class ImageInfo{
        public String houseId;
        public String imageId;
        public String imageUrl;
    }

    public class RoomInfo{
        public String houseId;
        public String infoType;
        public int number;
    }

    /**
     * Has the same fields as RoomInfo but is a distinct type, so a list of one cannot be assigned
     * to the other.
     */
    public class PublicInfo{
        public String houseId;
        public String infoType;
        public int number;
    }

    public class JointInfo {
        public String area;
        public String houseId;
        public String monthlyPay;
        public String placeCode;
        public String rentState;
        public String sex;
    }
}
