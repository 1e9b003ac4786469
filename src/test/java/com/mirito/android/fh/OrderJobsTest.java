/*
 * Drives the smart-offer quote and order screens against the in-process server: saving and
 * restoring an offer draft on back, the premium and agreement page, reviewing, editing and
 * confirming a quote, order tabs with paging and refresh, order details with delete and pay,
 * rating, and the offer's checks in order. Orders are seeded through the server API and checked
 * there through order() and gone(). Child screens are never started by the system. forResult finds
 * the recorded start, launch builds the screen from its intent, and receiveResult or passBack
 * hands the result back. lastOfferStart and lastOpened keep the start records that passBack needs
 * after a screen finishes.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirito.android.fh.activity.*;
import com.mirito.android.fh.domain.SmartOfferGoodListBean;
import com.mirito.android.fh.domain.SmartOfferResultBean;
import com.mirito.android.fh.fragment.OrderFragment;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

public class OrderJobsTest extends AppTestBase {

    @Test
    public void smartOfferOrderKeepsItsDraft() throws Exception {
        MainActivity main = login();
        SmartOfferActivity offer = openOffer(main);
        click(offer, R.id.tv1);                       // 上门收货 off -> 专线 only
        chooseService(offer, 3);                      // 送货到家并安装
        // Two goods handed to the screen as AddOfferGoodActivity's result.
        addGoods(offer, good("三人沙发", 1.5f, 1), good("书柜", 0.8f, 2));
        consignee(offer);
        click(offer, R.id.tv6);                       // 无电梯
        type(offer, R.id.et_floor, "5");
        type(offer, R.id.et_price, "5000");
        // The premium arrives asynchronously, so the wait is for it to leave its 0.00 text.
        waitFor(() -> !text(offer, R.id.tv_price1).equals("保费 0.00元"));
        String premium = text(offer, R.id.tv_price1);
        // Back with a filled form asks whether to keep the draft; the positive button keeps it.
        offer.onBackPressed();
        answer(offer.getFragmentManager(), DialogInterface.BUTTON_POSITIVE);

        // The reopened offer must restore name, region, service, premium and both goods; the item
        // count minus one skips the add entry.
        SmartOfferActivity again = openOffer(main);
        assertEquals("张三", text(again, R.id.et_name));
        assertEquals("浙江省杭州市西湖区", text(again, R.id.tv4));
        assertEquals("送货到家并安装", text(again, R.id.tv2));
        assertEquals(premium, text(again, R.id.tv_price1));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.id_RecyclerView)).getAdapter().getItemCount() - 1);
        click(again, R.id.bt_submit);
        // The toast shows once the server has accepted the quote.
        waitFor(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The quote's detail screen is started for result with a SmartOfferResultBean, whose oid
        // finds the stored order.
        Intent next = forResult(again, SmartOfferDetailActivity.class).intent;
        JsonObject o = order(oid(next));          // the quote as the server stored it
        // The stored quote is compared field by field with the form's choices: service, district
        // 西湖区, no elevator and floor 5.
        assertEquals(21111, o.get("fuwuxiangmu").getAsInt());
        assertEquals("西湖区", o.get("shr_xian").getAsString());
        assertEquals("无电梯", o.get("shr_dianti").getAsString());
        assertEquals(5, o.get("shr_louceng").getAsInt());
        assertEquals(2, o.getAsJsonArray("list").size());
        // The shown premium and the stored insurance must match when formatted with two decimals.
        assertEquals(premium, String.format("保费 %.2f元", o.get("insurance").getAsDouble()));
    }

    @Test
    public void premiumAndAgreement() throws Exception {
        SmartOfferActivity offer = openOffer(login());
        chooseService(offer, 0);
        type(offer, R.id.et_price, "5000");
        // The expected premium is asked from the server's own calculation endpoint with the same
        // fee, so the formula is not repeated here.
        String premium = result("GET", "/app2/CalculationPremium.ashx?fw=11000&fee=5000", null).getAsString();
        waitFor(() -> text(offer, R.id.tv_price1).equals("保费 " + premium + "元"));
        // A price of 0 resets the premium to 0.00 and empties the field; a lone "." is emptied as
        // well.
        type(offer, R.id.et_price, "0");
        assertEquals("保费 0.00元", text(offer, R.id.tv_price1));
        assertEquals("", text(offer, R.id.et_price));
        type(offer, R.id.et_price, ".");
        assertEquals("", text(offer, R.id.et_price));
        chooseService(offer, 1);
        // iv4 starts the agreement page for result.
        click(offer, R.id.iv4);
        CommonWebViewActivity web = launch(CommonWebViewActivity.class, forResult(offer, CommonWebViewActivity.class).intent);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page URL is built from fh.server.
        assertEquals(System.getProperty("fh.server") + "/insuranceAgreement_fh.html", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The server answers it as UTF-8 HTML whose title is 保险条款.
        assertEquals("text/html; charset=utf-8", page.getContentType());
        try (Scanner s = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("<title>保险条款</title>"));
        }
    }

    @Test
    public void reviewEditAndConfirmTheQuote() throws Exception {
        MainActivity main = login();
        // A default send-out address, which the detail screens show as 李四.
        seedAddress();
        SmartOfferActivity offer = openOffer(main);
        // A local copy of the offer's start record, used by the last passBack to main.
        IntentForResult offerStart = lastOfferStart;
        chooseService(offer, 1);
        addGoods(offer, good("餐桌", 1.2f, 1), good("餐椅", 0.3f, 4));
        consignee(offer);
        type(offer, R.id.et_floor, "2");
        SmartOfferDetailActivity detail = submit(offer);
        String first = oid(detail.getIntent());
        // Waits until both the sender and the price row are filled from the server.
        waitFor(() -> text(detail, R.id.tv_sendName).equals("李四") && !text(detail, R.id.tv_price10).isEmpty());
        assertEquals("服务内容:  上门收货 + 专线运输 + 送货到楼下", text(detail, R.id.tv_server_content));
        click(detail, R.id.iv_edit);                  // 编辑: the quote is dropped, the form stays
        waitFor(detail::isFinishing);
        // The dropped quote is gone on the server, and the form keeps its fields for a second
        // submit.
        assertTrue(gone(first));
        assertEquals("张三", text(offer, R.id.et_name));

        // A second submit makes a new quote and sets lastOpened to its detail screen's start.
        SmartOfferDetailActivity second = submit(offer);
        waitFor(() -> text(second, R.id.tv_sendName).equals("李四"));
        click(second, R.id.bt_submit);
        waitFor(second::isFinishing);
        // Passing the confirmed detail's result on to the offer screen makes it finish too.
        passBack(offer, second, lastOpened);
        assertTrue(offer.isFinishing());
        // Main then shows the success toast and switches to its order tab.
        passBack(main, offer, offerStart);
        assertEquals("一键上门成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getFragmentManager().findFragmentByTag(OrderFragment.class.getSimpleName()).isVisible());
        // The confirmed order is stored with state 0, the state shown as 待处理 in the other tests.
        assertEquals(0, order(oid(second.getIntent())).get("state").getAsInt());
    }

    @Test
    public void ordersByTabRefreshAndMore() throws Exception {
        MainActivity main = login();
        // Integer division of the screen height by the pixel size of 69 dp; the first tab is
        // expected to show exactly this many rows per page.
        int size = UIUtils.getScreenWH().heightPixels / UIUtils.dip2px(69);
        // size+2 orders for the first tab, so it needs a second page; every second one gets state
        // 0, and -3 leaves the rest as created.
        for (int i = 0; i < size + 2; i++) seedOrder("客户" + i, i % 2 == 0 ? -3 : 0);
        // One order each for the 服务中, 已完成 and 问题件 tabs.
        seedOrder("服务中客户", 2);
        seedOrder("完成客户", 4);
        seedOrder("问题客户", 5);
        // Waits until the first tab shows exactly one page, size rows.
        OrderFragment of = orders(main, 0, size);
        android.support.design.widget.TabLayout tabs = of.getView().findViewById(R.id.id_TabLayout);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) titles += tabs.getTabAt(i).getText() + " ";
        assertEquals("待处理 服务中 已完成 问题件 ", titles);
        // a load-more the server can't be reached for; the next one brings page 2
        System.setProperty("fh.server", "http://127.0.0.1:1");
        ShadowToast.reset();
        list(of, 0).getRecyclerView().scrollBy(0, 100000);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        System.setProperty("fh.server", "http://127.0.0.1:" + server.getPort());
        // A small scroll back, then to the end again, starts a fresh load more.
        list(of, 0).getRecyclerView().scrollBy(0, -100);
        list(of, 0).getRecyclerView().scrollBy(0, 100000);
        // Each round advances a second, because loaded rows show a second later.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return count(of, 0) == size + 2; });
        waitFor(() -> count(of, 1) == 1);
        of.getViewPager().setCurrentItem(3);
        // The 问题件 order, seeded with state 5, reads 处理中.
        waitFor(() -> count(of, 3) == 1 && row(of, 3, 0).contains("处理中"));
        // Leaving and coming back to 订单 refreshes the first list back to one page, newest first.
        click(main, R.id.tv_home);
        seedOrder("新客户", -3);
        click(main, R.id.tv_order);                   // the 订单 tab refreshes its first list
        waitFor(() -> count(of, 0) == size && row(of, 0, 0).contains("新客户"));
        RecyclerView rv = list(of, 0).getRecyclerView();
        assertEquals(1, rv.getItemDecorationCount());  // one divider under each row, after reloads too
        // page 2 arrives, and the screen closes before it is shown a second later
        rv.requestLayout();                           // its own height again, after row()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.scrollBy(0, 100000);
        // The content view back to one child means no loading spinner is over it, so the answer
        // has come.
        waitFor(() -> ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildCount() == 1);  // no spinner: answered
        // launched is MainActivity, the last launch() here, and it is destroyed before page 2 is
        // shown. The following second of looper time then runs that delayed work on a destroyed
        // screen.
        launched.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void detailOfPendingOrderAndItsTrace() throws Exception {
        MainActivity main = login();
        // State 0 puts the order on the first tab as 待处理.
        String oid = seedOrder("王五", 0);
        OrderFragment of = orders(main, 0, 1);
        // A pending order opens OrderDetail0256Activity.
        OrderDetail0256Activity d = open(main, of, 0, 0, OrderDetail0256Activity.class);
        waitFor(() -> text(d, R.id.tv_order_number).equals("订单号: " + oid));
        assertEquals("待处理", text(d, R.id.tv_order_state));
        // The seeded goods, ptype 1 with volume 1.5, reads 轻货 1.50 m³.
        assertEquals("轻货  1.50 m³", onlyGoodsType(d));
        // The shown amount ends with the server's fee_sjzc formatted to two decimals.
        assertTrue(text(d, R.id.tv_price5).endsWith(String.format("%.2f", order(oid).get("fee_sjzc").getAsDouble())));
        click(d, R.id.tv_state_trace);
        // The trace screen is built from the start the detail screen recorded.
        OrderTraceActivity t = launch(OrderTraceActivity.class, forResult(d, OrderTraceActivity.class).intent);
        assertEquals("订单编号: " + oid, text(t, R.id.tv_order_number));
        RecyclerView rv = t.findViewById(R.id.id_RecyclerView);
        // The trace list must show two entries for this order.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void unconfirmedAndUnpaidOrders() throws Exception {
        MainActivity main = login();
        seedAddress();
        // Rows come newest first, so the list reads 上门客户, 删除客户, 待付客户, 赵六, and the row numbers
        // below follow that order.
        String other = seedOrder("赵六", -3);
        String unpaid = seedOrder("待付客户", 1);
        String dropped = seedOrder("删除客户", -3);
        String door = seedOrder("上门客户", -3);
        OrderFragment of = orders(main, 0, 4);
        // Row 0, 上门客户, opens OrderDetailOneActivity, which shows the seeded send-out address.
        OrderDetailOneActivity d = open(main, of, 0, 0, OrderDetailOneActivity.class);
        waitFor(() -> text(d, R.id.tv_sendName).equals("李四"));
        click(d, R.id.bt_submit);                     // 一键上门
        waitFor(d::isFinishing);
        // The detail's result goes back to main through the record kept by open().
        passBack(main, d, lastOpened);
        assertEquals("一键上门成功", ShadowToast.getTextOfLatestToast());
        // The confirmed order now reads 待处理 in the list.
        waitFor(() -> row(of, 0, 0).contains("待处理"));
        assertEquals(0, order(door).get("state").getAsInt());

        // A long press on row 1, 删除客户, asks for confirmation in a dialog owned by the page
        // fragment's manager.
        list(of, 0).getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performLongClick();
        answer(page(of, 0).getFragmentManager(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(of, 0) == 3);
        assertTrue(gone(dropped));
        // After that deletion, row 2 is 赵六, which is deleted from its own detail screen.
        OrderDetailOneActivity o = open(main, of, 0, 2, OrderDetailOneActivity.class);
        click(o, R.id.iv_delete);                     // 删除 from the detail screen
        answer(o.getFragmentManager(), DialogInterface.BUTTON_POSITIVE);
        waitFor(o::isFinishing);
        passBack(main, o, lastOpened);
        // 600 ms of looper time for the list to update after the deletion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(count(of, 0) == 2 && gone(other));

        // Row 1 is now 待付客户, the order seeded with state 1.
        OrderDetailOneActivity p = open(main, of, 0, 1, OrderDetailOneActivity.class);
        waitFor(() -> text(p, R.id.tv_name).equals("待付客户"));
        // An unpaid order's button reads 立即支付 and starts PayActivity with the order id and price.
        assertEquals("立即支付", text(p, R.id.bt_submit));
        click(p, R.id.bt_submit);
        Intent pay = forResult(p, PayActivity.class).intent;
        assertEquals(unpaid, pay.getCharSequenceArrayListExtra("order_tradeIds").get(0));
        assertEquals(order(unpaid).get("fee_sjzc").getAsDouble(), pay.getFloatExtra("order_price", 0), 0.01);
        server.setOrderState(unpaid, 2);              // what a payment does; PayActivity answers 888
        shadowOf(p).receiveResult(pay, 888, null);
        // After result 888 the detail shows 服务中, the state set on the server.
        assertEquals("服务中", text(p, R.id.tv_order_state));
        p.finish();
        passBack(main, p, lastOpened);
        // Back on main, the order tab moves to page 1 (服务中), which lists the paid order.
        waitFor(() -> of.getViewPager().getCurrentItem() == 1 && count(of, 1) == 1 && row(of, 1, 0).contains("待付客户"));
    }

    @Test
    public void rateACompletedOrder() throws Exception {
        MainActivity main = login();
        // State 4 puts the order on the 已完成 tab, index 2.
        String oid = seedOrder("孙七", 4);
        OrderFragment of = orders(main, 2, 1);
        OrderDetailThreeActivity d = open(main, of, 2, 0, OrderDetailThreeActivity.class);
        waitFor(() -> text(d, R.id.tv_install_shifu).contains("李师傅"));
        assertEquals("轻货  1.50 m³", onlyGoodsType(d));
        // Submitting without any comment is refused.
        click(d, R.id.bt_submit);
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) d.findViewById(R.id.id_RatingBar)).setRating(4);
        type(d, R.id.et_feel, "安装很仔细");
        click(d, R.id.bt_submit);
        // The button turns to 已评价 once the server has taken the rating.
        waitFor(() -> text(d, R.id.bt_submit).equals("已评价"));
        JsonObject o = order(oid);
        assertEquals(4, o.get("scores").getAsInt());
        assertEquals("安装很仔细", o.get("pjct").getAsString());
        OrderDetailThreeActivity again = launch(OrderDetailThreeActivity.class, lastOpened.intent);   // a rated order stays locked
        waitFor(() -> text(again, R.id.bt_submit).equals("已评价") && text(again, R.id.et_feel).equals("安装很仔细"));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.id_RatingBar)).getRating(), 0);
    }

    @Test
    public void smartOfferChecksItsFieldsInOrder() throws Exception {
        MainActivity main = login();
        SmartOfferActivity offer = openOffer(main);
        click(offer, R.id.bt_submit);
        assertEquals("请添加商品信息", ShadowToast.getTextOfLatestToast());
        addGoods(offer, good("茶几", 0.5f, 1));
        click(offer, R.id.bt_submit);
        assertEquals("请选择发货服务", ShadowToast.getTextOfLatestToast());
        TextView tv2 = offer.findViewById(R.id.tv2);
        // After the refusal the service label turns highlight orange, then back to grey a second
        // later.
        assertEquals(0xFFF3AE00, tv2.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0xFF999999, tv2.getCurrentTextColor());
        chooseService(offer, 2);
        click(offer, R.id.bt_submit);
        assertEquals("客户姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(offer, R.id.et_name, "张三");
        type(offer, R.id.et_number, "1234");
        click(offer, R.id.bt_submit);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(offer, R.id.et_number, "13912345678");
        click(offer, R.id.bt_submit);
        assertEquals("请选择客户的地区", ShadowToast.getTextOfLatestToast());
        consignee(offer);
        click(offer, R.id.bt_submit);
        assertEquals("请输入楼层数", ShadowToast.getTextOfLatestToast());
        type(offer, R.id.et_floor, "1");
        SmartOfferDetailActivity detail = submit(offer);   // no send-out address yet
        // The detail screen refuses to confirm without a send-out address.
        click(detail, R.id.bt_submit);
        assertEquals("请输入发货地址", ShadowToast.getTextOfLatestToast());
        // iv_delete drops the quote and closes the screen.
        click(detail, R.id.iv_delete);
        waitFor(detail::isFinishing);
        assertTrue(gone(oid(detail.getIntent())));
        // 取消 drops the draft; an empty form closes without asking
        offer.onBackPressed();
        // The negative button drops the draft, so the reopened form is empty.
        answer(offer.getFragmentManager(), DialogInterface.BUTTON_NEGATIVE);
        SmartOfferActivity again = openOffer(main);
        assertEquals("", text(again, R.id.et_name));
        // With nothing filled in, back finishes the screen at once, with no dialog.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private IntentForResult lastOfferStart;
    /**
     * Start record of the last detail screen opened by submit() or open(), kept for passBack after
     * that screen finishes.
     */
    private IntentForResult lastOpened;

    /**
     * Main starts the offer for result, and the record goes to lastOfferStart for handing the
     * offer's result back later.
     */
    private SmartOfferActivity openOffer(MainActivity main) {
        click(main, R.id.rl_offer);
        lastOfferStart = forResult(main, SmartOfferActivity.class);
        return launch(SmartOfferActivity.class, lastOfferStart.intent);
    }

    /**
     * The services are an AlertDialog list inside a DialogFragment tagged param1; which is the
     * item index.
     */
    private static void chooseService(SmartOfferActivity offer, int which) {
        click(offer, R.id.tv2);
        shadowOf((AlertDialog) ((DialogFragment) offer.getFragmentManager().findFragmentByTag("param1")).getDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A goods bean with pid 11, category 客厅家具 and ptype 1; only name, volume and amount vary.
     */
    private static SmartOfferGoodListBean good(String name, float volume, int amount) {
        SmartOfferGoodListBean b = new SmartOfferGoodListBean();
        b.setPid(11);
        b.setGoodCategoryName("客厅家具");
        b.setName(name);
        b.setPtype(1);
        b.setVolume(volume);
        b.setAmount(amount);
        return b;
    }

    /** Hands the screen what AddOfferGoodActivity returns from 完成. */
    private static void addGoods(SmartOfferActivity offer, SmartOfferGoodListBean... goods) {
        RecyclerView rv = offer.findViewById(R.id.id_RecyclerView);
        // The strip is laid out by hand so position 0 has a holder to tap.
        rv.layout(0, 0, 1000, 200);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        IntentForResult add = forResult(offer, AddOfferGoodActivity.class);
        // Result code 888 with a listDetail parcelable list, the shape the form's 完成 returns.
        shadowOf(offer).receiveResult(add.intent, 888,
                new Intent().putParcelableArrayListExtra("listDetail", new ArrayList<>(Arrays.asList(goods))));
    }

    /** Name, phone, region (as the ShengActivity chain returns it) and street. */
    private static void consignee(SmartOfferActivity offer) {
        type(offer, R.id.et_name, "张三");
        type(offer, R.id.et_number, "13912345678");
        // tv4 starts the region chain for result.
        click(offer, R.id.tv4);
        Intent pick = forResult(offer, ShengActivity.class).intent;
        // Answered with 888 and the sheng, shi and xian extras.
        shadowOf(offer).receiveResult(pick, 888,
                new Intent().putExtra("sheng", "浙江省").putExtra("shi", "杭州市").putExtra("xian", "西湖区"));
        type(offer, R.id.et_street_address, "文三路100号");
    }

    /**
     * Clears the toast record after the success toast, so later waits see only new toasts, and
     * keeps the detail's start in lastOpened.
     */
    private SmartOfferDetailActivity submit(SmartOfferActivity offer) throws Exception {
        click(offer, R.id.bt_submit);
        waitFor(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        lastOpened = forResult(offer, SmartOfferDetailActivity.class);
        return launch(SmartOfferDetailActivity.class, lastOpened.intent);
    }

    private static String oid(Intent detail) {
        return ((SmartOfferResultBean) detail.getParcelableExtra("SmartOfferResultBean")).getOid();
    }

    /**
     * Takes the start record as an argument, because forResult has already consumed it from the
     * shadow.
     */
    private static void passBack(Activity to, Activity finished, IntentForResult started) {
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the OfferSaveDialogFrag shown by the owner of this manager. */
    private static void answer(FragmentManager fm, int button) {
        // The first idle lets the dialog fragment be shown, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) fm.findFragmentByTag("confirmDialog")).getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The type and volume line of the detail screen's one goods row. */
    private static String onlyGoodsType(Activity d) throws Exception {
        // Waits until exactly one goods row is laid out before reading it.
        RecyclerView goods = d.findViewById(R.id.id_RecyclerView);
        waitFor(() -> goods.getChildCount() == 1);
        return ((TextView) goods.getChildAt(0).findViewById(R.id.tv_cubic_count1)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The recorded start of this screen (the records are shared by all activities). */
    private static IntentForResult forResult(Activity a, Class<?> cls) {
        // Records passed over are discarded, so a later search cannot find them; if none names
        // cls, an AssertionError is thrown.
        for (IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null && cls.getName().equals(r.intent.getComponent().getClassName())) return r;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Shows the 订单 tab, the given page, and waits for its rows. */
    private OrderFragment orders(MainActivity main, int tab, int rows) throws Exception {
        // The 订单 tab shows an OrderFragment tagged with its class's simple name.
        click(main, R.id.tv_order);
        OrderFragment of = (OrderFragment) main.getFragmentManager().findFragmentByTag(OrderFragment.class.getSimpleName());
        of.getViewPager().setCurrentItem(tab);
        // count is -1 until the page has an adapter, so the wait ends only once the page holds
        // exactly that many rows.
        waitFor(() -> count(of, tab) == rows);
        return of;
    }

    private <T extends Activity> T open(MainActivity main, OrderFragment of, int tab, int row, Class<T> cls) {
        list(of, tab).getRecyclerView().findViewHolderForAdapterPosition(row).itemView.performClick();
        lastOpened = forResult(main, cls);
        return launch(cls, lastOpened.intent);
    }

    private static Fragment page(OrderFragment of, int i) {
        // Pages are found by the pager's fragment tag android:switcher:<pager id>:<index>.
        return of.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_ViewPager + ":" + i);
    }

    private static PullLoadMoreRecyclerView list(OrderFragment of, int i) {
        Fragment f = page(of, i);
        // null while the page fragment or its view does not exist yet.
        return f == null || f.getView() == null ? null : (PullLoadMoreRecyclerView) f.getView().findViewById(R.id.id_RecyclerView);
    }

    /** Rows shown on the page, or -1 while it has none. */
    private static int count(OrderFragment of, int i) {
        PullLoadMoreRecyclerView l = list(of, i);
        RecyclerView.Adapter a = l == null ? null : l.getRecyclerView().getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    private static String row(OrderFragment of, int tab, int i) {
        RecyclerView rv = list(of, tab).getRecyclerView();
        // Lays the list out at 480×4000 so row i is bound; this changes its size, which is why the
        // tabs test calls requestLayout afterwards.
        rv.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return ((TextView) h.itemView.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) h.itemView.findViewById(R.id.tv_state)).getText();
    }

    // ---- server side: seeding (what earlier visits to the screens would have left) and checks

    private JsonObject order(String oid) throws Exception {
        return result("GET", "/app/Order/OrderDetail/" + oid + "/0", null).getAsJsonObject();
    }

    /**
     * An order counts as gone when the detail endpoint answers status 101; call() does not assert
     * on status, unlike result().
     */
    private boolean gone(String oid) throws Exception {
        return call("GET", "/app/Order/OrderDetail/" + oid + "/0", null, (String) SPUtils.getData("auth", ""))
                .get("status").getAsInt() == 101;
    }

    private String seedOrder(String name, int state) throws Exception {
        String oid = result("POST", "/app/Order/OrderAdd", "{\"uid\":\"" + SPUtils.getData("userID", "") + "\",\"fuwuxiangmu\":\"11111\","
                + "\"shr_name\":\"" + name + "\",\"shr_tel\":\"13912345678\",\"shr_xxdz\":\"文三路1号\",\"shr_louceng\":3,"
                + "\"list\":[{\"name\":\"沙发\",\"ptype\":1,\"amount\":1,\"volume\":1.5}]}")
                .getAsJsonObject().get("oid").getAsString();
        // -3 leaves the order as created; any other state is set directly on the server, which
        // must succeed.
        if (state != -3) assertTrue(server.setOrderState(oid, state));
        return oid;
    }

    /**
     * A default send-out address for the user, shown as 李四 on the detail screens.
     */
    private void seedAddress() throws Exception {
        result("POST", "/app/User/CAddressAdd", "{\"uid\":\"" + SPUtils.getData("userID", "") + "\",\"lianxiren\":\"李四\","
                + "\"telphone\":\"13700000000\",\"sheng\":\"上海市\",\"shi\":\"上海市\",\"xian\":\"徐汇区\",\"xxdz\":\"漕溪路1号\",\"isdefault\":true}");
    }
}
