/*
 * Holds one home-banner entry, which is only the image URL.
 */
package com.mirito.android.fh.domain;

/**
 * 首页轮播图（Home/Banners/android）。
 */
public class HomeBannerBean {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
