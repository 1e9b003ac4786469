/*
 * Holds the login result as seven string fields with plain accessors. Any field the response omits
 * stays null.
 */
package com.mirito.android.fh.domain;

/**
 * 登录结果（User/UserLogin）；各字符串都会存入 SharedPreferences。
 */
public class LoginBean {

    /**
     * Kept as text, so an id that looks numeric is stored as a string.
     */
    private String uid;
    /**
     * Kept as a string, so callers compare it as text rather than as a number.
     */
    private String state;
    private String touxiang;
    private String xxdz;
    private String sheng;
    private String shi;
    private String xian;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getXian() {
        return xian;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }
}
