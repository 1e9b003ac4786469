/*
 * Holds one top-up offer as two strings that are stored and returned unchanged. The amount stays
 * text, so any arithmetic on it needs parsing first.
 */
package com.mirito.android.fh.domain;

/**
 * 充值活动（wallet/v1/w/getPayActivites）：i 为充值金额，ac 为活动说明。
 */
public class PayAcBean {

    private String i;
    private String ac;

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }
}
