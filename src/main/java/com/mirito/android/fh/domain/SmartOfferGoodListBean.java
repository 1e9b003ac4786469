/*
 * Describes one element of the list carried by SmartOfferGenerateBean and is flattened as a nested
 * record inside that list. writeToParcel and the Parcel constructor must keep the same sequence of
 * twelve values. CREATOR is what SmartOfferGenerateBean passes to readTypedList to rebuild each
 * element. The remaining methods are unchecked getters and setters.
 */
package com.mirito.android.fh.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartOfferGoodListBean implements Parcelable{

    private int pid;
    private String goodCategoryName;
    private String name;
    private int ptype;
    private int amount;
    private float volume;
    private String imgurl;
    private int isproductst;
    private float x;
    private float y;
    private String x_unit;
    private String y_unit;

    /**
     * Used when items are assembled with the setters; numeric fields start at 0 and strings at
     * null.
     */
    public SmartOfferGoodListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is pid, goodCategoryName, name, ptype, amount, volume, imgurl, isproductst, x,
        // y, x_unit, y_unit. These records sit one after another inside the parent's typed list,
        // so a mismatch with the Parcel constructor would corrupt not only this item but every
        // later item in the same list.
        dest.writeInt(this.pid);
        dest.writeString(this.goodCategoryName);
        dest.writeString(this.name);
        dest.writeInt(this.ptype);
        dest.writeInt(this.amount);
        dest.writeFloat(this.volume);
        dest.writeString(this.imgurl);
        dest.writeInt(this.isproductst);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeString(this.x_unit);
        dest.writeString(this.y_unit);
    }


    /**
     * Mirrors writeToParcel field for field. For example, x and y are both floats, so exchanging
     * their reads would raise no error but would swap the two values.
     */
    public SmartOfferGoodListBean(Parcel in) {
        this.pid = in.readInt();
        this.goodCategoryName = in.readString();
        this.name = in.readString();
        this.ptype = in.readInt();
        this.amount = in.readInt();
        this.volume = in.readFloat();
        this.imgurl = in.readString();
        this.isproductst = in.readInt();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.x_unit = in.readString();
        this.y_unit = in.readString();
    }


    /**
     * Passed to Parcel.readTypedList by SmartOfferGenerateBean's Parcel constructor, which gets
     * one createFromParcel call for each element.
     */
    public static final Creator<SmartOfferGoodListBean> CREATOR = new Creator<SmartOfferGoodListBean>() {
        @Override
        public SmartOfferGoodListBean createFromParcel(Parcel source) {
            return new SmartOfferGoodListBean(source);
        }

        @Override
        public SmartOfferGoodListBean[] newArray(int size) {
            return new SmartOfferGoodListBean[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field in the same order the parcel uses.
        return "SmartOfferGoodListBean{" +
                "pid=" + pid +
                ", goodCategoryName='" + goodCategoryName + '\'' +
                ", name='" + name + '\'' +
                ", ptype=" + ptype +
                ", amount=" + amount +
                ", volume=" + volume +
                ", imgurl='" + imgurl + '\'' +
                ", isproductst=" + isproductst +
                ", x=" + x +
                ", y=" + y +
                ", x_unit='" + x_unit + '\'' +
                ", y_unit='" + y_unit + '\'' +
                '}';
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getIsproductst() {
        return isproductst;
    }

    public void setIsproductst(int isproductst) {
        this.isproductst = isproductst;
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

    public String getGoodCategoryName() {
        return goodCategoryName;
    }

    public void setGoodCategoryName(String goodCategoryName) {
        this.goodCategoryName = goodCategoryName;
    }
}
