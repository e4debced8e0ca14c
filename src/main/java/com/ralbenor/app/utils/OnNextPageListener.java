package com.ralbenor.app.utils;

/**
 * Description: 滑动到底回调
 */


public interface OnNextPageListener  {


    /**
     * 滑动到底调用
     */
    void onNextPage();

}
