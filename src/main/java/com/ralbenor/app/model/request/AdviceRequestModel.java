package com.ralbenor.app.model.request;

/**
 * Wraps a single content string that is set by the constructor and left public.
 */
public class AdviceRequestModel {
    public String content;

    public AdviceRequestModel(String content) {
        this.content = content;
    }
}
