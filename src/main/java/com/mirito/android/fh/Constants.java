/*
 * Collects the app's server endpoints, two fragment tags and a few small string keys as constants.
 * Most endpoints concatenate a relative path onto BASE_URL. Wallet endpoints use the private
 * BURSE_BASE_URL host on port 8888, and image upload uses BASE_IMG_LOAD on port 8080, so moving
 * one of those servers means editing one base. CALC_INSURANCE and SHENG_SHI_XIAN spell out the
 * BASE_URL2 host literally instead of referencing it, so changing BASE_URL2 leaves them unchanged.
 * Each of those two ends in an open query parameter, so its value must be concatenated onto the
 * string.
 */
package com.mirito.android.fh;

import com.mirito.android.fh.fragment.HomeFragment;
import com.mirito.android.fh.fragment.OrderFragment;

public class Constants {

    /**
     * base_url
     */
    public static final String BASE_URL = "https://app.example/";
    /**
     * base_url2
     */
    public static final String BASE_URL2 = "https://www.portal.example/";
    /**
     * 智能配单
     */
    public static final String SMART_OFFER = BASE_URL + "app/Order/OrderAdd";

    /**
     * 上门取件
     */
    public static final String VISIT_DOOR = BASE_URL + "app/Order/TheDoor";

    /**
     * 批量发货
     */
    public static final String BATCHPAY_LIST = BASE_URL + "app/Order/OrderList/";

    /**
     * 发件地址
     */
    public static final String SENDOUT_ADDRESS = BASE_URL + "app/User/CAddress/";

    /**
     * 增加地址
     */
    public static final String ADD_ADDRESS = BASE_URL + "app/User/CAddressAdd";

    /**
     * 修改地址
     */
    public static final String UPDATE_ADDRESS = BASE_URL + "app/User/CAddressPut";

    /**
     * 删除地址
     */
    public static final String DELETE_ADDRESS = BASE_URL + "app/User/CAddressDel/";

    /**
     * 首页banner图
     */
    public static final String HOME_BANNER =BASE_URL + "app/Home/Banners/android";

    /**
     * Taken from the simple class name, so renaming HomeFragment or OrderFragment changes these
     * tags too. Unlike the URL strings, they are not compile-time constants: reading either one
     * initializes this class, and that loads both fragment classes.
     */
    public static final String HOME_FRAG_TAG = HomeFragment.class.getSimpleName();
    public static final String ORDER_FRAG_TAG = OrderFragment.class.getSimpleName();

    /**
     * 货品资料库
     */
    public static final String GOOD_LIBRARY = BASE_URL + "app/Product/ProductList/";

    /**
     * 货品分类
     */
    public static final String GOOD_CATEGOTY = BASE_URL + "app/ProductClass/GetClass";

    /**
     * 增加货品
     */
    public static final String ADD_GOOD = BASE_URL + "app/Product/ProductAdd";

    /**
     * 删除货品
     */
    public static final String GOOD_DELETE = BASE_URL + "app/Product/ProductDel/";

    /**
     * 订单列表
     */
    public static final String ORDER_LIST = BASE_URL + "app/Order/OrderList/";

    /**
     * 订单详情
     */
    public static final String ORDER_LIST_DETAIL = BASE_URL + "/app/Order/OrderDetail/";

    /**
     * 订单跟踪
     */
    public static final String ORDER_TRACE = BASE_URL + "app/Order/Track/";

    /**
     * 计算保费
     */
    public static final String CALC_INSURANCE = "https://www.portal.example/app2/CalculationPremium.ashx?fw=";

    /**
     * 省市县
     */
    public static final String SHENG_SHI_XIAN = "https://www.portal.example/app/im/getssx.ashx?number=";

    /**
     * 删除订单
     */
    public static final String DELETE_ORDER = BASE_URL + "app/Order/OrderDel/";

    /**
     * 评价订单
     */
    public static final String EVALUATE_ORDER = BASE_URL + "/app/Order/Evaluate";

    /**
     * 账单列表
     */
    public static final String WEEK_BILL = BASE_URL + "app/User/WeekReport";

    /**
     * 订单详情
     */
    public static final String GET_ORDER = BASE_URL + "app/Order/GetOrder/";

    /**
     * 提交意见反馈
     */
    public static final String FEEDBACK = BASE_URL + "app/User/Suggestion";

    /**
     * 登陆
     */
    public static final String LOGIN_URL = BASE_URL + "app/User/UserLogin";

    /**
     * 个人信息
     */
    public static final String USER_INFO = BASE_URL + "/app/User/GetUser/";

    /**
     * 修改个人信息
     */
    public static final String INFO_UPDATE = BASE_URL + "app/User/UserPut";

    public static final String ARG_PARAM1 = "param1";

    /**
     * 获取验证码
     */
    public static final String AUTHCODE_URL = BASE_URL + "app/User/GetVerifyCode/";

    /**
     * 用户注销
     */
    public static final String EXIT_LOGIN = BASE_URL + "app/User/UserSignOut";

    /**
     * Numeric codes are kept as strings, so compare them with equals rather than with ==.
     */
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";

    /**
     * Private, so callers only see the complete wallet URLs built from it below. Each wallet path
     * starts with wallet/v1 on this separate host and port.
     */
    private static final String BURSE_BASE_URL = "https://www.portal.example:8888/";

    /**
     * Private image host; UPLOAD_IMG is the only constant built from it.
     */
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
