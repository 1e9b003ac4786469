/*
 * Holds the user profile as seven string fields, each set and returned unchanged with no
 * validation.
 */
package com.mirito.android.fh.domain;

/**
 * 用户信息（User/GetUser）；各字符串都会存入 SharedPreferences。
 */
public class UserInfoBean {

    /**
     * Any field left unset stays null. SharedPreferences.Editor.putString with a null value
     * removes that key instead of storing text, so a null here clears a saved value.
     */
    private String acc;
    private String nickname;
    /**
     * Stored exactly as given; this class makes no address or path check.
     */
    private String touxiang;
    private String sheng;
    private String shi;
    private String xian;
    private String xxdz;

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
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

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }
}
