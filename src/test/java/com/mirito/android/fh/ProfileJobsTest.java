/*
 * Robolectric tests that drive the profile screens end to end: avatar upload by camera or album
 * with a crop, nickname, region and address editing, the push switch, the version line, the
 * support call, about, share, feedback, and refusal of empty input. Each test logs in, opens a
 * screen by clicking a row, reads the intent the click recorded and launches that activity itself.
 * Where a child screen returns a result, the test passes its result code and intent back to the
 * parent through receiveResult. Outcomes are checked against the server's profile, read through
 * its API by user(), against values saved with SPUtils, and against the server's feedback list,
 * read by reflection.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.mirito.android.fh.activity.AboutWeActivity;
import com.mirito.android.fh.activity.FeedbackActivity;
import com.mirito.android.fh.activity.MainActivity;
import com.mirito.android.fh.activity.SettingActivity;
import com.mirito.android.fh.activity.ShareSoftActivity;
import com.mirito.android.fh.activity.ShengActivity;
import com.mirito.android.fh.activity.ShiActivity;
import com.mirito.android.fh.activity.UpdateNameActivity;
import com.mirito.android.fh.activity.UserDetailActivity;
import com.mirito.android.fh.activity.XianActivity;
import com.mirito.android.fh.tools.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Avatar, profile, settings, share, feedback. */
public class ProfileJobsTest extends AppTestBase {

    @Test
    public void uploadsAnAvatarByCameraAndByAlbum() throws Exception {
        MainActivity main = login();
        // Storage has to be mounted before the camera item is tapped: without it the screen only
        // shows a toast and starts nothing, as avatarNeedsAnSdCardAndAPickedPicture shows.
        mountStorage();
        UserDetailActivity detail = open(main, R.id.rl_userDetail, UserDetailActivity.class);
        // The old avatar is kept so the upload can be detected by the saved "face" value moving
        // away from it.
        String before = user().get("touxiang").getAsString();
        // camera: the camera app writes the photo to EXTRA_OUTPUT
        Intent camera = chooseInAlbumDialog(detail, R.id.item_camera);
        // The camera result carries no data intent, so the photo has to exist at the EXTRA_OUTPUT
        // path before the result is delivered.
        picture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        // Once "face" changes, the server's touxiang must hold the same value, so the saved value
        // and the server agree after the upload.
        waitFor(() -> !before.equals(SPUtils.getData("face", "")));
        String first = user().get("touxiang").getAsString();
        assertEquals(first, SPUtils.getData("face", ""));
        // album: the gallery hands back a picture, the crop app writes the cut to EXTRA_OUTPUT
        Intent album = chooseInAlbumDialog(detail, R.id.item_Photo);
        Uri picked = picture(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg")));
        shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // After the gallery result, the screen starts a crop for result on the picked Uri instead
        // of uploading the picture straight away.
        Intent crop = nextForResult(detail);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        picture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, null);
        // The wait compares against the camera result, so it only ends once the second upload has
        // replaced the first.
        waitFor(() -> !first.equals(SPUtils.getData("face", "")));
        String second = user().get("touxiang").getAsString();
        assertEquals(second, SPUtils.getData("face", ""));
        // a new start of the app draws it, cut round, in the drawer
        MainActivity again = launch(MainActivity.class, new Intent());
        ImageView drawer = again.findViewById(R.id.iv_left_avatar);
        waitFor(() -> drawer.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void editsNicknameRegionAndAddressAndSeesThemAfterARestart() throws Exception {
        MainActivity main = login();
        UserDetailActivity detail = open(main, R.id.rl_userDetail, UserDetailActivity.class);
        editText(detail, R.id.rl_nickName, "老王家具");
        // region: province -> city -> county, each screen handing its result back
        click(detail, R.id.rl_area);
        Intent toSheng = nextForResult(detail);
        ShengActivity sheng = launch(ShengActivity.class, toSheng);
        Intent toShi = clickRow(sheng, "浙江省");
        ShiActivity shi = launch(ShiActivity.class, toShi);
        Intent toXian = clickRow(shi, "杭州市");
        XianActivity xian = launch(XianActivity.class, toXian);
        clickRow(xian, "西湖区");
        // Results are passed back from the innermost screen outward, because handBack waits until
        // the child is finishing, and the city and province screens are only expected to finish
        // after they receive their child's result.
        handBack(shi, toXian, xian);
        handBack(sheng, toShi, shi);
        handBack(detail, toSheng, sheng);
        // The three names are joined with no separator, e.g. 浙江省 + 杭州市 + 西湖区.
        waitFor(() -> "浙江省杭州市西湖区".equals(text(detail, R.id.tv_area)));
        editText(detail, R.id.rl_detailAddress, "文三路100号");
        JsonObject u = user();
        // The server fields are joined the same way, so a single comparison covers the nickname,
        // all three region parts and the address.
        assertEquals("老王家具 浙江省杭州市西湖区 文三路100号", u.get("nickname").getAsString() + " " + u.get("sheng").getAsString()
                + u.get("shi").getAsString() + u.get("xian").getAsString() + " " + u.get("xxdz").getAsString());
        // back: the drawer shows the new nickname
        detail.onBackPressed();
        // A back press leaves result code 999; main gets that code and detail's result intent, and
        // then reads the nickname from it.
        assertEquals(999, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, UserDetailActivity.class), 999, shadowOf(detail).getResultIntent());
        assertEquals("老王家具", text(main, R.id.tv_name));
        // a restart: the screens read them again
        MainActivity main2 = launch(MainActivity.class, new Intent());
        assertEquals("老王家具", text(main2, R.id.tv_name));
        UserDetailActivity detail2 = launch(UserDetailActivity.class, new Intent());
        waitFor(() -> "浙江省杭州市西湖区".equals(text(detail2, R.id.tv_area)));
        assertEquals("老王家具", text(detail2, R.id.tv_nickname));
        assertEquals("文三路100号", text(detail2, R.id.tv_address));
    }

    @Test
    public void switchesPushOffAndOnAndAStartOfTheAppAppliesIt() throws Exception {
        MainActivity main = login();
        SettingActivity setting = open(main, R.id.tv_setting, SettingActivity.class);
        // "取消推送" means push is currently on, so the tap turns it off.
        assertEquals("取消推送", text(setting, R.id.tv2));
        click(setting, R.id.rl3);
        assertEquals("打开推送", text(setting, R.id.tv2));
        assertEquals(false, SPUtils.getData("jpush_isopen", true));
        assertTrue(JPushInterface.isPushStopped(setting));
        // a new start: push runs until the app applies the saved choice
        JPushInterface.resumePush(setting);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(JPushInterface.isPushStopped(setting));
        SettingActivity setting2 = launch(SettingActivity.class, new Intent());
        assertEquals("打开推送", text(setting2, R.id.tv2));
        click(setting2, R.id.rl3);
        assertEquals("取消推送", text(setting2, R.id.tv2));
        assertFalse(JPushInterface.isPushStopped(setting2));
        assertEquals(true, SPUtils.getData("jpush_isopen", false));
    }

    @Test
    public void checksForAnUpdateAndShowsTheVersion() throws Exception {
        SettingActivity setting = open(login(), R.id.tv_setting, SettingActivity.class);
        // Only the prefix is checked, since the version number itself comes from the build.
        assertTrue(text(setting, R.id.tv1).startsWith("当前版本：V"));
        click(setting, R.id.rl4);
        assertFalse(setting.isFinishing());
    }

    @Test
    public void callsCustomerService() throws Exception {
        SettingActivity setting = open(login(), R.id.tv_setting, SettingActivity.class);
        // the app targets SDK 22: CALL_PHONE from the manifest is granted at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AlertDialog dialog = phoneDialog(setting);
        // Confirming the dialog posts the call start, and idling the main looper runs it before
        // the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = nextStarted(setting);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number matches the dialog text checked in phoneDialog.
        assertEquals(Uri.parse("tel:400-000-0000"), call.getData());
    }

    @Test
    public void showsAboutUs() throws Exception {
        SettingActivity setting = open(login(), R.id.tv_setting, SettingActivity.class);
        AboutWeActivity about = open(setting, R.id.rl2, AboutWeActivity.class);
        assertFalse(about.isFinishing());
    }

    @Test
    public void sharesToWechatMomentsQqAndQzone() throws Exception {
        ShareSoftActivity share = open(login(), R.id.tv_share, ShareSoftActivity.class);
        // The two arrays are paired by index; each toast is checked right after its tap, because
        // only the latest toast can be read.
        int[] targets = {R.id.tv_wx_friend, R.id.tv_wx_fricircle, R.id.tv_qq_friend, R.id.tv_qq_zone};
        String[] toasts = {"微信好友分享成功", "微信朋友圈分享成功", "QQ分享成功", "QQ空间分享成功"};
        for (int i = 0; i < targets.length; i++) {
            click(share, targets[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sendsFeedback() throws Exception {
        FeedbackActivity feedback = open(login(), R.id.tv_feedback, FeedbackActivity.class);
        type(feedback, R.id.et_content, "司机很准时");
        // The counter shows the typed length out of the 500 limit: "司机很准时" is 5 characters.
        assertEquals("5/500", text(feedback, R.id.tv_msg));
        click(feedback, R.id.tv1);
        // With tv1 and tv3 selected, the server stores type "101".
        click(feedback, R.id.tv3);
        click(feedback, R.id.bt_submit);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> kept = suggestions();
        assertEquals(1, kept.size());
        assertEquals("司机很准时", kept.get(0).get("content"));
        assertEquals("101", kept.get(0).get("type"));
    }

    @Test
    public void emptyInputsAreRefusedBeforeAnythingIsSent() throws Exception {
        MainActivity main = login();
        FeedbackActivity feedback = open(main, R.id.tv_feedback, FeedbackActivity.class);
        // tv2 is selected while the content is empty, so the content check is shown to run before
        // the type check.
        click(feedback, R.id.tv2);
        click(feedback, R.id.bt_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "好");
        // The second tap clears the type, leaving only the missing type to trigger the next toast.
        click(feedback, R.id.tv2); // untoggled again: no type
        click(feedback, R.id.bt_submit);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Neither refusal reached the server, and the screen stayed open.
        assertTrue(suggestions().isEmpty());
        // an empty nickname is refused too, and the old one stays
        UserDetailActivity detail = open(main, R.id.rl_userDetail, UserDetailActivity.class);
        String old = user().get("nickname").getAsString();
        UpdateNameActivity edit = open(detail, R.id.rl_nickName, UpdateNameActivity.class);
        // An empty save must keep the edit screen open and leave the server's nickname unchanged.
        type(edit, R.id.et_content, "");
        click(edit, R.id.id_tv_save);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(old, user().get("nickname").getAsString());
    }

    @Test
    public void avatarNeedsAnSdCardAndAPickedPicture() throws Exception {
        UserDetailActivity detail = open(login(), R.id.rl_userDetail, UserDetailActivity.class);
        String before = user().get("touxiang").getAsString();
        // no SD card: a toast, no camera
        click(detail, R.id.rl_avatar);
        // The camera button is tapped directly instead of through chooseInAlbumDialog, because
        // that helper reads a started-for-result intent and there is none here.
        albumDialogButton(detail, R.id.item_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        // album closed without a choice: no crop, nothing goes out
        mountStorage();
        Intent album = chooseInAlbumDialog(detail, R.id.item_Photo);
        // A cancelled gallery result must not lead to a crop or an upload, so the avatar and
        // "face" stay as they were.
        shadowOf(detail).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        assertEquals(before, user().get("touxiang").getAsString());
        assertEquals(before, SPUtils.getData("face", ""));
    }

    // helpers

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // Asserts the click started exactly the expected screen, drains any other recorded starts
        // so later reads only see new ones, then launches a real instance from the intent.
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        drain(from);
        return launch(cls, next);
    }

    private static Intent nextForResult(Activity a) {
        // This takes the oldest recorded start for result and throws if there is none; the
        // draining that follows keeps stale entries out of the next call.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        drain(a);
        return i;
    }

    /**
     * Each getNext call removes one recorded start, so these loops empty both queues.
     */
    private static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens UpdateNameActivity from the row, saves the text, and hands its result back. */
    private void editText(UserDetailActivity detail, int row, String value) throws Exception {
        // The nickname row and the address row open the same edit screen; row decides which server
        // field and which label are checked.
        click(detail, row);
        Intent request = nextForResult(detail);
        UpdateNameActivity edit = launch(UpdateNameActivity.class, request);
        type(edit, R.id.et_content, value);
        click(edit, R.id.id_tv_save);
        waitFor(edit::isFinishing);
        JsonObject u = user();  // the edit screen itself saves the new text and keeps the region
        // Besides the edited field, the server's sheng must still match the saved sheng, so saving
        // one field must not wipe the region.
        assertEquals(value + " " + SPUtils.getData("sheng", ""), u.get(row == R.id.rl_nickName ? "nickname" : "xxdz")
                .getAsString() + " " + u.get("sheng").getAsString());
        handBack(detail, request, edit);
        // The label is updated only after the result is handed back, so this wait depends on the
        // handBack call above it.
        waitFor(() -> value.equals(text(detail, row == R.id.rl_nickName ? R.id.tv_nickname : R.id.tv_address)));
    }

    private static void handBack(Activity parent, Intent request, Activity finished) throws Exception {
        waitFor(finished::isFinishing);
        // The parent gets exactly the code and intent the finished child set, as a real result
        // delivery would.
        shadowOf(parent).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idling runs any work the parent posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the region row with the name; returns what the tap started. */
    private static Intent clickRow(Activity a, String name) throws Exception {
        RecyclerView rv = a.findViewById(R.id.id_RecyclerView);
        // The list gets its adapter only once its data has loaded, so the wait comes before any
        // layout.
        waitFor(() -> rv.getAdapter() != null);
        // Without an explicit measure and layout the RecyclerView has no child views; the 8000px
        // tall size lets the list lay out more rows than a normal screen height.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(a).getNextStartedActivity();
            }
        }
        // fail throws, so the return below is never reached.
        fail("no row " + name);
        return null;
    }

    private static Button albumDialogButton(Activity a, int id) {
        // The avatar chooser is a DialogFragment found by its "albumDialog" tag, and the buttons
        // are looked up inside its dialog.
        return (Button) ((DialogFragment) a.getFragmentManager().findFragmentByTag("albumDialog")).getDialog().findViewById(id);
    }

    private static Intent chooseInAlbumDialog(Activity a, int id) {
        click(a, R.id.rl_avatar);
        // The library item of the shared chooser is hidden on this screen; only the camera and
        // album items are offered.
        assertEquals(View.GONE, albumDialogButton(a, R.id.item_good_library).getVisibility());
        albumDialogButton(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextForResult(a);
    }

    private static AlertDialog phoneDialog(Activity a) {
        click(a, R.id.rl1);
        // The support call dialog is found by the fragment tag "1".
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("1");
        AlertDialog d = (AlertDialog) f.getDialog();
        assertEquals("400-000-0000", shadowOf(d).getMessage().toString());
        return d;
    }


    /** What the camera / gallery / crop app does: a small picture written to the given file Uri. */
    private static Uri picture(Uri uri) throws Exception {
        // The Uri is a file Uri, so its path is written directly, and the parent folders are
        // created first in case they do not exist yet.
        File f = new File(uri.getPath());
        f.getParentFile().mkdirs();
        // A 320x240 single-colour bitmap saved as a quality 90 JPEG gives each pick a real image
        // file.
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3F7FBF);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    /** The server's copy of the profile, read through its own API. */
    private JsonObject user() throws Exception {
        // The profile is looked up by the saved userID, so it reflects whatever the app last sent
        // to the server.
        return result("GET", "/app/User/GetUser/" + SPUtils.getData("userID", ""), null).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> suggestions() throws Exception {
        // The server exposes no way to read feedback, so its private suggestions list is read
        // through reflection.
        java.lang.reflect.Field f = server.getClass().getDeclaredField("suggestions");
        f.setAccessible(true);
        synchronized (server) {
            // The list is copied while holding the server's lock, so the returned snapshot does
            // not change if the server adds to it later.
            return new java.util.ArrayList<>((List<Map<String, Object>>) f.get(server));
        }
    }
}
