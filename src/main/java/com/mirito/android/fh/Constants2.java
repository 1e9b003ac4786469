package com.mirito.android.fh;

public class Constants2 {

    private static final String BURSE_BASE_URL = "https://www.portal.example:8888/";

    private static final String BASE_IMG_LOAD = "https://img.portal.example:8080/";

    /**
     * 微信账户的appid
     */
    public static final String WX_APPID = "YOUR_WX_APPID";

    /**
     * 我的钱包
     */
    public static final String MY_BURSE = BURSE_BASE_URL + "wallet/v1/w/fhWallet";

    /**
     * 活动列表
     */
    public static final String PAY_AC = BURSE_BASE_URL + "wallet/v1/w/getPayActivites";

    /**
     * 生成订单
     */
    public static final String WX_ALI_BURSE_PAY = BURSE_BASE_URL + "wallet/v1/unifiedorder";

    /**
     * 上传图片
     */
    public static final String UPLOAD_IMG = BASE_IMG_LOAD + "image/upload";

    /**
     * 钱包流水
     */
    public static final String MONEY_DETAIL = BURSE_BASE_URL + "wallet/v1/w/water";

    /**
     * 发送验证码
     */
    public static final String SEND_AUTHCODE = BURSE_BASE_URL+"wallet/v1/w/sendPwCode";

    /**
     * 校验验证码
     */
    public static final String CHECK_AUTHCODE = BURSE_BASE_URL+"wallet/v1/w/checkPwCode";

    /**
     * 修改支付密码
     */
    public static final String UPDATE_PAYPW = BURSE_BASE_URL+"wallet/v1/w/updatePw";

    /**
     * 验证支付密码
     */
    public static final String CHECK_PAYPW = BURSE_BASE_URL+"wallet/v1/w/checkPw";
}
