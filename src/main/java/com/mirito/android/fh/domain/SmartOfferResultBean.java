/*
 * Holds the values of one computed result, an oid string followed by twelve floats, and lets them
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * share one sequence, and CREATOR connects that constructor to the framework. Nothing is computed
 * here: fee and the other numbers are stored exactly as set.
 */
package com.mirito.android.fh.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartOfferResultBean implements Parcelable{

	private String oid;
	private float fee_smsh;
	private float fee_zxys;
	private float fee_ps;
	private float fee_bl;
	private float fee_az;
	private float insurance;
	private float volume_qinghuo;
	private float volume_banshi;
	private float price_qinghuo;
	private float price_banshi;
	private float price_zuidi;
	/**
	 * Nothing in this class ties fee to the other amounts; it is not recalculated when they
	 * change.
	 */
	private float fee;

	/**
	 * Leaves oid null and every float at 0.0f until the setters run.
	 */
	public SmartOfferResultBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// oid is the only string and goes first; the twelve floats follow in declaration order.
		dest.writeString(this.oid);
		// All twelve of these values are floats, so reordering them here without the same change
		// in the Parcel constructor raises no error. It simply moves numbers between fields; for
		// example, fee_ps could arrive in fee_bl.
		dest.writeFloat(this.fee_smsh);
		dest.writeFloat(this.fee_zxys);
		dest.writeFloat(this.fee_ps);
		dest.writeFloat(this.fee_bl);
		dest.writeFloat(this.fee_az);
		dest.writeFloat(this.insurance);
		dest.writeFloat(this.volume_qinghuo);
		dest.writeFloat(this.volume_banshi);
		dest.writeFloat(this.price_qinghuo);
		dest.writeFloat(this.price_banshi);
		dest.writeFloat(this.price_zuidi);
		dest.writeFloat(this.fee);
	}

	/**
	 * Must read one string and then twelve floats in the written order, so that each field gets
	 * back its own value.
	 */
	public SmartOfferResultBean(Parcel in) {
		this.oid = in.readString();
		this.fee_smsh = in.readFloat();
		this.fee_zxys = in.readFloat();
		this.fee_ps = in.readFloat();
		this.fee_bl = in.readFloat();
		this.fee_az = in.readFloat();
		this.insurance = in.readFloat();
		this.volume_qinghuo = in.readFloat();
		this.volume_banshi = in.readFloat();
		this.price_qinghuo = in.readFloat();
		this.price_banshi = in.readFloat();
		this.price_zuidi = in.readFloat();
		this.fee = in.readFloat();
	}

	/**
	 * Framework entry point: createFromParcel calls the Parcel constructor and newArray allocates
	 * typed arrays.
	 */
	public static final Creator<SmartOfferResultBean> CREATOR = new Creator<SmartOfferResultBean>() {
		@Override
		public SmartOfferResultBean createFromParcel(Parcel source) {
			return new SmartOfferResultBean(source);
		}

		@Override
		public SmartOfferResultBean[] newArray(int size) {
			return new SmartOfferResultBean[size];
		}
	};


	@Override
	public String toString() {
		// Output starts with the label "SmartOfferBean" rather than the class name, then prints
		// every field in parcel order.
		return "SmartOfferBean{" +
				"oid=" + oid +
				", fee_smsh=" + fee_smsh +
				", fee_zxys=" + fee_zxys +
				", fee_ps=" + fee_ps +
				", fee_bl=" + fee_bl +
				", fee_az=" + fee_az +
				", insurance=" + insurance +
				", volume_qinghuo=" + volume_qinghuo +
				", volume_banshi=" + volume_banshi +
				", price_qinghuo=" + price_qinghuo +
				", price_banshi=" + price_banshi +
				", price_zuidi=" + price_zuidi +
				", fee=" + fee +
				'}';
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public float getFee_smsh() {
		return fee_smsh;
	}

	public void setFee_smsh(float fee_smsh) {
		this.fee_smsh = fee_smsh;
	}

	public float getFee_zxys() {
		return fee_zxys;
	}

	public void setFee_zxys(float fee_zxys) {
		this.fee_zxys = fee_zxys;
	}

	public float getFee_ps() {
		return fee_ps;
	}

	public void setFee_ps(float fee_ps) {
		this.fee_ps = fee_ps;
	}

	public float getFee_bl() {
		return fee_bl;
	}

	public void setFee_bl(float fee_bl) {
		this.fee_bl = fee_bl;
	}

	public float getFee_az() {
		return fee_az;
	}

	public void setFee_az(float fee_az) {
		this.fee_az = fee_az;
	}

	public float getInsurance() {
		return insurance;
	}

	public void setInsurance(float insurance) {
		this.insurance = insurance;
	}

	public float getVolume_qinghuo() {
		return volume_qinghuo;
	}

	public void setVolume_qinghuo(float volume_qinghuo) {
		this.volume_qinghuo = volume_qinghuo;
	}

	public float getVolume_banshi() {
		return volume_banshi;
	}

	public void setVolume_banshi(float volume_banshi) {
		this.volume_banshi = volume_banshi;
	}

	public float getPrice_qinghuo() {
		return price_qinghuo;
	}

	public void setPrice_qinghuo(float price_qinghuo) {
		this.price_qinghuo = price_qinghuo;
	}

	public float getPrice_banshi() {
		return price_banshi;
	}

	public void setPrice_banshi(float price_banshi) {
		this.price_banshi = price_banshi;
	}

	public float getPrice_zuidi() {
		return price_zuidi;
	}

	public void setPrice_zuidi(float price_zuidi) {
		this.price_zuidi = price_zuidi;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}
}
