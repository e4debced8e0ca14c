/*
 * Returns one string code, stored in houseId, saying whether ordering is allowed.
 */
package com.ralbenor.app.model.response;

/**
 * 获取客服验证是否购买接口
 */
public class CheckServiceResponseModel extends ErrorModel {

    public String houseId; //1=可以下订单（房源无被垫定） 2=不可以下订单（房源有被垫定）
}
