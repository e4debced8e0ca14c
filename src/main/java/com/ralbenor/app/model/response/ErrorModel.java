package com.ralbenor.app.model.response;

/**
 * 错误模型
 */
public class ErrorModel {

    /**
     * Every response model extends this; check result before reading subclass fields.
     */
    public boolean result; //是否接口通过  false表示报错
    public boolean type; //false 不改变登陆状态 true 改变登陆状态
    public String code; //result为false才有 错误code
    public String msg; //错误信息
}
