/*
 * Wraps one InformationListModel, which itself extends ErrorModel, under the information field.
 */
package com.ralbenor.app.model.response;

public class InformationDetailsResponseModel extends ErrorModel {
    public InformationListModel information;
}
