/*
 * Carries one set of field values plus a list of SmartOfferGoodListBean items between Android
 * components through a Parcel. writeToParcel flattens the fields in a fixed sequence. The Parcel
 * constructor, reached through CREATOR, reads them back in exactly that sequence and hands the
 * nested item list to SmartOfferGoodListBean's own CREATOR. Everything else is plain get/set
 * access with no validation, so any value, including a null string, passes straight through.
 */
package com.mirito.android.fh.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SmartOfferGenerateBean implements Parcelable{
	
	private String fuwuxiangmu;
	private String shr_name;
	private String shr_tel;
	private String shr_sheng;
	private String shr_shi;
	private String shr_xian;
	private String shr_xxdz;

	private int shr_dianti;
	private int shr_louceng;
	private String uid;
	/**
	 * Item list, written last to the parcel after remark and rebuilt on read as a new ArrayList.
	 */
	private List<SmartOfferGoodListBean> list;
	
	private String tmallnumber;
	private float insurance;
		
	private float hedging;
	
	private String remark;

	/**
	 * No-arg constructor for building the object field by field with the setters; the list stays
	 * null until setList is called.
	 */
	public SmartOfferGenerateBean() {
	}

	@Override
	public String toString() {
		// Lists the fields in parcel order rather than declaration order, and prints the list
		// through each item's own toString.
		return "SmartOfferGenerateBean{" +
				"fuwuxiangmu='" + fuwuxiangmu + '\'' +
				", shr_name='" + shr_name + '\'' +
				", shr_tel='" + shr_tel + '\'' +
				", shr_sheng='" + shr_sheng + '\'' +
				", shr_shi='" + shr_shi + '\'' +
				", shr_xian='" + shr_xian + '\'' +
				", shr_xxdz='" + shr_xxdz + '\'' +
				", uid='" + uid + '\'' +
				", shr_dianti=" + shr_dianti +
				", shr_louceng=" + shr_louceng +
				", tmallnumber='" + tmallnumber + '\'' +
				", insurance=" + insurance +
				", hedging=" + hedging +
				", remark='" + remark + '\'' +
				", list=" + list +
				'}';
	}

	@Override
	public int describeContents() {
		// Zero means none of the flattened contents needs special handling such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write sequence is a contract with the Parcel constructor: the address strings, then
		// uid, the two ints, tmallnumber, the two floats, remark and the typed list. A Parcel
		// stores values without names, so swapping two writeString calls would silently swap those
		// fields on the reading side, and moving a writeInt past a writeString would misread every
		// later value.
		dest.writeString(this.fuwuxiangmu);
		dest.writeString(this.shr_name);
		dest.writeString(this.shr_tel);
		dest.writeString(this.shr_sheng);
		dest.writeString(this.shr_shi);
		dest.writeString(this.shr_xian);
		dest.writeString(this.shr_xxdz);
		dest.writeString(this.uid);
		dest.writeInt(this.shr_dianti);
		dest.writeInt(this.shr_louceng);
		dest.writeString(this.tmallnumber);
		dest.writeFloat(this.insurance);
		dest.writeFloat(this.hedging);
		dest.writeString(this.remark);
		// writeTypedList hands each element to SmartOfferGoodListBean.writeToParcel, so that
		// class's field order is nested inside this one.
		dest.writeTypedList(this.list);
	}


	/**
	 * Reads in the same order as writeToParcel; any field added to one must be added at the same
	 * position in the other.
	 */
	public SmartOfferGenerateBean(Parcel in) {
		this.fuwuxiangmu = in.readString();
		this.shr_name = in.readString();
		this.shr_tel = in.readString();
		this.shr_sheng = in.readString();
		this.shr_shi = in.readString();
		this.shr_xian = in.readString();
		this.shr_xxdz = in.readString();
		this.uid = in.readString();
		this.shr_dianti = in.readInt();
		this.shr_louceng = in.readInt();
		this.tmallnumber = in.readString();
		this.insurance = in.readFloat();
		this.hedging = in.readFloat();
		this.remark = in.readString();
        // A fresh list is created here instead of reusing the field, so a restored object never
        // holds a null list reference, even though the no-arg constructor leaves it null.
        List<SmartOfferGoodListBean> goodList = new ArrayList<>();
        in.readTypedList(goodList, SmartOfferGoodListBean.CREATOR);
        this.list = goodList;
	}


	/**
	 * Android looks up this static field by the name CREATOR when it rebuilds the object;
	 * createFromParcel delegates to the Parcel constructor and newArray supplies typed arrays.
	 */
	public static final Creator<SmartOfferGenerateBean> CREATOR = new Creator<SmartOfferGenerateBean>() {
		@Override
		public SmartOfferGenerateBean createFromParcel(Parcel source) {
			return new SmartOfferGenerateBean(source);
		}

		@Override
		public SmartOfferGenerateBean[] newArray(int size) {
			return new SmartOfferGenerateBean[size];
		}
	};


	public String getTmallnumber() {
		return tmallnumber;
	}

	public void setTmallnumber(String tmallnumber) {
		this.tmallnumber = tmallnumber;
	}

	public float getInsurance() {
		return insurance;
	}

	public void setInsurance(float insurance) {
		this.insurance = insurance;
	}

	public float getHedging() {
		return hedging;
	}

	public void setHedging(float hedging) {
		this.hedging = hedging;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFuwuxiangmu() {
		return fuwuxiangmu;
	}

	public void setFuwuxiangmu(String fuwuxiangmu) {
		this.fuwuxiangmu = fuwuxiangmu;
	}

	public String getShr_name() {
		return shr_name;
	}

	public void setShr_name(String shr_name) {
		this.shr_name = shr_name;
	}

	public String getShr_tel() {
		return shr_tel;
	}

	public void setShr_tel(String shr_tel) {
		this.shr_tel = shr_tel;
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

	public String getShr_xxdz() {
		return shr_xxdz;
	}

	public void setShr_xxdz(String shr_xxdz) {
		this.shr_xxdz = shr_xxdz;
	}

	public int getShr_dianti() {
		return shr_dianti;
	}

	public void setShr_dianti(int shr_dianti) {
		this.shr_dianti = shr_dianti;
	}

	public int getShr_louceng() {
		return shr_louceng;
	}

	public void setShr_louceng(int shr_louceng) {
		this.shr_louceng = shr_louceng;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<SmartOfferGoodListBean> getList() {
		return list;
	}

	public void setList(List<SmartOfferGoodListBean> list) {
		this.list = list;
	}
}
