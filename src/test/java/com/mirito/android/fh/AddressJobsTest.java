/*
 * Drives the sender-address screens end to end after a login: the address list, the edit form, the
 * county picker, and the order and profile screens that open them. Each started activity is
 * launched by hand from the intent its caller recorded, and handBack feeds the finished screen's
 * result code and intent back to the caller, so every flow runs as launch, act, wait for
 * finishing, hand back. Assertions check both the visible rows and the server's copy, read back
 * through result(). Polling conditions re-run layout because rows exist only after a measure and
 * layout pass.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirito.android.fh.activity.EditAddressActivity;
import com.mirito.android.fh.activity.MainActivity;
import com.mirito.android.fh.activity.OrderDetailOneActivity;
import com.mirito.android.fh.activity.SendOutAddressActivity;
import com.mirito.android.fh.activity.ShengActivity;
import com.mirito.android.fh.activity.ShiActivity;
import com.mirito.android.fh.activity.UserDetailActivity;
import com.mirito.android.fh.activity.XianActivity;
import com.mirito.android.fh.domain.SendOutAddressBean;
import com.mirito.android.fh.tools.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Every test starts with login(); the server paths below read the user id from SPUtils.
 */
public class AddressJobsTest extends AppTestBase {

    /**
     * The first address added to an empty list becomes the default, labelled 已设为默认地址, while the
     * second shows 默认地址; the server keeps them in the order added.
     */
    @Test
    public void addsTwoAddressesFirstBecomesDefault() throws Exception {
        MainActivity main = login();
        SendOutAddressActivity list = openAddresses(main);
        addAddress(list, "张三", "13911112222", "南海区", "桂城路1号");
        // A 12-digit landline number is accepted as well as an 11-digit mobile one.
        addAddress(list, "李四", "075788889999", "顺德区", "大良路2号");
        assertEquals("已设为默认地址", label(list, "张三"));
        assertEquals("默认地址", label(list, "李四"));
        assertTrue(text(list, "广东省 佛山市 顺德区 大良路2号"));
        JsonArray all = serverAddresses();
        assertEquals(2, all.size());
        JsonObject first = all.get(0).getAsJsonObject();
        assertEquals("张三", first.get("lianxiren").getAsString());
        assertTrue(first.get("isdefault").getAsBoolean());
        assertEquals("南海区", first.get("xian").getAsString());
        assertEquals("075788889999", all.get(1).getAsJsonObject().get("telphone").getAsString());
        // no list from the server: 添加新地址 still opens the form
        server.stop();
        click(main, R.id.rl_addressManager);
        SendOutAddressActivity off = launch(SendOutAddressActivity.class, nextStarted(main));
        clickText(off, "添加新地址");
        // The form is started for a result, so its outcome can come back to the list even when the
        // list itself loaded nothing.
        assertEquals(EditAddressActivity.class.getName(),
                shadowOf(off).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * An order's sender can be swapped for another saved address through the list in pick mode,
     * and the order is then submitted.
     */
    @Test
    public void picksAnAddressForAnOrder() throws Exception {
        MainActivity main = login();
        SendOutAddressActivity list = openAddresses(main);
        addAddress(list, "张三", "13911112222", "南海区", "桂城路1号");
        addAddress(list, "李四", "13933334444", "顺德区", "大良路2号");
        // Puts an order for 王五 on the server so the orders tab has a row to open.
        postOrder("王五");
        click(main, R.id.tv_order);
        waitFor(() -> layout(main) && clickRow(main, "王五"));
        Intent di = shadowOf(main).getNextStartedActivityForResult().intent;
        final OrderDetailOneActivity detail = launch(OrderDetailOneActivity.class, di);
        // The detail screen first shows 张三, the address added first and so the default.
        waitFor(() -> "张三".equals(((TextView) detail.findViewById(R.id.tv_sendName)).getText().toString()));
        click(detail, R.id.rl_hide1);
        Intent pi = shadowOf(detail).getNextStartedActivityForResult().intent;
        // param1 0 is what the order detail screen passes when it opens the list to pick from.
        assertEquals(0, pi.getIntExtra("param1", 0));
        final SendOutAddressActivity pick = launch(SendOutAddressActivity.class, pi);
        waitFor(() -> layout(pick) && row(pick, "李四") != null);
        pick.onRefresh();  // pulled down: the rows go while the list reloads
        // The adapter count drops to 0 while the reload is pending.
        waitFor(() -> ((RecyclerView) pick.findViewById(R.id.id_RecyclerView)).getAdapter().getItemCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms later the reload has not answered, so 李四's row is absent and clickRow returns
        // false instead of failing.
        assertFalse(clickRow(pick, "李四"));
        // Advancing the looper a further second lets the reload answer and the rows return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> layout(pick) && clickRow(pick, "李四"));
        assertTrue(pick.isFinishing());
        // The picked address travels back to the detail screen as the picker's result.
        handBack(detail, pi, pick);
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_sendName)).getText().toString());
        click(detail, R.id.bt_submit);
        waitFor(detail::isFinishing);
        // A successful submit finishes the detail screen with result code 888.
        assertEquals(888, shadowOf(detail).getResultCode());
    }

    /**
     * Editing changes an address's name and county while it keeps its place, and no extra address
     * is created.
     */
    @Test
    public void editsAnAddressInPlace() throws Exception {
        final SendOutAddressActivity list = openAddresses(login());
        addAddress(list, "张三", "13911112222", "南海区", "桂城路1号");
        addAddress(list, "李四", "13933334444", "顺德区", "大良路2号");
        rowView(list, "李四", R.id.tv_edit).performClick();
        Intent ei = shadowOf(list).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = launch(EditAddressActivity.class, ei);
        // In edit mode the form shows 保存 and its location prefilled as province, city and county
        // joined by spaces.
        assertEquals("保存", ((TextView) edit.findViewById(R.id.bt_submit)).getText().toString());
        assertEquals("广东省 佛山市 顺德区", ((TextView) edit.findViewById(R.id.tv_select_location)).getText().toString());
        type(edit, R.id.et_name, "李四改");
        pickCounty(edit, "三水区");
        submit(list, ei, edit);
        waitFor(() -> layout(list) && text(list, "李四改"));
        assertTrue(text(list, "广东省 佛山市 三水区 大良路2号"));
        // find matches whole texts only, so 李四改 does not count as 李四 here.
        assertTrue(!text(list, "李四"));
        // Index 1 is still the edited address, so the update replaced it in place.
        JsonObject b = serverAddresses().get(1).getAsJsonObject();
        assertEquals("李四改", b.get("lianxiren").getAsString());
        assertEquals("三水区", b.get("xian").getAsString());
        assertEquals(2, serverAddresses().size());
    }

    /**
     * Deleting needs a confirmation, and a row that moved up after an earlier delete still deletes
     * itself.
     */
    @Test
    public void deletesAnAddressAfterConfirming() throws Exception {
        final SendOutAddressActivity list = openAddresses(login());
        addAddress(list, "张三", "13911112222", "南海区", "桂城路1号");
        addAddress(list, "李四", "13933334444", "顺德区", "大良路2号");
        addAddress(list, "王五", "13955556666", "高明区", "荷城路3号");
        rowView(list, "李四", R.id.tv_delete).performClick();
        // The delete button only opens a dialog; confirm presses its positive button.
        confirm(list);
        waitFor(() -> layout(list) && !text(list, "李四"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the row that moved up deletes itself
        rowView(list, "王五", R.id.tv_delete).performClick();
        confirm(list);
        waitFor(() -> layout(list) && !text(list, "王五"));
        assertTrue(text(list, "张三"));
        // Three added, two deleted, so one address remains on the server.
        assertEquals(1, serverAddresses().size());
    }

    /**
     * Making an address the default moves it to the top on the server and in the list, and later
     * edits or reopening do not undo that.
     */
    @Test
    public void setsTheDefaultAddressFirst() throws Exception {
        MainActivity main = login();
        final SendOutAddressActivity list = openAddresses(main);
        addAddress(list, "张三", "13911112222", "南海区", "桂城路1号");
        addAddress(list, "李四", "13933334444", "顺德区", "大良路2号");
        // Tapping the row's rl1 area asks, through the same dialog, to make that row the default.
        rowView(list, "李四", R.id.rl1).performClick();
        confirm(list);
        waitFor(() -> layout(list) && "已设为默认地址".equals(label(list, "李四")));
        assertEquals("默认地址", label(list, "张三"));
        JsonObject first = serverAddresses().get(0).getAsJsonObject();
        assertEquals("李四", first.get("lianxiren").getAsString());
        assertTrue(first.get("isdefault").getAsBoolean());
        // editing the former default leaves 李四 the default
        rowView(list, "张三", R.id.tv_edit).performClick();
        Intent ei = shadowOf(list).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = launch(EditAddressActivity.class, ei);
        type(edit, R.id.et_street_address, "桂城路9号");
        submit(list, ei, edit);
        waitFor(() -> layout(list) && text(list, "广东省 佛山市 南海区 桂城路9号"));
        assertEquals("李四", serverAddresses().get(0).getAsJsonObject().get("lianxiren").getAsString());
        // opened again, the list still shows it first
        final SendOutAddressActivity again = openAddresses(main);
        // A freshly opened list reads the order from the server and still labels 李四 as the
        // default.
        assertEquals("已设为默认地址", label(again, "李四"));
    }

    /**
     * The profile area is chosen through three nested pickers, and the result is shown, stored
     * locally and saved on the server.
     */
    @Test
    public void picksProvinceCityCountyForTheProfile() throws Exception {
        MainActivity main = login();
        click(main, R.id.rl_userDetail);
        Intent ui = shadowOf(main).getNextStartedActivityForResult().intent;
        UserDetailActivity user = launch(UserDetailActivity.class, ui);
        click(user, R.id.rl_area);
        Intent si = shadowOf(user).getNextStartedActivityForResult().intent;
        final ShengActivity sheng = launch(ShengActivity.class, si);
        waitFor(() -> layout(sheng) && clickRow(sheng, "广东省"));
        Intent ci = shadowOf(sheng).getNextStartedActivityForResult().intent;
        final ShiActivity shi = launch(ShiActivity.class, ci);
        waitFor(() -> layout(shi) && clickRow(shi, "佛山市"));
        Intent xi = shadowOf(shi).getNextStartedActivityForResult().intent;
        final XianActivity xian = launch(XianActivity.class, xi);
        waitFor(() -> layout(xian) && clickRow(xian, "顺德区"));
        // Results are handed back from the innermost picker outwards: county to city, city to
        // province, province to profile, each finishing before its caller receives.
        handBack(shi, xi, xian);
        handBack(sheng, ci, shi);
        handBack(user, si, sheng);
        // The profile joins the three names without spaces, unlike the address list.
        waitFor(() -> "广东省佛山市顺德区".equals(((TextView) user.findViewById(R.id.tv_area)).getText().toString()));
        assertEquals("广东省佛山市顺德区", SPUtils.getData("sheng_shi_xian", ""));
        // Polled, because the profile update reaches the server after the screen changes.
        waitFor(() -> "顺德区".equals(serverUser().get("xian").getAsString()));
        assertEquals("广东省", serverUser().get("sheng").getAsString());
        assertEquals("佛山市", serverUser().get("shi").getAsString());
    }

    /**
     * The form refuses invalid input with a toast and saves nothing, and the default row in the
     * list can be neither deleted nor made default again.
     */
    @Test
    public void addressFormRejectsMistakesAndListGuardsTheDefaultRow() throws Exception {
        final SendOutAddressActivity list = openAddresses(login());
        clickText(list, "添加新地址");
        Intent ei = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(1, ei.getIntExtra("param1", 0)); // empty list: the new one is the default
        EditAddressActivity edit = launch(EditAddressActivity.class, ei);
        // Each case gives name, phone and street plus the toast expected, checked in order: empty
        // name, empty phone, a 6-digit phone, and no region picked.
        String[][] cases = {
                {"", "13911112222", "路1号", "姓名不能为空"},
                {"张三", "", "路1号", "手机号不能为空"},
                {"张三", "123456", "路1号", "请输入正确的电话号码"},
                {"张三", "13911112222", "路1号", "请选择地区"},
        };
        for (String[] c : cases) {
            type(edit, R.id.et_name, c[0]);
            type(edit, R.id.et_number, c[1]);
            type(edit, R.id.et_street_address, c[2]);
            click(edit, R.id.bt_submit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        pickCounty(edit, "禅城区");
        // With a region picked, a street equal to the 11-digit phone number is refused with
        // 请输入详细地址.
        type(edit, R.id.et_street_address, "13911112222");
        click(edit, R.id.bt_submit);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // After all the refusals the server still holds no address.
        assertEquals(0, serverAddresses().size());
        // The next expected toast has the same text, so clearing first proves a new toast was
        // shown.
        ShadowToast.reset();
        type(edit, R.id.et_street_address, "");
        click(edit, R.id.bt_submit);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_street_address, "路1号");
        submit(list, ei, edit);
        waitFor(() -> layout(list) && text(list, "张三"));
        addAddress(list, "李四", "13933334444", "顺德区", "大良路2号");
        // the default row can be neither deleted nor re-chosen
        rowView(list, "张三", R.id.tv_delete).performClick();
        rowView(list, "张三", R.id.rl1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither tap opened the confirmation dialog, which would be found under tag param1.
        assertNull(list.getFragmentManager().findFragmentByTag("param1"));
        // back from the manage list hands row 0 on
        list.onBackPressed();
        assertTrue(list.isFinishing());
        SendOutAddressBean back = shadowOf(list).getResultIntent().getParcelableExtra("bean");
        assertEquals("张三", back.getLianxiren());
        assertEquals(2, serverAddresses().size());
    }

    // ---------------------------------------------------------------- helpers

    private SendOutAddressActivity openAddresses(MainActivity main) throws Exception {
        // Opens the list from main's address entry and waits until the adapter is set and the rows
        // are laid out.
        click(main, R.id.rl_addressManager);
        final SendOutAddressActivity list = launch(SendOutAddressActivity.class, nextStarted(main));
        final RecyclerView rv = list.findViewById(R.id.id_RecyclerView);
        waitFor(() -> rv.getAdapter() != null && layout(list));
        return list;
    }

    /**
     * Adds one address through the whole form, then waits until the new name shows in the list;
     * the county is picked after the fields are typed.
     */
    private void addAddress(final SendOutAddressActivity list, String name, String phone, String county,
                            String street) throws Exception {
        clickText(list, "添加新地址");
        Intent ei = shadowOf(list).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = launch(EditAddressActivity.class, ei);
        type(edit, R.id.et_name, name);
        type(edit, R.id.et_number, phone);
        type(edit, R.id.et_street_address, street);
        pickCounty(edit, county);
        submit(list, ei, edit);
        waitFor(() -> layout(list) && text(list, name));
    }

    /**
     * Picks a county under the fixed city: the picker must be started with number 440600, the
     * county row is clicked once loaded, and the choice goes back to the form.
     */
    private void pickCounty(EditAddressActivity edit, String county) throws Exception {
        click(edit, R.id.tv_select_location);
        Intent xi = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("440600", xi.getStringExtra("number"));
        final XianActivity xian = launch(XianActivity.class, xi);
        waitFor(() -> layout(xian) && clickRow(xian, county));
        handBack(edit, xi, xian);
    }

    /**
     * Submits the form, waits for it to finish, and passes its result to the list that started it.
     */
    private void submit(Activity list, Intent ei, final EditAddressActivity edit) throws Exception {
        click(edit, R.id.bt_submit);
        waitFor(edit::isFinishing);
        handBack(list, ei, edit);
    }

    /**
     * Delivers finished's result code and intent to caller as the answer to request, then drains
     * the main looper so the caller's follow-up work runs.
     */
    private static void handBack(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the dialog fragment is committed, presses its positive button, then idles
     * again so the confirmed action runs.
     */
    private static void confirm(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("param1");
        assertNotNull(f);
        ((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out so list rows exist; always true. */
    private static boolean layout(Activity a) {
        // Exact 1080 by 4000 specs keep the pass independent of content size; returning true lets
        // it sit in && conditions passed to waitFor.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return true;
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals text; hidden views
     * are skipped, so rows removed from view do not match.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static boolean text(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The list row (child of a RecyclerView) that shows this text, or null. */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Walks up from the matching text view until its parent is the RecyclerView, e.g. text
        // view, row layout, RecyclerView returns the row layout; null if outside any list.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private static void clickText(Activity a, String text) {
        TextView t = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, t);
        // performClick returns true only when a click listener ran, so a view that ignores clicks
        // fails here.
        assertTrue(t.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns false when the row is not there yet, so waitFor can poll it until the list has
     * loaded.
     */
    private static boolean clickRow(Activity a, String text) {
        View r = row(a, text);
        if (r == null) return false;
        assertTrue(r.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Lays out first so rows match the latest data, then looks the id up inside that row only; the
     * view returned may be null if the row lacks the id.
     */
    private static View rowView(Activity a, String text, int id) {
        layout(a);
        View r = row(a, text);
        assertNotNull("no row " + text, r);
        return r.findViewById(id);
    }

    private static String label(Activity a, String name) {
        // tv1 holds the row's default label, 已设为默认地址 or 默认地址.
        return ((TextView) rowView(a, name, R.id.tv1)).getText().toString();
    }

    private JsonArray serverAddresses() throws Exception {
        // The server's copy of this user's addresses, in the server's order.
        return result("GET", "/app/User/CAddress/" + SPUtils.getData("userID", "") + "/false", null).getAsJsonArray();
    }

    private JsonObject serverUser() throws Exception {
        return result("GET", "/app/User/GetUser/" + SPUtils.getData("userID", ""), null).getAsJsonObject();
    }

    /** An unconfirmed order, as the smart-offer screen (another job) leaves it on the server. */
    private void postOrder(String consignee) throws Exception {
        // The body is raw JSON, and the consignee name is the row text later clicked in the orders
        // list.
        result("POST", "/app/Order/OrderAdd", "{\"fuwuxiangmu\":\"11110\",\"uid\":\"" + SPUtils.getData("userID", "")
                + "\",\"shr_name\":\"" + consignee + "\",\"shr_tel\":\"13955556666\",\"shr_sheng\":\"广东省\","
                + "\"shr_shi\":\"佛山市\",\"shr_xian\":\"禅城区\",\"shr_xxdz\":\"祖庙路3号\",\"shr_dianti\":1,"
                + "\"shr_louceng\":3,\"list\":[{\"pid\":1,\"name\":\"沙发\",\"ptype\":1,\"amount\":1,\"volume\":1.5}]}");
    }
}
