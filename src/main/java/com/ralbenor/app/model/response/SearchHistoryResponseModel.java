/*
 * Carries a list of past search entries, each an id with its searchContent.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class SearchHistoryResponseModel extends ErrorModel {
    public List<HistoryList> historyList;

    public class HistoryList{
        public String historyId;
        public String searchContent;
    }
}
