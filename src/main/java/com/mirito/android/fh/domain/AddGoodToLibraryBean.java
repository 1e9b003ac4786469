/*
 * A data holder for a good added to the library, made Parcelable so it can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor handle the eleven fields in the same fixed
 * order. Any added, removed or reordered field must change both methods together, or every later
 * read gets the wrong value.
 */
package com.mirito.android.fh.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加到商品库的商品：作为 Product/ProductAdd 的请求体，也经 Intent 回传给商品库页面。
 */
public class AddGoodToLibraryBean implements Parcelable {

    private String uid;
    private String pclass;
    private int cpid;
    private String name;
    /**
     * A float, so it is written with writeFloat and read back with readFloat in the same slot.
     */
    private float volume;
    private int ptype;
    private String img;
    private float x;
    private float y;
    /**
     * Unit text for x, next to the y_unit field. Both are plain strings.
     */
    private String x_unit;
    private String y_unit;

    /**
     * Leaves the strings null and the numbers 0 until the setters fill them. Parcel writeString
     * and readString carry null strings through as null.
     */
    public AddGoodToLibraryBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.pclass);
        dest.writeInt(this.cpid);
        dest.writeString(this.name);
        dest.writeFloat(this.volume);
        dest.writeInt(this.ptype);
        dest.writeString(this.img);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeString(this.x_unit);
        dest.writeString(this.y_unit);
    }

    /**
     * Reads in exactly the order writeToParcel writes: uid, pclass, cpid, name, volume, ptype,
     * img, x, y, x_unit, y_unit.
     */
    protected AddGoodToLibraryBean(Parcel in) {
        this.uid = in.readString();
        this.pclass = in.readString();
        this.cpid = in.readInt();
        this.name = in.readString();
        this.volume = in.readFloat();
        this.ptype = in.readInt();
        this.img = in.readString();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.x_unit = in.readString();
        this.y_unit = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild objects from a Parcel. newArray
     * supports typed array unmarshalling.
     */
    public static final Creator<AddGoodToLibraryBean> CREATOR = new Creator<AddGoodToLibraryBean>() {
        @Override
        public AddGoodToLibraryBean createFromParcel(Parcel source) {
            return new AddGoodToLibraryBean(source);
        }

        @Override
        public AddGoodToLibraryBean[] newArray(int size) {
            return new AddGoodToLibraryBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPclass() {
        return pclass;
    }

    public void setPclass(String pclass) {
        this.pclass = pclass;
    }

    public int getCpid() {
        return cpid;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getX_unit() {
        return x_unit;
    }

    public void setX_unit(String x_unit) {
        this.x_unit = x_unit;
    }

    public String getY_unit() {
        return y_unit;
    }

    public void setY_unit(String y_unit) {
        this.y_unit = y_unit;
    }
}
