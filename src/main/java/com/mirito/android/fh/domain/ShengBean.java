/*
 * Describes one entry at any level of a region list: a display name, the code used to query the
 * next level, and the flag that says whether a next level exists. All three are plain strings, set
 * and returned as given.
 */
package com.mirito.android.fh.domain;

/**
 * 省/市/县（getssx.ashx）：number 为下一级查询编号，next 为 "y" 时还有下一级。
 */
public class ShengBean {

    private String name;
    private String number;
    private String next;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
