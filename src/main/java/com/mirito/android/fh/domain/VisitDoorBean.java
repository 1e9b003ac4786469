/*
 * Serves as the body of one request and carries three id strings. The caller sets them and they
 * are read back unchanged; none is checked for null or empty.
 */
package com.mirito.android.fh.domain;

/**
 * 一键上门（Order/TheDoor）的请求体，cid 为发货地址 id。
 */
public class VisitDoorBean {

    private String uid;
    private String oid;
    private String cid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
