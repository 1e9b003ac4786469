package com.mirito.android.fh.domain;

/**
 * 支付宝下单数据，由 wallet/v1/unifiedorder 的 result 经 Aes 解密后得到。
 * JSON: {"orderInfo":"<服务端已签名的完整订单串，含 sign 与 sign_type>"}
 */
public class AliPayBean {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * 交给 PayTask.pay 的订单串；服务端已签名，原样返回。
     */
    public String toZFBString() {
        return orderInfo;
    }
}
