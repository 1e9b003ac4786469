/*
 * Keeps one shared, mutable set of values that any caller can fill in and read back, reached
 * through a static instance that is created on demand. Unlike SmartOfferGenerateBean, it is not
 * Parcelable, stores totalMoney and insurance as strings, and keeps a combined shengShiXian string
 * alongside separate sheng, shi and xian fields. clear() resets the shared instance in place, so
 * every holder of the reference sees the reset. setSaveBean can swap out the instance itself.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * 智能报价数据暂存类  单例模式
 * 得到实例调用getInstance()
 */

public class SmartOfferSavaDataBean {

    /**
     * Static, so the values live as long as the class stays loaded and are shared by all callers.
     */
    private static SmartOfferSavaDataBean saveBean;

    private String fuwuxiangmu;
    private String shr_name;
    private String shr_tel;
    private String shengShiXian;
    private String shr_xxdz;

    private int shr_dianti;
    private int shr_louceng;

    private List<SmartOfferGoodListBean> list;
    /**
     * An explicit null here matches the default Java gives an uninitialized reference field.
     */
    private String tmallNum1 = null;
    private String tmallNum2 = null;
    private String tmallNum3 = null;
    private String remark = null;

    private String totalMoney;
    private String insurance;

    /**
     * sheng, shi and xian are kept apart from shengShiXian; setting one does not update the other,
     * and clear() nulls both.
     */
    private String sheng;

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

    private String shi;
    private String xian;



    /**
     * Private, so outside code cannot create another instance directly and must go through
     * getInstance().
     */
    private SmartOfferSavaDataBean() {
    }

    /**
     * Creates the instance on the first call, or on the first call after setSaveBean(null), and
     * returns that same object on every later call.
     */
    public static SmartOfferSavaDataBean getInstance(){
        if(saveBean == null){
            saveBean = new SmartOfferSavaDataBean();
        }
        return saveBean;
    }

    /**
     * Resets the fields of the existing object instead of replacing it. shr_dianti becomes 1, not
     * 0, so its value depends on the path taken: a never-cleared instance returns 0 from
     * getShr_dianti(), while the same instance after clear() returns 1. shr_louceng goes back to
     * 0.
     */
    public void clear(){
        this.fuwuxiangmu = null;
        this.shr_name = null;
        this.shr_tel = null;
        this.shengShiXian = null;
        this.shr_xxdz = null;
        this.shr_dianti = 1;
        this.shr_louceng = 0;
        this.list = null;
        this.totalMoney = null;
        this.insurance = null;
        this.tmallNum1 = null;
        this.tmallNum2 = null;
        this.tmallNum3 = null;
        this.remark = null;
        this.sheng = null;
        this.shi = null;
        this.xian = null;
    }

    /**
     * Returns the field as it is without creating it, so the result is null before the first
     * getInstance() call.
     */
    public static SmartOfferSavaDataBean getSaveBean() {
        return saveBean;
    }

    /**
     * Replaces the shared instance for every later getInstance() caller; passing null makes the
     * next getInstance() build a fresh object with no values set.
     */
    public static void setSaveBean(SmartOfferSavaDataBean saveBean) {
        SmartOfferSavaDataBean.saveBean = saveBean;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getTmallNum1() {
        return tmallNum1;
    }

    public void setTmallNum1(String tmallNum1) {
        this.tmallNum1 = tmallNum1;
    }

    public String getTmallNum2() {
        return tmallNum2;
    }

    public void setTmallNum2(String tmallNum2) {
        this.tmallNum2 = tmallNum2;
    }

    public String getTmallNum3() {
        return tmallNum3;
    }

    public void setTmallNum3(String tmallNum3) {
        this.tmallNum3 = tmallNum3;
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

    public String getShr_xxdz() {
        return shr_xxdz;
    }

    public void setShr_xxdz(String shr_xxdz) {
        this.shr_xxdz = shr_xxdz;
    }

    public String getShengShiXian() {
        return shengShiXian;
    }

    public void setShengShiXian(String shengShiXian) {
        this.shengShiXian = shengShiXian;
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

    public List<SmartOfferGoodListBean> getList() {
        return list;
    }

    public void setList(List<SmartOfferGoodListBean> list) {
        this.list = list;
    }
}
