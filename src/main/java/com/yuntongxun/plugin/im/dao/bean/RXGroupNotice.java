package com.yuntongxun.plugin.im.dao.bean;

/**
 * A group notice (table RXGROUP_NOTICE), listed newest first by the time it was made.
 */
public class RXGroupNotice {

    private Long id;
    private long dateCreate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(long dateCreate) {
        this.dateCreate = dateCreate;
    }
}
