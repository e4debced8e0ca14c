/*
 * Points response: memberPointDTO holds grade and score strings and a list of detail rows,
 * alongside an int pageTotal.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class IntegralResponseModel extends ErrorModel {
    public IntegralInfo memberPointDTO;
    public int pageTotal;

    public class IntegralInfo{
        public String grade;
        public String gradeExtract;
        public String nextSourse;
        public String thisSourse;
        public String todaySourse;
        public List<IntegralDetailInfo> list;

        /**
         * Nested two levels deep in inner classes, so creating one needs an IntegralInfo instance,
         * written info.new IntegralDetailInfo().
         */
        public class IntegralDetailInfo {
            public String createTime;
            public String delFlag;
            public String memberId;
            public String pointId;
            public String pointObatin;
            public String pointRuleId;
            public String pointScore;
            public String pointSourse;
            public String updTime;
        }
    }
}
