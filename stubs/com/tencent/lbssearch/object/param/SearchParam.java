package com.tencent.lbssearch.object.param;

/**
 * Stand-in for a Tencent place search request: keyword, page (from 1) and page size, ordering, and
 * the region searched (a named place, which the service may widen).
 */
public class SearchParam {

    public static class Region {

        String poi;
        boolean autoExtend;

        public Region poi(String poi) {
            this.poi = poi;
            return this;
        }

        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }
    }

    String keyword;
    int pageIndex = 1;
    int pageSize = 10;
    boolean orderby;
    Region boundary;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam orderby(boolean orderby) {
        this.orderby = orderby;
        return this;
    }

    public SearchParam boundary(Region boundary) {
        this.boundary = boundary;
        return this;
    }
}
