/*
 * Drives the goods screens through a logged-in session against the in-process server: the library
 * grid (load more, delete, pull to refresh), the add-goods forms with photo and two-level
 * category, the smart-offer goods strip with its library picker and editing, a full-screen order
 * image, and the forms' checks in order. Each test taps views as a user would, then checks both
 * the screen and the server, through result(). Photos come from answering the recorded camera or
 * album request with a PNG written where the app expects it. The helpers idle the main looper
 * after each step, because network answers and delayed list updates arrive through it.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirito.android.fh.activity.AddGoodActivity;
import com.mirito.android.fh.activity.AddOfferGoodActivity;
import com.mirito.android.fh.activity.LeftAvatarClickActivity;
import com.mirito.android.fh.activity.LeftGoodLibraryActivity;
import com.mirito.android.fh.activity.MainActivity;
import com.mirito.android.fh.activity.OfferGoodLibraryActivity;
import com.mirito.android.fh.activity.OrderDetailOneActivity;
import com.mirito.android.fh.activity.SmartOfferActivity;
import com.mirito.android.fh.tools.SPUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsJobsTest extends AppTestBase {

    // ---- the library list, load more, pull to refresh, delete
    @Test
    public void libraryListsPagesRefreshesAndDeletes() throws Exception {
        // Every test here starts from the main screen of a fresh login.
        MainActivity main = login();
        // Thirteen goods are seeded through the API before the library opens, so one page cannot
        // hold them all; the index in each name lets order and deletion be checked.
        for (int i = 1; i <= 13; i++) seed("沙发" + i, 11, "sofa" + i);
        LeftGoodLibraryActivity lib = openLibrary(main);
        RecyclerView rv = grid(lib);
        // Position 0 is the add tile, so the item count minus one is the page size; only a partial
        // first page is required, not an exact size.
        int page = rv.getAdapter().getItemCount() - 1;  // one page plus the add tile
        assertTrue(page >= 3 && page < 13);
        // Scrolling far past the end triggers load more, and the new rows show a second later, so
        // each round of the wait advances the clock by 100 ms. With 13 goods the grid then holds
        // 13 plus the add tile, that is 14.
        rv.scrollBy(0, 100000);  // to the end: load more, shown a second later
        waitFor(() -> {
            idleFor(100);
            return rv.getAdapter().getItemCount() == 14;
        });
        // 沙发13 was seeded last, so finding it at position 1 shows newest-first order.
        assertEquals("沙发13", label(lib, 1));  // newest first

        // select the first goods, then its delete icon
        tile(lib, 1).performClick();
        // The delete icon on the selected tile appears only after the main looper runs.
        idle();
        View delete = tile(lib, 1).findViewById(R.id.iv_img2);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The grid drops from 14 to 13 entries, and the server must then hold 12 goods without
        // sofa13.
        waitFor(() -> grid(lib).getAdapter().getItemCount() == 13);
        assertEquals(12, products().size());
        assertFalse(products().toString().contains("sofa13"));

        // pull to refresh brings page 1 again, with what arrived meanwhile on top
        seed("衣柜", 22, "wardrobe");
        // The wardrobe was seeded after the list loaded, so it can only appear through the
        // refresh.
        pullDown(lib);
        // A refresh brings back page 1 only: the page's rows plus the add tile, with the newly
        // seeded 衣柜 first.
        waitFor(() -> grid(lib).getAdapter().getItemCount() == page + 1 && "衣柜".equals(label(lib, 1)));
    }

    // ---- add goods with photo and two-level category
    @Test
    public void addsGoodsToTheLibraryWithPhotosAndCategories() throws Exception {
        MainActivity main = login();
        LeftGoodLibraryActivity lib = openLibrary(main);
        // An empty library shows nothing but the add tile.
        assertEquals(1, grid(lib).getAdapter().getItemCount());
        tile(lib, 0).performClick();
        // Tapping the add tile records a start of AddGoodActivity, and launch builds the form from
        // that intent.
        AddGoodActivity add = launch(AddGoodActivity.class, nextStarted(lib));

        photo(add, true);
        pickCategory(add, 1, 1);  // 卧室 > 衣柜
        assertEquals("衣柜", text(add, R.id.tv1));
        type(add, R.id.et_name, "大衣柜");
        type(add, R.id.et_cubic, "2.5");
        // tv3 is the 板式 option, which shows up as ptype 2 in this goods' server row.
        click(add, R.id.tv3);  // 板式
        click(add, R.id.bt_continue);
        // 继续 saves and resets the form for the next goods; the category label returning to 商品类别
        // marks the reset.
        waitFor(() -> "商品类别".equals(text(add, R.id.tv1)));
        assertEquals(1, products().size());
        assertEquals("", text(add, R.id.et_name));
        // The photo is cleared as well, so 继续 right away is refused with the photo message.
        click(add, R.id.bt_continue);  // the next goods needs a picture of its own
        assertEquals("请添加商品图片", toast());

        photo(add, false);
        pickCategory(add, 0, 0);  // 客厅 > 沙发
        type(add, R.id.et_name, "三人沙发");
        type(add, R.id.et_cubic, "1.2");
        click(add, R.id.bt_complete);
        waitFor(add::isFinishing);
        // The library reloads only on AddGoodActivity's result, which the shadow does not deliver
        // by itself.
        returnResult(lib, add);
        // Three entries: the add tile plus the two new goods.
        waitFor(() -> grid(lib).getAdapter().getItemCount() == 3);
        assertEquals("沙发", label(lib, 1));

        JsonArray p = products();  // newest first; the cleared form shows 轻货 again
        // Rows read name, cpid, ptype and volume. 三人沙发 has ptype 1 because the reset form went
        // back to its default type.
        assertEquals("[三人沙发 11 1 1.2, 大衣柜 22 2 2.5]", rows(p));
        // Each uploaded image URL must be served by the server with HTTP 200.
        assertEquals(200, status(p.get(0).getAsJsonObject().get("img").getAsString()));
        assertEquals(200, status(p.get(1).getAsJsonObject().get("img").getAsString()));

        // goods just added delete right away
        tile(lib, 1).performClick();
        idle();
        tile(lib, 1).findViewById(R.id.iv_img2).performClick();
        waitFor(() -> grid(lib).getAdapter().getItemCount() == 2);
        assertEquals("[大衣柜 22 2 2.5]", rows(products()));
    }

    /**
     * Renders each product as "name cpid ptype volume". cpid and ptype print as JSON elements, and
     * volume as a float, so 2.5 prints as 2.5.
     */
    private static String rows(JsonArray p) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) {
            JsonObject o = p.get(i).getAsJsonObject();
            out.add(o.get("name").getAsString() + " " + o.get("cpid") + " " + o.get("ptype") + " " + o.get("volume").getAsFloat());
        }
        return out.toString();
    }

    // ---- goods for a smart offer (and the goods-library picker), then edit one
    @Test
    public void addsAndEditsGoodsOfASmartOffer() throws Exception {
        // Two goods are seeded first so the library picker has something to offer.
        MainActivity main = login();
        seed("餐桌", 31, "圆餐桌");
        seed("床", 21, "双人床");
        click(main, R.id.rl_offer);
        SmartOfferActivity offer = launch(SmartOfferActivity.class, nextStarted(main));
        // Position 0 of the offer's goods strip is the add entry; goods follow it.
        RecyclerView strip = offer.findViewById(R.id.id_RecyclerView);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        AddOfferGoodActivity add = launch(AddOfferGoodActivity.class, nextStarted(offer));

        photo(add, true);
        pickCategory(add, 3, 1);  // 书房 > 书柜
        type(add, R.id.et_name, "书柜");
        type(add, R.id.et_cubic, "0.8");
        type(add, R.id.et_count, "2");
        // rl_join_library marks the goods for the library too; the edit intent later carries
        // isproductst 1 for it.
        click(add, R.id.rl_join_library);
        // 继续 keeps the form open for another goods.
        click(add, R.id.bt_continue);

        // The offer form's photo dialog has a 商品库 button, which starts the library picker.
        dialogButton(add, R.id.item_good_library);
        OfferGoodLibraryActivity pick = launch(OfferGoodLibraryActivity.class, nextStarted(add));
        // Waits for the picker's adapter to list exactly two entries.
        waitFor(() -> grid(pick).getAdapter() != null && grid(pick).getAdapter().getItemCount() == 2);
        tile(pick, 1).performClick();  // the older one: 圆餐桌
        click(pick, R.id.tv_checked);
        // The picker's result fills the category and name from the chosen goods.
        returnResult(add, pick);
        assertEquals("餐桌", text(add, R.id.tv1));
        assertEquals("圆餐桌", text(add, R.id.et_name));
        type(add, R.id.et_count, "1");
        click(add, R.id.bt_complete);
        // Three entries: the add entry plus 书柜 and 圆餐桌.
        returnResult(offer, add);
        assertEquals(3, strip.getAdapter().getItemCount());

        // edit the first goods: the form opens filled
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a goods records an edit intent with the goods' fields as extras; its image URL
        // must already be served.
        Intent edit = nextStarted(offer);
        assertEquals(200, status(edit.getStringExtra("imgUrl")));
        AddOfferGoodActivity again = launch(AddOfferGoodActivity.class, edit);
        assertEquals("书柜", text(again, R.id.et_name));
        type(again, R.id.et_name, "矮书柜");
        // bt_single_complete saves only the edited goods and closes the form.
        click(again, R.id.bt_single_complete);
        returnResult(offer, again);
        // Opening the same goods again shows whether the edit reached the strip.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent after = nextStarted(offer);
        assertEquals("矮书柜", after.getStringExtra("name"));
        assertEquals(1, after.getIntExtra("isproductst", 0));  // still joins the library
    }

    // ---- a goods image of an order, full screen
    @Test
    public void showsAGoodsImageOfAnOrderFullScreen() throws Exception {
        MainActivity main = login();
        // An image on the test server, so the URL handed on is one that loads.
        String img = "http://127.0.0.1:" + server.getPort() + "/image/proof.png";
        // Creates the order through the API with that URL as the goods' imgurl; result() fails
        // unless the server answers status 100.
        result("POST", "/app/Order/OrderAdd", String.format("{uid:'%s',fuwuxiangmu:'11000',shr_name:'张三',shr_tel:'13900000000',"
                + "shr_xxdz:'1号',list:[{pid:11,goodCategoryName:'沙发',name:'沙发',ptype:1,amount:1,volume:1,imgurl:'%s'}]}",
                SPUtils.getData("userID", ""), img));
        click(main, R.id.tv_order);
        // orders() returns null until a visible order list has a row bound at position 0.
        waitFor(() -> orders(main) != null);
        orders(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = launch(OrderDetailOneActivity.class, nextStarted(main));
        RecyclerView goods = detail.findViewById(R.id.id_RecyclerView);
        waitFor(() -> goods.getAdapter() != null && goods.findViewHolderForAdapterPosition(0) != null);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent full = nextStarted(detail);
        // The full-screen screen receives the goods' imgurl unchanged.
        assertEquals(img, full.getStringExtra("url"));
        Activity shown = launch(LeftAvatarClickActivity.class, full);
        // A down event (action 0) at 10,10 with down and event time 0.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 10, 10, 0));
        assertTrue(shown.isFinishing());  // any touch closes it
        // It closes with result code 888.
        assertEquals(888, shadowOf(shown).getResultCode());
    }

    /**
     * Checks every PullLoadMoreRecyclerView in the window and returns the first shown one that has
     * a bound row 0; it returns null while none qualifies.
     */
    private static RecyclerView orders(Activity main) {
        idle();
        for (PullLoadMoreRecyclerView v : views(main.getWindow().getDecorView(), PullLoadMoreRecyclerView.class)) {
            RecyclerView rv = v.getRecyclerView();
            if (rv.isShown() && rv.findViewHolderForAdapterPosition(0) != null) return rv;
        }
        return null;
    }

    // ---- the checks these screens make, in their order, and what nothing-done returns
    @Test
    public void formsRejectMissingFieldsAndNoCard() throws Exception {
        login();
        // AddGoodActivity, started with an empty intent.
        AddGoodActivity add = launch(AddGoodActivity.class, new Intent());
        // With nothing filled in, the photo is the first thing checked.
        click(add, R.id.bt_complete);
        assertEquals("请添加商品图片", toast());
        // no SD card: neither camera nor album starts
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(add, R.id.iv_img);  // the library's dialog has no 商品库 button
        assertEquals(View.GONE, dialogView(add, R.id.item_good_library).getVisibility());
        // The camera button with no card only shows a toast.
        dialogButton(add, R.id.item_camera);
        assertEquals("请确认已经插入SD卡", toast());
        Intent last = nextStarted(add);
        // Either nothing was started, or at least no camera capture.
        assertTrue(last == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(last.getAction()));
        // the camera cancelled: nothing written, nothing uploaded
        mountStorage();
        // A camera request is recorded, then answered with RESULT_CANCELED and no data.
        dialogButton(add, R.id.item_camera);
        Intent cam = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(cam, Activity.RESULT_CANCELED, null);
        // The cancelled shot leaves the form without a picture.
        click(add, R.id.bt_continue);
        assertEquals("请添加商品图片", toast());

        photo(add, true);
        click(add, R.id.bt_continue);
        assertEquals("请选择商品类别", toast());
        pickCategory(add, 0, 2);
        click(add, R.id.bt_continue);
        assertEquals("商品名称不能为空", toast());
        type(add, R.id.et_name, "柜");
        click(add, R.id.bt_continue);
        assertEquals("请输入立方数", toast());
        // .5 passes the empty check but is refused as not a correct cubic value.
        type(add, R.id.et_cubic, ".5");
        click(add, R.id.bt_continue);
        assertEquals("请输入正确的立方数", toast());
        // None of the refused submissions reached the server.
        assertEquals(0, products().size());

        // the offer form also wants a count, and its dialog offers the library
        AddOfferGoodActivity offer = launch(AddOfferGoodActivity.class, new Intent());
        photo(offer, false);
        pickCategory(offer, 1, 0);
        type(offer, R.id.et_name, "床");
        type(offer, R.id.et_cubic, "3");
        // Every other field is filled, so the missing count is what is reported.
        click(offer, R.id.bt_complete);
        assertEquals("请输入客户购买件数", toast());
        click(offer, R.id.iv_img);
        // Unlike AddGoodActivity's dialog, this one shows the 商品库 button.
        assertEquals(View.VISIBLE, dialogView(offer, R.id.item_good_library).getVisibility());
        // recreated (turned) while the album is open, the form still takes the picked photo
        ActivityController<AddOfferGoodActivity> turned = Robolectric.buildActivity(AddOfferGoodActivity.class).setup();
        // The album is opened on a separate AddOfferGoodActivity that will be recreated.
        dialogButton(turned.get(), R.id.item_Photo);
        // The album request code is kept, because the result is delivered to the recreated
        // instance by code through callOnActivityResult.
        int album = shadowOf(turned.get()).getNextStartedActivityForResult().requestCode;
        // recreate() replaces the activity instance, as a configuration change does.
        turned.recreate();
        // The same cache file that photo(offer, false) wrote, so a real picture is there.
        File picked = new File(offer.getCacheDir(), "gallery.png");
        shadowOf(turned.get()).callOnActivityResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A compress file appearing in DCIM shows the new instance took the picked photo.
        assertTrue(compressing());
        waitFor(() -> !compressing());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the grid has an adapter, then idles once more so pending layout runs before
     * tiles are looked up.
     */
    private LeftGoodLibraryActivity openLibrary(MainActivity main) throws Exception {
        click(main, R.id.rl_goodLibrary);
        LeftGoodLibraryActivity lib = launch(LeftGoodLibraryActivity.class, nextStarted(main));
        waitFor(() -> grid(lib).getAdapter() != null);
        idle();
        return lib;
    }

    /**
     * id_RecyclerView is a PullLoadMoreRecyclerView wrapper; the inner RecyclerView holds the
     * adapter and rows.
     */
    private static RecyclerView grid(Activity a) {
        return ((PullLoadMoreRecyclerView) a.findViewById(R.id.id_RecyclerView)).getRecyclerView();
    }

    /**
     * Scrolls to the position and idles first, because findViewHolderForAdapterPosition finds only
     * bound rows; a row that is still unbound makes this throw NullPointerException.
     */
    private static View tile(Activity a, int pos) {
        RecyclerView rv = grid(a);
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String label(Activity a, int pos) {
        return ((TextView) tile(a, pos).findViewById(R.id.tv_name)).getText().toString();
    }

    /** A finger dragging the list down from its top. */
    private static void pullDown(Activity a) {
        // Touches go to the wrapper's first child, whose own children are searched below for the
        // spinner animation.
        View swipe = ((ViewGroup) a.findViewById(R.id.id_RecyclerView)).getChildAt(0);
        // Scrolled to the top first, the position from which the drag is meant.
        grid(a).scrollToPosition(0);
        idle();
        // y runs 20, 60, …, 620, which is 16 events: action 0 (down) at 20, 1 (up) at 620 and 2
        // (move) in between, a 600-pixel drag.
        for (int y = 20; y <= 620; y += 40) {  // down, moves, up
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 20 ? 0 : y == 620 ? 1 : 2, 100, y, 0));
        }
        // the spinner's animation ends when a frame is drawn after its time is up
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++) {
            Animation anim = ((ViewGroup) swipe).getChildAt(i).getAnimation();
            // A start time far in the past makes any running animation count as over at the next
            // draw.
            if (anim != null) anim.setStartTime(-1000000);
        }
        // An offscreen bitmap the size of the view is the frame to draw into.
        Canvas frame = new Canvas(Bitmap.createBitmap(swipe.getWidth(), swipe.getHeight(), Bitmap.Config.ARGB_8888));
        // Three frames, with the looper run after each, so work posted while drawing runs too.
        for (int n = 0; n < 3; n++) {
            swipe.draw(frame);
            idle();
        }
        // Then 1.5 s of looper time for the refresh's delayed work.
        idleFor(1500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The photo dialog is a DialogFragment tagged albumDialog; if it is not shown, d is null and
     * this throws.
     */
    private static View dialogView(Activity a, int id) {
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("albumDialog");
        return d.getView().findViewById(id);
    }

    private static void dialogButton(Activity a, int id) {
        // Taps the image to open the dialog only when it is not already shown, so calls in a row
        // reuse an open dialog.
        if (a.getFragmentManager().findFragmentByTag("albumDialog") == null) click(a, R.id.iv_img);
        assertTrue(dialogView(a, id).performClick());
        idle();
    }


    /** The camera writes a picture to EXTRA_OUTPUT, or the gallery hands back a file:// one. */
    private static void photo(Activity a, boolean camera) throws Exception {
        // The card is mounted and the media store provider set up before the dialog button is
        // tapped.
        mountStorage();
        dialogButton(a, camera ? R.id.item_camera : R.id.item_Photo);
        // The shadow's record of the activity's next startActivityForResult.
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, req.getAction());
        // Camera: the picture is written to the EXTRA_OUTPUT path the app chose. Album: it goes to
        // a cache file that is returned as the data Uri.
        File f = camera ? new File(((Uri) req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(a.getCacheDir(), "gallery.png");
        f.getParentFile().mkdirs();
        // An 80×60 single-colour picture, red for the camera and blue for the album.
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(camera ? Color.RED : Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The camera result carries no data intent, only the written file.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
        assertTrue(compressing());  // the compressed copy, deleted once uploaded
        // Waits until the compressed copy is deleted.
        waitFor(() -> !compressing());
    }

    /**
     * list() returns null when DCIM does not exist, which counts as not compressing.
     */
    private static boolean compressing() {
        String[] names = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list();
        return names != null && Arrays.stream(names).anyMatch(n -> n.startsWith("compress"));
    }

    /** Taps 商品类别, then a first- and second-level entry in the picker, then 确定. */
    private static void pickCategory(Activity a, int first, int second) throws Exception {
        // Tapping tv1 opens the category picker inside the content view.
        click(a, R.id.tv1);
        final ViewGroup content = a.findViewById(android.R.id.content);
        // The picker is recognised by its two ListViews, one for each level.
        waitFor(() -> views(content, ListView.class).size() == 2);
        List<ListView> lv = views(content, ListView.class);
        // Each item click passes the index as both position and id, with no row view.
        lv.get(0).performItemClick(null, first, first);
        lv.get(1).performItemClick(null, second, second);
        // Taps every text view in the content that reads 确定.
        for (TextView t : views(content, TextView.class)) if ("确定".contentEquals(t.getText())) assertTrue(t.performClick());
        idle();
        assertEquals(0, views(content, ListView.class).size()); // the picker closed
    }

    /**
     * Depth-first collection that includes v itself when it matches; unlike AppHost.print, hidden
     * views are included too.
     */
    private static <V> List<V> views(View v, Class<V> cls) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), cls));
        }
        return out;
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen must have called finish(); its result code and intent come from its
        // shadow.
        assertTrue(finished.isFinishing());
        // Takes the caller's next recorded start-for-result, which has to be the one that started
        // the finished screen.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    // ---- the server side, seen as the app's own session sees it

    private void seed(String pclass, int cpid, String name) throws Exception {
        result("POST", "/app/Product/ProductAdd", String.format("{uid:'%s',pclass:'%s',cpid:%d,name:'%s',volume:1.5,ptype:1,"
                + "img:'http://127.0.0.1:%d/image/proof.png'}", SPUtils.getData("userID", ""), pclass, cpid, name, server.getPort()));
    }

    /**
     * The list array of ProductList for the saved userID, requested with /1/100.
     */
    private JsonArray products() throws Exception {
        return result("GET", "/app/Product/ProductList/" + SPUtils.getData("userID", "") + "/1/100", null)
                .getAsJsonObject().getAsJsonArray("list");
    }

    /**
     * Only the HTTP status of a GET to the URL, which must not be null.
     */
    private static int status(String url) throws Exception {
        assertNotNull(url);
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
