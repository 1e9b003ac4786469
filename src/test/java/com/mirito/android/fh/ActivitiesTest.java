/*
 * Launches each activity the package manager lists for the app, one after another, and checks that
 * it reaches RESUMED with no toast containing 解析. Before that it logs in, places a real order on
 * the test server and builds a table from class name to a Callable that makes the launch intent,
 * so each intent is built, and any server state it needs is changed, only right before its own
 * launch. A declared activity without a table row fails the test, and rows for undeclared classes
 * are never used. Only WXPayEntryActivity is expected to finish itself and show 取消支付.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.mirito.android.fh.domain.SmartOfferGenerateBean;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.domain.SmartOfferResultBean;
import com.mirito.android.fh.tools.JsonUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/** Opens every activity the manifest declares, with the extras its callers pass, after a login. */
public class ActivitiesTest extends AppTestBase {
    /**
     * Prefix of every activity name; put adds .activity. to it, while the WeChat entry sits under
     * .wxapi and is added directly.
     */
    private static final String PKG = "com.mirito.android.fh";
    /**
     * Keyed by fully qualified class name, the same form ActivityInfo.name has in the loop below.
     */
    private final Map<String, Callable<Intent>> rows = new HashMap<>();

    private void put(String name, Callable<Intent> intent) {
        rows.put(PKG + ".activity." + name, intent);
    }

    @Test
    public void everyDeclaredActivityOpensWithItsCallersExtras() throws Exception {
        login();
        // Login's profile data lands asynchronously, and later rows read nickname and userID from
        // SPUtils, so wait until the nickname is non-empty.
        waitFor(() -> !((String) SPUtils.getData("nickname", "")).isEmpty());
        // an order made the way SmartOfferActivity makes it
        SmartOfferGenerateBean offer = JsonUtils.jsonToBean("{fuwuxiangmu:'11100',shr_name:'张三',"
                + "shr_tel:'13900000002',shr_sheng:'广东省',shr_shi:'佛山市',shr_xian:'顺德区',shr_xxdz:'大良街道1号',"
                + "tmallnumber:'',remark:'',uid:'" + SPUtils.getData("userID", "") + "',list:[{goodCategoryName:'沙发',"
                + "name:'三人沙发',ptype:1,amount:2,volume:1.5,imgurl:''}]}", SmartOfferGenerateBean.class);
        SmartOfferGoodListBean good = offer.getList().get(0);
        // The order is created on the server so that oid and fee are real values the order screens
        // can load.
        SmartOfferResultBean made = JsonUtils.jsonToBean(result("POST", "/app/Order/OrderAdd", JsonUtils.objToJson(offer))
                .toString(), SmartOfferResultBean.class);
        String oid = made.getOid();
        String img = System.getProperty("fh.server") + "/image/proof.png";
        // Today as yyyy-MM-dd, used as both start and end of the weekly bill range; Locale.US
        // keeps the digits ASCII.
        String st = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        put("LoginActivity", () -> new Intent().putExtra("exitLogin", 1));
        for (String plain : new String[]{"MainActivity", "AboutWeActivity", "AddGoodActivity", "BatchPayActivity",
                "FeedbackActivity", "LeftGoodLibraryActivity", "MoneyDetailActivity", "OfferGoodLibraryActivity",
                "SettingActivity", "ShareSoftActivity", "ShengActivity", "SmartOfferActivity", "UserDetailActivity",
                "WeekBillActivity", "myburse.MyBurseActivity", "myburse.ManagerPwActivity", "myburse.FindPwActivity"}) {
            put(plain, Intent::new);
        }
        put("AddOfferGoodActivity", () -> new Intent().putExtra("pid", good.getPid()).putExtra("imgUrl", good.getImgurl())
                .putExtra("goodCategoryName", good.getGoodCategoryName()).putExtra("name", good.getName())
                .putExtra("ptype", good.getPtype()).putExtra("cubic", good.getVolume()).putExtra("count", good.getAmount())
                .putExtra("isproductst", good.getIsproductst()).putExtra("eIsUpdateInfo", true));
        put("CommonWebViewActivity", () -> new Intent().putExtra("url", "https://www.homegoods.example/insuranceAgreement_fh.html"));
        put("EditAddressActivity", () -> new Intent().putExtra("param1", 1).putExtra("addOrEdit", 2));
        put("LeftAvatarClickActivity", () -> new Intent().putExtra("url", img));
        // Each detail row moves the same order to its own state when called, just before that
        // screen launches; built eagerly, every screen would see only the last state set.
        put("OrderDetail0256Activity", () -> detail(oid, 2, "服务中"));
        put("OrderDetailActivity", () -> detail(oid, 2, "服务中"));
        put("OrderDetailOneActivity", () -> detail(oid, 1, "待付款"));
        // The fee with two decimals serves as the state text, e.g. a fee of 120.5 gives 120.50.
        put("OrderDetailThreeActivity", () -> detail(oid, 4, String.format(Locale.US, "%.2f", made.getFee())));
        put("OrderTraceActivity", () -> new Intent().putExtra("oid", oid).putExtra("orderNum", oid));
        put("PayActivity", () -> new Intent().putExtra("order_count", 1)
                .putExtra("order_tradeIds", new ArrayList<CharSequence>(Arrays.asList(oid)))
                .putExtra("order_price", made.getFee()).putExtra("order_name", "张三").putExtra("show_dest_pay", false));
        put("PaySuccessActivity", () -> new Intent().putExtra("price", String.valueOf(made.getFee())));
        put("SendOutAddressActivity", () -> new Intent().putExtra("param1", 1));
        put("ShiActivity", () -> new Intent().putExtra("number", "440000"));
        put("XianActivity", () -> new Intent().putExtra("number", "440600"));
        put("SmartOfferDetailActivity", () -> new Intent().putExtra("SmartOfferGenerateBean", offer)
                .putExtra("SmartOfferResultBean", made));
        put("UpdateNameActivity", () -> new Intent().putExtra("content", (String) SPUtils.getData("nickname", ""))
                .putExtra("type", 1));
        put("WeekBillDetailActivity", () -> new Intent().putExtra("url", "https://api.example/app/User/WeekReport/"
                + SPUtils.getData("userID", "") + "/1/50/" + st + "/" + st).putExtra("price", "0.00")
                .putExtra("st", st).putExtra("et", st));
        put("myburse.UpdatePwActivity", () -> new Intent().putExtra("currPage", 1).putExtra("isOneSet", 1));
        // WeChat's answer to a pay request: cancelled, so the screen shows it and closes
        rows.put(PKG + ".wxapi.WXPayEntryActivity", () -> new Intent()
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));

        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_ACTIVITIES).activities) {
            Callable<Intent> row = rows.get(info.name);
            // Rows are looked up by the manifest name, so a newly declared activity without a row
            // fails here.
            assertNotNull("no row for " + info.name, row);
            // Calling the row may change server state, which is why it happens inside the loop and
            // not while the table is filled.
            Intent intent = row.call();
            // Cleared for each activity so that settle reports only this screen's toasts.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            String toasts = settle();
            assertFalse(info.name + " toasted " + toasts, toasts.contains("解析"));
            // The WeChat row carries error code -2, for which the screen must finish and toast
            // 取消支付; every other screen must stay open.
            boolean closes = info.name.endsWith("WXPayEntryActivity");
            assertEquals(info.name, closes, c.get().isFinishing());
            assertTrue(toasts, !closes || toasts.contains("取消支付"));
            // Checked for the finishing screen too: after setup and settle it must still be at
            // RESUMED.
            assertEquals(info.name, Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get()));
            // Tears the screen down and drains its posted work so it cannot toast into the next
            // screen's settle.
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The order detail extras BaseOrderFrag passes, with the order moved to that state first. */
    private Intent detail(String oid, int state, String stateText) {
        // Fails the test if the server cannot move the order to this state code.
        assertTrue(server.setOrderState(oid, state));
        return new Intent().putExtra("url", "https://api.shipper.example//app/Order/OrderDetail/" + oid + "/" + state)
                .putExtra("stateCode", String.valueOf(state)).putExtra("oid", oid).putExtra("state", stateText);
    }

    /** Lets the screen's requests answer; returns the toasts shown meanwhile. */
    private static String settle() throws Exception {
        StringBuilder seen = new StringBuilder();
        // 60 rounds of idle plus a 10 ms sleep give background requests about 600 ms to post their
        // answers to the main looper.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest toast is visible per round, so of two toasts shown within one round
            // only the second is recorded.
            String t = ShadowToast.getTextOfLatestToast();
            // Deduplicates by substring: once "ab|" is recorded, a later "ab" or "a" is not added
            // again.
            if (t != null && seen.indexOf(t) < 0) seen.append(t).append('|');
            Thread.sleep(10);
        }
        return seen.toString();
    }
}
