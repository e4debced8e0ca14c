/*
 * One page of information items plus pageTotal, which defaults to 0.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class InformationListsResponseModel extends ErrorModel {
    public int pageTotal;
    public List<InformationListModel> information;
}
