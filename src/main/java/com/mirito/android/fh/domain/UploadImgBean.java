/*
 * Carries the single string that comes back from an image upload, stored and returned as is.
 */
package com.mirito.android.fh.domain;

/**
 * 图片上传结果（image/upload）：src 为图片地址。
 */
public class UploadImgBean {

    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
