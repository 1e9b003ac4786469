/*
 * Runs payment flows end to end against the test server. Orders are created directly on the server
 * and paid through the app, and the server's order state and balance are then read back. A typical
 * path makes orders, opens the wallet to set a pay password, and walks from the order tab through
 * selection to the pay screen. The batch screen from that walk is kept in lastBatch for later
 * steps. Each screen is launched on its own, so back passes a finished screen's result down to the
 * one below by hand.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirito.android.fh.activity.*;
import com.mirito.android.fh.activity.myburse.*;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.view.SecurityPasswordEditText;
import com.mirito.android.fh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** Paying orders, the wallet, the pay password and the weekly bills. */
public class WalletJobsTest extends AppTestBase {

    // 17 + 23: wallet payment after the pay password; the main screen shows the new balance
    @Test
    public void paysOrdersFromTheWallet() throws Exception {
        MainActivity main = login();
        String a = order("0.5"), b = order("1");  // 90 + 180
        // 300 in the wallet covers the 270 total and leaves 30, as asserted below.
        server.creditWallet(PHONE, 300);
        setPw(wallet(main), "123456");
        // Select-all picks both orders.
        PayActivity pay = batch(main, true);
        assertEquals("2个", text(pay, R.id.tv1));
        assertEquals("余额: ￥300.00", text(pay, R.id.tv_balance));
        click(pay, R.id.bt_submit);
        // The wallet route asks for the pay password in a dialog before charging.
        typePw(dialogPw(pay), "123456");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        PaySuccessActivity ok = launch(PaySuccessActivity.class, nextStarted(pay));
        assertEquals("付款金额 : 270.00元", text(ok, R.id.tv1));
        // State 2 is what payment leaves on the server; order() created them at 1.
        assertEquals(2, server.orderState(a));
        assertEquals(2, server.orderState(b));
        assertEquals("30.00", server.balance(PHONE));
        // Main shows the new balance without being handed a result.
        waitFor(() -> text(main, R.id.tv_balance).equals("30.00"));
        click(ok, R.id.bt_submit);
        // PaySuccess's result reaches pay, which then reports 888 to the screen below.
        back(pay, ok);
        assertEquals(888, shadowOf(pay).getResultCode());
    }

    // 18: Alipay stand-in answers cancelled: not paid
    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        MainActivity main = login();
        String a = order("1");
        PayActivity pay = batch(main, true);
        // Chooses Alipay instead of the wallet used when no method is tapped.
        click(pay, R.id.rl_alipay);
        click(pay, R.id.bt_submit);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Still 1, unpaid.
        assertEquals(1, server.orderState(a));
        pay.onBackPressed();
        // Back after a failed payment gives 0, RESULT_CANCELED.
        assertEquals(0, shadowOf(pay).getResultCode());
    }

    // 19: WeChat stand-in answers cancelled through the app's WXPayEntryActivity; a paid answer (test-made) returns 888
    @Test
    public void wechatPayCancelledThenPaidAnswer() throws Exception {
        MainActivity main = login();
        String a = order("1");
        PayActivity pay = batch(main, true);
        click(pay, R.id.rl_wxpay);
        click(pay, R.id.bt_submit);
        // Waits until the next started activity is the WeChat entry screen, because the pay
        // request answers on another thread first.
        Intent wx = started(pay, WXPayEntryActivity.class);
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, wx);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertEquals(1, server.orderState(a));
        // is_pay_success stays false after a cancel.
        assertEquals(false, SPUtils.getData("is_pay_success", false));
        // 测试代码扮演微信，答复已支付
        launch(WXPayEntryActivity.class, wx.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        pay.onBackPressed();
        // After the paid answer, back from pay returns 888 instead of 0.
        assertEquals(888, shadowOf(pay).getResultCode());
    }

    // 20: the recharge offers and the agreement
    @Test
    public void showsTheRechargeOffers() throws Exception {
        MainActivity main = login();
        click(main, R.id.rl_pay_money);
        // Recharge reuses PayActivity with an amount instead of orders.
        PayActivity pay = launch(PayActivity.class, nextStarted(main));
        // The sixth offer label is awaited as the sign that the offer list has loaded.
        waitFor(() -> text(pay, R.id.tv_price6).equals("充1000得1080元"));
        assertEquals("充100得105元", text(pay, R.id.tv_price2));
        // The last offer's text is also stored under ac_info.
        assertEquals("充1000得1080元", SPUtils.getData("ac_info", ""));
        click(pay, R.id.rl_hide2);
        // Tapping rl_hide2 writes 500 into the amount field.
        assertEquals("500", text(pay, R.id.et_money));
        click(pay, R.id.tv_protocol);
        // The agreement opens a screen given its page through the url extra.
        assertTrue(nextStarted(pay).getStringExtra("url").endsWith("/recharge_agreement.html"));
        // no offers running: the screen still opens and takes an amount
        server.payActivities = false;
        click(main, R.id.rl_pay_money);
        PayActivity none = launch(PayActivity.class, nextStarted(main));
        // One second of real time for the offer request to come back empty.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        click(none, R.id.rl_hide1);
        // Even with no offers, rl_hide1 still fills in 105.
        assertEquals("105", text(none, R.id.et_money));
    }

    // 21: recharge from the wallet by Alipay and WeChat: stays unpaid
    @Test
    public void rechargeStaysUnpaid() throws Exception {
        MyBurseActivity w = wallet(login());
        click(w, R.id.bt_submit);
        PayActivity pay = launch(PayActivity.class, nextStarted(w));
        // 200 entered by hand, then submitted with the method selected by default, which leads to
        // WeChat here.
        type(pay, R.id.et_money, "200");
        click(pay, R.id.bt_submit);
        launch(WXPayEntryActivity.class, started(pay, WXPayEntryActivity.class));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        Thread.sleep(3100); // 3 秒内的再次提交被忽略
        click(pay, R.id.rl_alipay);
        click(pay, R.id.bt_submit);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither route credited anything, so the balance is still 0.00.
        assertEquals("0.00", server.balance(PHONE));
    }

    // 22: batch pay two orders, cash on delivery
    @Test
    public void batchPaysTwoOrdersOnDelivery() throws Exception {
        MainActivity main = login();
        String a = order("0.5"), b = order("1");
        // Each row is clicked in turn instead of select-all.
        PayActivity pay = batch(main, false);
        assertEquals("2个", text(pay, R.id.tv1));
        // Cash on delivery is offered because both orders are special-line orders (fuwuxiangmu
        // 21000).
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_destPay).getVisibility());
        click(pay, R.id.rl_destPay);
        click(pay, R.id.bt_submit);
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cash on delivery moves both orders to state 2, as a wallet payment does.
        assertEquals(2, server.orderState(a));
        assertEquals(2, server.orderState(b));
        PaySuccessActivity ok = launch(PaySuccessActivity.class, nextStarted(pay));
        // left only by 完成 or the back key, which hand the result back: no back arrow
        ArrayList<View> arrows = new ArrayList<>();
        ok.getWindow().getDecorView().findViewsWithText(arrows, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(arrows.isEmpty());
        ok.onBackPressed();
        // Pay receives PaySuccess's result and finishes.
        back(pay, ok);
        BatchPayActivity batch = (BatchPayActivity) lastBatch;
        back(batch, pay);
        // The results are passed down the stack until main lands on the order tab.
        back(main, batch);
        assertEquals("订单", text(main, R.id.id_tv_title));
        // back unpaid, then only a door-pickup order: no cash on delivery any more
        order("1");
        // fw 11000 makes a door-pickup order.
        order("1", "11000");
        PayActivity both = batch(main, true);
        // With a special-line order among the selected, cash on delivery is still shown.
        assertEquals(View.VISIBLE, both.findViewById(R.id.rl_destPay).getVisibility());
        both.onBackPressed();
        // Back on the batch screen with both rows selected; the next line clicks row 1 so that
        // only the door-pickup order remains, as the final check expects.
        back(lastBatch, both);
        ((RecyclerView) lastBatch.findViewById(R.id.id_RecyclerView)).getChildAt(1).performClick();
        click(lastBatch, R.id.bt_submit);
        // show_dest_pay false tells the pay screen to leave out cash on delivery.
        assertFalse(shadowOf(lastBatch).getNextStartedActivityForResult().intent.getBooleanExtra("show_dest_pay", true));
    }

    // 23: the wallet shows the balance and hands it back to the main screen
    @Test
    public void walletShowsTheBalance() throws Exception {
        MainActivity main = login();
        // Waiting for the first balance means the later wait can only match the credited value.
        waitFor(() -> !((String) SPUtils.getData("balance", "")).isEmpty());
        server.creditWallet(PHONE, 150.5);
        MyBurseActivity w = wallet(main);
        // wallet() already waits for the saved balance to match the server; this pins the exact
        // value, 150.5 shown as 150.50.
        waitFor(() -> "150.50".equals(SPUtils.getData("balance", "")));
        // Two seconds of looper time so the wallet shows the fetched value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("￥150.50", text(w, R.id.tv2));
        w.onBackPressed();
        // The wallet's result carries the balance back to main.
        back(main, w);
        assertEquals("￥150.50", text(main, R.id.tv_balance));
    }

    // 24: money detail, filtered to payments, a payment row opens its order
    @Test
    public void moneyDetailFiltersAndOpensThePaidOrder() throws Exception {
        MainActivity main = login();
        String a = order("1");
        server.creditWallet(PHONE, 100);
        // Two credits plus one payment make the three rows awaited below.
        server.creditWallet(PHONE, 200);
        MyBurseActivity w = wallet(main);
        setPw(w, "123456");
        PayActivity pay = batch(main, true);
        click(pay, R.id.bt_submit);
        typePw(dialogPw(pay), "123456");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.orderState(a));
        click(w, R.id.rl_money_detail);
        MoneyDetailActivity md = launch(MoneyDetailActivity.class, nextStarted(w));
        RecyclerView rv = ((PullLoadMoreRecyclerView) md.findViewById(R.id.id_RecyclerView)).getRecyclerView();
        waitFor(() -> rv.getChildCount() == 3);
        click(md, R.id.tv_select);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // tv3 in the filter popup selects payments only; performClick returns true only if a click
        // listener ran.
        assertTrue(popup.findViewById(R.id.tv3).performClick());
        waitFor(() -> rv.getChildCount() == 1);
        // The 1-volume order cost 180, shown with a minus as money out.
        assertEquals("- 180.00", text(rv.getChildAt(0), R.id.tv_price));
        rv.getChildAt(0).performClick();
        Intent i = nextStarted(md);
        // The url ends with the paid order's ID followed by /3.
        assertTrue(i.getStringExtra("url").endsWith("/app/Order/OrderDetail/" + a + "/3"));
        Activity detail = launch(OrderDetail0256Activity.class, i);
        waitFor(() -> text(detail, R.id.tv_name).equals("张三"));
        // 13 rows: page 2 is the last, and scrolling on asks for no more
        for (int n = 0; n < 10; n++) server.creditWallet(PHONE, 1);
        click(w, R.id.rl_money_detail);
        PullLoadMoreRecyclerView all = launch(MoneyDetailActivity.class, nextStarted(w)).findViewById(R.id.id_RecyclerView);
        waitFor(() -> all.getRecyclerView().getChildCount() > 0);
        // Scrolling far past the end asks for page 2.
        all.getRecyclerView().scrollBy(0, 100000);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // page 2 shows a second later
            return all.getRecyclerView().getAdapter().getItemCount() == 13;
        });
        all.getRecyclerView().scrollBy(0, 100000);
        // Past the last page, the pull view's second child stays gone.
        assertEquals(View.GONE, all.getChildAt(1).getVisibility());
        // a withdrawal goes out of the wallet: red, with a minus
        server.withdraw(PHONE, 5);
        click(w, R.id.rl_money_detail);
        RecyclerView out = ((PullLoadMoreRecyclerView) launch(MoneyDetailActivity.class, nextStarted(w))
                .findViewById(R.id.id_RecyclerView)).getRecyclerView();
        waitFor(() -> out.getChildCount() > 0);
        TextView price = out.getChildAt(0).findViewById(R.id.tv_price);
        // Text and colour are joined into one string, so a failure shows both; Color.RED appears
        // as its int value.
        assertEquals("- 5.00 " + Color.RED, price.getText() + " " + price.getCurrentTextColor());
    }

    // 25: first pay password
    @Test
    public void setsThePayPasswordFirstTime() throws Exception {
        MyBurseActivity w = wallet(login());
        UpdatePwActivity up = setPw(w, "123456");
        assertEquals("设置支付密码", text(up, R.id.id_tv_title));
        assertEquals("设置密码成功！", ShadowToast.getTextOfLatestToast());
        // Cleared locally so only the server's answer can set it true again.
        SPUtils.saveData("have_paypw", false);
        wallet(login2());
        // Opening the wallet again asks the server whether a pay password exists.
        waitFor(() -> (Boolean) SPUtils.getData("have_paypw", false));
    }

    // 26 + 27: change it (old one checked), reset it with the SMS code; plus their error paths
    @Test
    public void changesAndResetsThePayPassword() throws Exception {
        MyBurseActivity w = wallet(login());
        setPw(w, "111111");
        ManagerPwActivity mgr = manager(w);
        click(mgr, R.id.rl_update_pw);
        Intent ui = shadowOf(mgr).getNextStartedActivityForResult().intent;
        UpdatePwActivity up = launch(UpdatePwActivity.class, ui);
        assertEquals("修改支付密码", text(up, R.id.id_tv_title));
        // A wrong old password first.
        typePw(up, "999999");
        click(up, R.id.bt_submit);
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        typePw(up, "111111");
        click(up, R.id.bt_submit);
        // Once the old password is accepted, the same screen switches to entering the new one,
        // with the first-time title.
        waitFor(() -> text(up, R.id.id_tv_title).equals("设置支付密码"));
        typePw(up, "222222");
        // The confirmation differs in its last digit and is refused locally.
        typePw(up, "222223");
        click(up, R.id.bt_submit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        typePw(up, "222222");
        click(up, R.id.bt_submit);
        waitFor(up::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        back(mgr, up);
        assertTrue(mgr.isFinishing());
        // 27: 找回
        ManagerPwActivity mgr2 = manager(w);
        click(mgr2, R.id.rl_find_pw);
        FindPwActivity find = launch(FindPwActivity.class, shadowOf(mgr2).getNextStartedActivityForResult().intent);
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0001", text(find, R.id.tv1));
        // Submit stays locked until a code has been sent.
        assertFalse(find.findViewById(R.id.bt_submit).isClickable());
        click(find, R.id.tv_sendcode);
        waitFor(() -> find.findViewById(R.id.bt_submit).isClickable());
        click(find, R.id.bt_submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The code the server issued for this number.
        type(find, R.id.et_code, server.lastCode(PHONE));
        click(find, R.id.bt_submit);
        UpdatePwActivity reset = launch(UpdatePwActivity.class, started(find, UpdatePwActivity.class));
        typePw(reset, "333333");
        typePw(reset, "333333");
        click(reset, R.id.bt_submit);
        waitFor(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // 60 秒倒计时的线程：当作时间已到，让它在本测试内结束
        Field f = FindPwActivity.class.getDeclaredField("countDown");
        f.setAccessible(true);
        // Sets the private countDown field to 0.
        f.set(find, 0);
        // Once it sees zero, the thread restores the button's first label.
        waitFor(() -> text(find, R.id.tv_sendcode).equals("获取验证码"));
    }

    // 28: weekly bills and a bill's detail
    @Test
    public void showsTheWeeklyBillAndItsOrders() throws Exception {
        MainActivity main = login();
        // State 2 counts an order in the bill: 90 + 180 = 270.
        server.setOrderState(order("0.5"), 2);
        server.setOrderState(order("1"), 2);
        click(main, R.id.rl_weekBill);
        WeekBillActivity wb = launch(WeekBillActivity.class, nextStarted(main));
        waitFor(() -> text(wb, R.id.tv_price).equals("￥270.00"));
        // The period's dates change from week to week, so only the prefix is checked.
        assertTrue(text(wb, R.id.tv1).startsWith("统计周期: "));
        click(wb, R.id.ll_root);
        WeekBillDetailActivity d = launch(WeekBillDetailActivity.class, nextStarted(wb));
        waitFor(() -> text(d, R.id.tv1).equals("订单数量: 2笔 (交易成功)"));
        RecyclerView rv = d.findViewById(R.id.id_RecyclerView);
        waitFor(() -> rv.getChildCount() == 2);
    }

    // rules of paying: none chosen, balance too low, wrong pay password, empty recharge amount
    @Test
    public void payRulesAndMistakes() throws Exception {
        MainActivity main = login();
        String a = order("1");
        server.creditWallet(PHONE, 100);
        setPw(wallet(main), "123456");
        PayActivity pay = batch(main, true);
        click(lastBatch, R.id.tv_all_checked); // 取消全选
        // With nothing selected, the batch screen refuses the payment locally.
        click(lastBatch, R.id.bt_submit);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // pay still holds one 180 order, against 100 in the wallet, so the wallet is refused.
        click(pay, R.id.bt_submit);
        assertEquals("钱包余额不足,请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // The balance is now 200, enough for 180.
        server.creditWallet(PHONE, 100);
        // A fresh main screen loads the new balance.
        MainActivity again = login2();
        waitFor(() -> "200.00".equals(SPUtils.getData("balance", "")));
        PayActivity pay2 = batch(again, true);
        click(pay2, R.id.bt_submit);
        // A wrong password leaves the order at 1 and the balance at 200.
        typePw(dialogPw(pay2), "654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.orderState(a));
        assertEquals("200.00", server.balance(PHONE));
        click(main, R.id.rl_pay_money);
        PayActivity re = launch(PayActivity.class, nextStarted(main));
        // An empty amount is refused before any request is sent.
        click(re, R.id.bt_submit);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    private Activity lastBatch;

    /** A fresh app starts without the app's static Toast. */

    /** An unpaid special-line order (cash on delivery offered), made by the server's OrderAdd code. */
    private String order(String volume) {
        // Uses service code 21000, a special-line order.
        return order(volume, "21000");
    }

    private String order(String volume, String fw) {
        // The order JSON goes straight to the server's creation code; the volume sets the price,
        // 0.5 giving 90 and 1 giving 180 in these tests.
        String oid = server.createOrder(PHONE, "{\"fuwuxiangmu\":\"" + fw + "\",\"shr_name\":\"张三\",\"shr_tel\":\"13900000000\","
                + "\"shr_sheng\":\"广东省\",\"shr_shi\":\"佛山市\",\"shr_xian\":\"顺德区\",\"shr_xxdz\":\"乐从路1号\","
                + "\"list\":[{\"name\":\"沙发\",\"ptype\":1,\"amount\":1,\"volume\":" + volume + "}]}");
        // State 1 is unpaid, the state the batch list and the payments start from.
        server.setOrderState(oid, 1);
        return oid;
    }

    /** The main screen again (saved login). */
    private MainActivity login2() {
        // With a saved login, the login screen forwards to main, and main is launched from that
        // intent.
        return launch(MainActivity.class, nextStarted(launch(LoginActivity.class, new Intent())));
    }

    private MyBurseActivity wallet(MainActivity main) throws Exception {
        click(main, R.id.rl_burse);
        // Started for a result, so back() can hand the balance to main.
        MyBurseActivity w = launch(MyBurseActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        // Waits until the app's saved balance string equals the server's, e.g. 150.50 after a
        // credit of 150.5.
        waitFor(() -> server.balance(PHONE).equals(SPUtils.getData("balance", "")));
        return w;
    }

    private ManagerPwActivity manager(MyBurseActivity w) {
        click(w, R.id.rl_pw_manage);
        return launch(ManagerPwActivity.class, nextStarted(w));
    }

    private UpdatePwActivity setPw(MyBurseActivity w, String pw) throws Exception {
        // Tapped while no pay password exists, the entry opens the set screen; once one exists,
        // manager() uses the same entry to reach the manager screen.
        click(w, R.id.rl_pw_manage);
        UpdatePwActivity up = launch(UpdatePwActivity.class, nextStarted(w));
        typePw(up, pw);
        // Entered twice, as new and confirm; the screen finishes only when the password is saved.
        typePw(up, pw);
        click(up, R.id.bt_submit);
        waitFor(up::isFinishing);
        return up;
    }

    /** Order tab → batch pay → select (all, or each row) → pay screen. */
    private PayActivity batch(MainActivity main, boolean all) throws Exception {
        click(main, R.id.tv_order);
        click(main, R.id.id_tv_batch);
        // Started for a result, so the batch screen can report back to main.
        BatchPayActivity b = launch(BatchPayActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        lastBatch = b;
        RecyclerView rv = b.findViewById(R.id.id_RecyclerView);
        // The rows come from a request, so their arrival is awaited.
        waitFor(() -> rv.getChildCount() > 0);
        if (all) {
            click(b, R.id.tv_all_checked);
        } else {
            for (int i = 0; i < rv.getChildCount(); i++) {
                rv.getChildAt(i).performClick();
                // Idles after each click so each selection takes effect before the next click.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The button label counts the selected rows, which must equal the rows shown.
        assertEquals("支付(" + rv.getChildCount() + ")", text(b, R.id.bt_submit));
        click(b, R.id.bt_submit);
        return launch(PayActivity.class, shadowOf(b).getNextStartedActivityForResult().intent);
    }

    private static Intent started(Activity a, Class<?> cls) throws Exception {
        // Peeks without consuming and waits until the next started intent is for cls; nextStarted
        // then returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                && cls.getName().equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
        return nextStarted(a);
    }

    private static SecurityPasswordEditText dialogPw(PayActivity pay) {
        // Idles so the dialog fragment is added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) pay.getFragmentManager().findFragmentByTag("burseDialog");
        return d.getView().findViewById(R.id.security_ediTtext);
    }

    private static void typePw(Activity a, String pw) {
        typePw((SecurityPasswordEditText) a.findViewById(R.id.security_ediTtext), pw);
    }

    /** Digit by digit, as typed. */
    private static void typePw(SecurityPasswordEditText et, String pw) {
        // Appends one character at a time and idles after each, so the view handles every digit as
        // if typed.
        for (char c : pw.toCharArray()) {
            et.getEditText().append(String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void back(Activity to, Activity finished) {
        // The finished screen's own intent serves as the request intent, and its result code and
        // data are delivered to the screen below; idling then lets that screen's result handling
        // run.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so views outside the content layout are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
