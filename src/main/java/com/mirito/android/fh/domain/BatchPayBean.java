/*
 * Holds one record as plain private fields, each with a getter and a setter that store the value
 * as given, with no checks and no computation. String fields start as null and the number fields
 * start at zero until a setter runs.
 */
package com.mirito.android.fh.domain;

public class BatchPayBean {

    private String oid;
    /**
     * A float, so decimal amounts are held only approximately, and adding many fees can drift by
     * small fractions.
     */
    private float fee;

    @Override
    public String toString() {
        // The text includes only oid, fee and shr_name, so the other nine fields never appear in a
        // logged instance. Concatenation turns a null string into the word null, so an unset oid
        // prints as oid='null' rather than throwing.
        return "BatchPayBean{" +
                "oid='" + oid + '\'' +
                ", fee=" + fee +
                ", shr_name='" + shr_name + '\'' +
                '}';
    }

    /**
     * Declared after toString, which still reads it, because field order within a class does not
     * limit use.
     */
    private String shr_name;
    private String shr_xxdz;
    private String shr_sheng;
    private String shr_shi;
    private String shr_xian;
    private String addtime;
    /**
     * Stays 0 when never set, so an unset state cannot be told apart from an explicit 0.
     */
    private int state;
    private String imgurl;
    private String joinRoles;
    private String fuwuxiangmu;


    public String getJoinRoles() {
        return joinRoles;
    }

    public void setJoinRoles(String joinRoles) {
        this.joinRoles = joinRoles;
    }

    public String getFuwuxiangmu() {
        return fuwuxiangmu;
    }

    public void setFuwuxiangmu(String fuwuxiangmu) {
        this.fuwuxiangmu = fuwuxiangmu;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getShr_name() {
        return shr_name;
    }

    public void setShr_name(String shr_name) {
        this.shr_name = shr_name;
    }

    public String getShr_xxdz() {
        return shr_xxdz;
    }

    public void setShr_xxdz(String shr_xxdz) {
        this.shr_xxdz = shr_xxdz;
    }

    public String getShr_sheng() {
        return shr_sheng;
    }

    public void setShr_sheng(String shr_sheng) {
        this.shr_sheng = shr_sheng;
    }

    public String getShr_shi() {
        return shr_shi;
    }

    public void setShr_shi(String shr_shi) {
        this.shr_shi = shr_shi;
    }

    public String getShr_xian() {
        return shr_xian;
    }

    public void setShr_xian(String shr_xian) {
        this.shr_xian = shr_xian;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }
}
