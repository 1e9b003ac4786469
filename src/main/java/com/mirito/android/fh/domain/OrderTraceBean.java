/*
 * Carries one tracking entry for an order: a remark and the time it was added, both plain strings
 * that are stored and returned unchanged.
 */
package com.mirito.android.fh.domain;

/**
 * 订单跟踪的一条记录（Order/Track）。
 */
public class OrderTraceBean {

    private String remark;
    private String addtime;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
