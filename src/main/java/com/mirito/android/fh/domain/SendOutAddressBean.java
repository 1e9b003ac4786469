/*
 * Holds one address record and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the nine fields into a Parcel in a fixed order. CREATOR rebuilds an
 * object through the Parcel constructor, which reads the fields back in exactly that order.
 * Adding, removing or reordering a field in one place but not the other shifts every later value
 * into the wrong field.
 */
package com.mirito.android.fh.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SendOutAddressBean implements Parcelable{

    private String cid;
    private boolean isdefault;
    private String lianxiren;
    private String sheng;
    private String shi;
    private String telphone;
    private String xian;
    private String xxdz;
    private String uid;

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        // The flag goes out as one byte, 1 for true and 0 for false, and the reader maps any
        // non-zero byte back to true.
        dest.writeByte(this.isdefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.lianxiren);
        dest.writeString(this.sheng);
        dest.writeString(this.shi);
        dest.writeString(this.telphone);
        dest.writeString(this.xian);
        dest.writeString(this.xxdz);
        // uid is written last, matching its position as the last value read in the Parcel
        // constructor.
        dest.writeString(this.uid);
    }

    public SendOutAddressBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, because the Parcel carries only
     * positions and no field names.
     */
    protected SendOutAddressBean(Parcel in) {
        this.cid = in.readString();
        this.isdefault = in.readByte() != 0;
        this.lianxiren = in.readString();
        this.sheng = in.readString();
        this.shi = in.readString();
        this.telphone = in.readString();
        this.xian = in.readString();
        this.xxdz = in.readString();
        this.uid  = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when unparcelling, so
     * its name and modifiers must stay as they are.
     */
    public static final Creator<SendOutAddressBean> CREATOR = new Creator<SendOutAddressBean>() {
        @Override
        public SendOutAddressBean createFromParcel(Parcel source) {
            return new SendOutAddressBean(source);
        }

        @Override
        public SendOutAddressBean[] newArray(int size) {
            return new SendOutAddressBean[size];
        }
    };

    @Override
    public String toString() {
        // Omits uid, so logged instances never show it, and null strings print as the word null
        // inside the quotes.
        return "SendOutAddressBean{" +
                "cid='" + cid + '\'' +
                ", isdefault=" + isdefault +
                ", lianxiren='" + lianxiren + '\'' +
                ", sheng='" + sheng + '\'' +
                ", shi='" + shi + '\'' +
                ", telphone='" + telphone + '\'' +
                ", xian='" + xian + '\'' +
                ", xxdz='" + xxdz + '\'' +
                '}';
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public String getLianxiren() {
        return lianxiren;
    }

    public void setLianxiren(String lianxiren) {
        this.lianxiren = lianxiren;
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

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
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
