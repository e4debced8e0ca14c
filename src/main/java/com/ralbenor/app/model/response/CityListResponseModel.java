/*
 * Returns cities, each holding its own list of area names, nested two levels under the inherited
 * status fields.
 */
package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 城市列表接口
 */
public class CityListResponseModel extends ErrorModel{

    public List<CityList> searchArea;

    public class CityList{
        public String name; //城市名字
        public List<AreaList> list;

        public class AreaList{
            public String name; //地区名字
        }
    }
}
