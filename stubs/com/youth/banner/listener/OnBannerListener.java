package com.youth.banner.listener;

/**
 * Stand-in for the banner's click listener: told the position of the page clicked.
 */
public interface OnBannerListener {

    void onBannerClick(int position);
}
