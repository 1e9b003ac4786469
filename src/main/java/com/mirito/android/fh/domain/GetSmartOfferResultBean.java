/*
 * Carries one result as flat fields plus a list of line items, where each item is an instance of
 * the inner class below. Both classes only store and return values through getters and setters and
 * do no arithmetic. Totals such as fee and totalvolume therefore hold whatever is assigned, and
 * nothing checks them against the separate fee fields or the items' volumes. Strings and the list
 * start as null and numbers at zero until set.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * There is no toString override, so logging an instance prints only the class name and identity
 * hash inherited from Object.
 */
public class GetSmartOfferResultBean {

    /**
     * An int here, while BatchPayBean keeps a field of the same name as a String, so moving values
     * between the two needs an explicit conversion.
     */
    private int fuwuxiangmu;
    private String ordernumber;
    private String shr_name;
    private String shr_tel;
    private String shr_sheng;
    private String shr_shi;
    private String shr_xian;
    private String shr_xxdz;
    /**
     * An int here but a String in OrderItemDetailBean, so copying this value across also needs a
     * conversion.
     */
    private int shr_dianti;
    private int shr_louceng;
    /**
     * Every fee, price and volume field is a float, so decimal amounts are approximate, and
     * repeated addition can lose small fractions.
     */
    private float fee_smsh;
    private float fee_zxys;
    private float fee_ps;
    private float fee_az;
    private float fee_bl;
    private float insurance;
    private float volume_qinghuo;
    private float volume_banshi;
    private float price_qinghuo;
    private float price_banshi;
    private float price_zuidi;
    private float totalvolume;
    /**
     * No code here derives this from the other fee fields; it holds only what is assigned to it.
     */
    private float fee;
    private float scj;
    /**
     * Null until setList runs, so code that iterates it must handle the null case.
     */
    private List<GetSmartOfferListBean> list;

    public int getFuwuxiangmu() {
        return fuwuxiangmu;
    }

    public void setFuwuxiangmu(int fuwuxiangmu) {
        this.fuwuxiangmu = fuwuxiangmu;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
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

    public float getFee_az() {
        return fee_az;
    }

    public void setFee_az(float fee_az) {
        this.fee_az = fee_az;
    }

    public float getFee_bl() {
        return fee_bl;
    }

    public void setFee_bl(float fee_bl) {
        this.fee_bl = fee_bl;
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

    public float getTotalvolume() {
        return totalvolume;
    }

    public void setTotalvolume(float totalvolume) {
        this.totalvolume = totalvolume;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public float getScj() {
        return scj;
    }

    public void setScj(float scj) {
        this.scj = scj;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it also change this
     * object.
     */
    public List<GetSmartOfferListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes by the caller show up
     * here. Passing null clears it.
     */
    public void setList(List<GetSmartOfferListBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * GetSmartOfferResultBean. Plain Java code can create one only through an outer instance, as
     * outer.new GetSmartOfferListBean().
     */
    public class GetSmartOfferListBean {

        private String productid;
        private String pclass;
        private String name;
        private int ptype;
        /**
         * amount and volume are stored separately, and nothing here multiplies them or adds them
         * into the outer totalvolume.
         */
        private int amount;
        private float volume;
        private float x;
        private float y;
        /**
         * x_unit and y_unit are floats here, whereas OrderItemDetailBean.ItemListBean stores the
         * same-named fields as Strings.
         */
        private float x_unit;
        private float y_unit;
        private String imgurl;

        public String getProductid() {
            return productid;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public String getPclass() {
            return pclass;
        }

        public void setPclass(String pclass) {
            this.pclass = pclass;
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

        public float getX_unit() {
            return x_unit;
        }

        public void setX_unit(float x_unit) {
            this.x_unit = x_unit;
        }

        public float getY_unit() {
            return y_unit;
        }

        public void setY_unit(float y_unit) {
            this.y_unit = y_unit;
        }
    }
}
