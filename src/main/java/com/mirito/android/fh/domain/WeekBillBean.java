/*
 * Holds a list of weekly bills. Each entry keeps its start date, end date and total as strings.
 * The outer bean only wraps the list. The inner class is non-static, so each entry is tied to an
 * outer instance.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * 周账单列表（User/WeekReport/{uid}/1/50），最新一周在最前。
 */
public class WeekBillBean {

    /**
     * Null until set. The order is the order the list was given in, because nothing here sorts it.
     */
    private List<WeekBillListBean> list;

    public List<WeekBillListBean> getList() {
        return list;
    }

    public void setList(List<WeekBillListBean> list) {
        this.list = list;
    }

    /**
     * 一周：st/et 为起止日期，zongjia 为总价，均为字符串。
     */
    public class WeekBillListBean {

        private String st;
        private String et;
        /**
         * A string, so adding up totals across weeks needs each one parsed first, e.g. "12.50" to
         * 12.5.
         */
        private String zongjia;

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getEt() {
            return et;
        }

        public void setEt(String et) {
            this.et = et;
        }

        public String getZongjia() {
            return zongjia;
        }

        public void setZongjia(String zongjia) {
            this.zongjia = zongjia;
        }
    }
}
