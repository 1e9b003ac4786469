/*
 * Holds one page of an order list: the total page count and the orders on this page. The getters
 * return the fields exactly as they were set, with no copy and no check. ListDetailBean is a
 * non-static inner class, so each order object belongs to an enclosing OrderListBean instance.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * 订单分页数据（Order/OrderList/{uid}/{page}/{size}/{state}），只用到总页数和本页列表。
 */
public class OrderListBean {

    /**
     * Defaults to 0 until it is set, so a reply without this value looks like a list with no
     * pages.
     */
    private int totalPage;
    /**
     * Stays null until set. The getter returns this same list object, so a change made through one
     * holder is seen by every other holder.
     */
    private List<ListDetailBean> list;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListDetailBean> getList() {
        return list;
    }

    public void setList(List<ListDetailBean> list) {
        this.list = list;
    }

    /**
     * 一个订单。state：-3 未确认，0 待处理，1 待付款，2 服务中，3 待结款，4 已完成，5 处理中，6 已处理。
     */
    public class ListDetailBean {

        private String oid;
        /**
         * Any int passes through unchanged, including codes not in the list above. An unset state
         * reads as 0, which is one of the listed codes.
         */
        private int state;
        /**
         * Stored as a float, so an amount such as 0.1 is held only approximately; round it to two
         * places before showing it.
         */
        private float fee;
        private String shr_name;
        private String shr_sheng;
        private String shr_shi;
        private String shr_xian;
        private String shr_xxdz;
        /**
         * The raw time string; nothing here parses or checks it.
         */
        private String addtime;
        /**
         * Kept exactly as given and may be null.
         */
        private String imgurl;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public float getFee() {
            return fee;
        }

        public void setFee(float fee) {
            this.fee = fee;
        }

        public String getShr_name() {
            return shr_name;
        }

        public void setShr_name(String shr_name) {
            this.shr_name = shr_name;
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

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
