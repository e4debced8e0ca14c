package com.yuntongxun.plugin.im.dao.bean;

/**
 * A row of table RXIMG_INFO: the image module registers the table, and no caller reads or writes
 * more of a row than its id.
 */
public class RXImgInfo {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
