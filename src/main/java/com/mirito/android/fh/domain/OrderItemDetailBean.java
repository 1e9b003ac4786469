/*
 * Carries one detailed record as flat fields plus a list of line items, each held as an instance
 * of the inner ItemListBean class. All members only store and return values, with no validation or
 * computation, so the fee fields and the items stay independent and nothing ties one to another.
 * Within this code, the fields are used together only by the outer toString, which builds a
 * readable dump of almost every field, including the item list.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * Strings and the list are null and numbers are zero until set, and nothing requires any field to
 * be filled.
 */
public class OrderItemDetailBean {

    private int fuwuxiangmu;
    private String ordernumber;
    private int state;
    private String tmallnumber;
    private String remark;
    private String zhifufangshi;
    private String shr_name;
    private String shr_tel;
    private String shr_sheng;
    private String shr_shi;
    private String shr_xian;
    private String shr_xxdz;
    /**
     * Kept as a String here, while GetSmartOfferResultBean keeps shr_dianti as an int, so copying
     * between the two needs parsing or formatting.
     */
    private String shr_dianti;
    private int shr_louceng;
    /**
     * The fee fields are floats, so decimal amounts are approximate; for example, 0.1f is stored
     * as a value slightly above 0.1.
     */
    private float fee_smsh;
    private float fee_zxys;
    private float fee_ps;
    private float fee_az;
    private float fee_bl;
    private float insurance;
    private float fee_sjzc;
    private String addtime;
    private String pzimg;
    private String mid;
    private String mname;
    private int scores;
    private String pjct;
    /**
     * Null until set, in which case the toString below prints list=null.
     */
    private List<ItemListBean> list;
    /**
     * Declared last and left out of toString, so logs never show it.
     */
    private String joinRoles;


    @Override
    public String toString() {
        // Concatenation turns each null field into the word null, giving ordernumber='null'
        // instead of throwing. shr_dianti is quoted like the other strings. The list part uses the
        // list's own toString, and for the standard java.util lists that prints each element's
        // toString. ItemListBean does not override toString, so items appear only as class name
        // and hash, never with their fields.
        return "OrderItemDetailBean{" +
                "fuwuxiangmu=" + fuwuxiangmu +
                ", ordernumber='" + ordernumber + '\'' +
                ", state=" + state +
                ", tmallnumber='" + tmallnumber + '\'' +
                ", remark='" + remark + '\'' +
                ", zhifufangshi='" + zhifufangshi + '\'' +
                ", shr_name='" + shr_name + '\'' +
                ", shr_tel='" + shr_tel + '\'' +
                ", shr_sheng='" + shr_sheng + '\'' +
                ", shr_shi='" + shr_shi + '\'' +
                ", shr_xian='" + shr_xian + '\'' +
                ", shr_xxdz='" + shr_xxdz + '\'' +
                ", shr_dianti='" + shr_dianti + '\'' +
                ", shr_louceng=" + shr_louceng +
                ", fee_smsh=" + fee_smsh +
                ", fee_zxys=" + fee_zxys +
                ", fee_ps=" + fee_ps +
                ", fee_az=" + fee_az +
                ", fee_bl=" + fee_bl +
                ", insurance=" + insurance +
                ", fee_sjzc=" + fee_sjzc +
                ", addtime='" + addtime + '\'' +
                ", pzimg='" + pzimg + '\'' +
                ", mid='" + mid + '\'' +
                ", mname='" + mname + '\'' +
                ", scores=" + scores +
                ", pjct='" + pjct + '\'' +
                ", list=" + list +
                '}';
    }

    public String getJoinRoles() {
        return joinRoles;
    }

    public void setJoinRoles(String joinRoles) {
        this.joinRoles = joinRoles;
    }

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

    /**
     * An int that stays 0 when unset, so an unset state cannot be told apart from an explicit 0.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTmallnumber() {
        return tmallnumber;
    }

    public void setTmallnumber(String tmallnumber) {
        this.tmallnumber = tmallnumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getZhifufangshi() {
        return zhifufangshi;
    }

    public void setZhifufangshi(String zhifufangshi) {
        this.zhifufangshi = zhifufangshi;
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

    public String getShr_dianti() {
        return shr_dianti;
    }

    public void setShr_dianti(String shr_dianti) {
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

    public float getFee_sjzc() {
        return fee_sjzc;
    }

    public void setFee_sjzc(float fee_sjzc) {
        this.fee_sjzc = fee_sjzc;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getPzimg() {
        return pzimg;
    }

    public void setPzimg(String pzimg) {
        this.pzimg = pzimg;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    /**
     * An int with no range check, so any value, negative included, is accepted.
     */
    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public String getPjct() {
        return pjct;
    }

    public void setPjct(String pjct) {
        this.pjct = pjct;
    }

    /**
     * Returns the stored list reference, not a copy, so edits made through it change this object.
     */
    public List<ItemListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show through here
     * and in toString.
     */
    public void setList(List<ItemListBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing
     * OrderItemDetailBean, and plain Java code must create one through an outer instance. It has
     * no toString, which is why items print as class name and hash in the outer toString.
     */
    public class ItemListBean {

        private String productid;
        private String pclass;
        private String name;
        private int ptype;
        /**
         * amount and volume are independent, and nothing here derives one from the other.
         */
        private int amount;
        private float volume;
        private float x;
        private float y;
        /**
         * x_unit and y_unit are Strings here while x and y are floats; GetSmartOfferListBean keeps
         * its unit fields as floats instead.
         */
        private String x_unit;
        private String y_unit;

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

        /**
         * Declared after the accessors that use it, which Java allows, and it still starts as
         * null.
         */
        private String imgurl;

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

}
