/*
 * Holds the wallet balance as text and whether a payment password has been set.
 */
package com.mirito.android.fh.domain;

/**
 * 我的钱包（wallet/v1/w/fhWallet）：余额与是否已设置支付密码。余额可为数字或字符串。
 */
public class MyBurseBean {

    private String balance;
    private boolean pw;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isPw() {
        return pw;
    }

    public void setPw(boolean pw) {
        this.pw = pw;
    }
}
