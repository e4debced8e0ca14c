package com.yuntongxun.plugin.common.ui;

/**
 * Implemented by an activity that sets up the title bar of the CCPFragment it hosts.
 */
public interface OnGetViewListener {

    /** Fills in fragment's title bar (CCPFragment.getTopBarView) once its views exist. */
    void initCustomTopBar(CCPFragment fragment);

    /** The title bar fragment gets: -1 for none, 0 for the plug-in's TopBarView. */
    int getTitleLayoutId(CCPFragment fragment);
}
