// Stand-in for the youth Banner 1.x OnBannerListener: a tap on the banner's page at position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
