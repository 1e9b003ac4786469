/*
 * Drives the login and main screens through Robolectric against the base class's test server,
 * checking sign-in, the home page, the drawer, logging out and a lost session. Each test either
 * starts from login() or launches LoginActivity itself. It then acts through click, type and raw
 * touch events. Server answers arrive off the main thread, so results are awaited with waitFor
 * rather than asserted at once. The mainScreen field is set only by loginDestroyingLoginScreen and
 * read only by the recreate step of the main-screen test. touch idles the main looper after each
 * event so the drawer settles before the next assertion.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.android.fh.activity.LoginActivity;
import com.mirito.android.fh.activity.MainActivity;
import com.mirito.android.fh.activity.UserDetailActivity;
import com.mirito.android.fh.fragment.HomeFragment;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.view.DragLayout;
import com.mirito.android.fh.view.ViewPagerHolder;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** SMS code, login, main screen and drawer, banners, log out, session expiry. */
public class SignInJobsTest extends AppTestBase {

    @Test
    public void requestsAnSmsCodeAndCountsDown() throws Exception {
        // A bare Intent with no extras, unlike the exitLogin intent used in
        // expiredSessionLeadsToLoginAndBack.
        final LoginActivity login = launch(LoginActivity.class, new Intent());
        final TextView send = login.findViewById(R.id.send_authcode);
        type(login, R.id.et_number, PHONE);
        click(login, R.id.send_authcode);
        // Checked before any waiting: the button locks on the click itself, not on the server's
        // answer.
        assertFalse(send.isClickable());
        // The label becomes a seconds countdown followed by the resend text; \d+ accepts whichever
        // second the poll happens to catch.
        waitFor(() -> send.getText().toString().matches("\\d+秒后重发"));
        // The server recorded a code for this number, so the request reached it.
        assertNotNull(server.lastCode(PHONE));
        // Still locked while the countdown runs.
        assertFalse(send.isClickable());
    }

    @Test
    public void logsInAndSavesTheLogin() throws Exception {
        // login() returns the main screen after a successful sign-in.
        MainActivity main = login();
        assertEquals(PHONE, SPUtils.getData("username", ""));
        String uid = (String) SPUtils.getData("userID", "");
        assertFalse(uid.isEmpty());
        // The push alias is the user ID with its hyphens removed, e.g. an ID a-b-c gives the alias
        // abc.
        assertEquals(uid.replace("-", ""), JPushInterface.sAlias);
        // the saved Auth is the server's session: it answers the user's own profile
        assertEquals(100, call("GET", "/app/User/GetUser/" + uid, null, (String) SPUtils.getData("auth", "")).get("status").getAsInt());
        // The nickname comes from a later profile request, so it is awaited rather than asserted.
        waitFor(() -> !((String) SPUtils.getData("nickname", "")).isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mainScreenShowsProfileSwitchesTabsAndOpensTheDrawer() throws Exception {
        // the login screen is destroyed right after the main screen sent its first requests
        final MainActivity main = loginDestroyingLoginScreen();
        final TextView name = main.findViewById(R.id.tv_name);
        final TextView balance = main.findViewById(R.id.tv_balance);
        // PHONE.substring(7) keeps the last four of the number's eleven digits, e.g. a number
        // ending 0001 shows as the user prefix plus 0001; the balance is awaited too because a
        // separate request fills it.
        waitFor(() -> name.getText().toString().equals("用户" + PHONE.substring(7))
                && !((String) SPUtils.getData("balance", "")).isEmpty());
        assertEquals(PHONE, ((TextView) main.findViewById(R.id.tv_number)).getText().toString());
        // A new account starts at 0.00.
        assertEquals("0.00", balance.getText().toString());

        TextView title = main.findViewById(R.id.id_tv_title);
        // Switching tabs hides the home fragment rather than removing it, and shows the batch
        // button only on the order tab.
        click(main, R.id.tv_order);
        assertEquals("订单", title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_tv_batch).getVisibility());
        assertTrue(main.getFragmentManager().findFragmentByTag(Constants.HOME_FRAG_TAG).isHidden());
        assertFalse(main.getFragmentManager().findFragmentByTag(Constants.ORDER_FRAG_TAG).isHidden());
        click(main, R.id.tv_home);
        assertEquals("首页", title.getText().toString());
        assertFalse(main.getFragmentManager().findFragmentByTag(Constants.HOME_FRAG_TAG).isHidden());

        DragLayout dl = main.findViewById(R.id.dl);
        // The touch coordinates below are fractions of the width, so a layout that never measured
        // would put every point at x 0.
        assertTrue(dl.getWidth() > 0);
        click(main, R.id.iv_main_avatar);
        assertEquals(DragLayout.Status.OPEN, dl.getStatus());
        // a tap on the main panel (right of the open menu) closes it
        int x = dl.getWidth() * 4 / 5, y = dl.getHeight() / 2;
        // Four fifths of the width lands on the main panel beside the open menu; the up event 50
        // ms after down makes it a tap.
        touch(dl, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(dl, MotionEvent.ACTION_UP, x, y, 50);
        assertEquals(DragLayout.Status.CLOSE, dl.getStatus());
        // dragging the main panel to the right opens it
        touch(dl, MotionEvent.ACTION_DOWN, 20, y, 0);
        // Ten moves, each a twentieth of the width further right and 16 ms apart, e.g. with width
        // 480 the steps are 24 px, from x 44 up to 260.
        for (int i = 1; i <= 10; i++) {
            touch(dl, MotionEvent.ACTION_MOVE, 20 + i * dl.getWidth() / 20, y, i * 16);
        }
        // Release at half the width plus 20, 176 ms after down, far enough right for the layout to
        // settle open, as the assertion requires.
        touch(dl, MotionEvent.ACTION_UP, 20 + dl.getWidth() / 2, y, 176);
        assertEquals(DragLayout.Status.OPEN, dl.getStatus());

        // recreated while the order tab shows: it opens on home, the restored order page hidden
        click(main, R.id.tv_order);
        // recreate() uses the controller stored by loginDestroyingLoginScreen, so this test must
        // log in through that helper.
        MainActivity again = mainScreen.recreate().get();
        assertFalse(again.getFragmentManager().findFragmentByTag(Constants.HOME_FRAG_TAG).isHidden());
        assertTrue(again.getFragmentManager().findFragmentByTag(Constants.ORDER_FRAG_TAG).isHidden());
    }

    @Test
    public void homeShowsTheServersBannersCycling() throws Exception {
        MainActivity main = login();
        final ViewGroup parent = main.findViewById(R.id.viewPager_parent);
        // The pager and its dot row are added only once the banner list arrives, so two children
        // mean the carousel is built.
        waitFor(() -> parent.getChildCount() == 2);
        ViewPagerHolder pager = (ViewPagerHolder) parent.getChildAt(0);
        ViewGroup dots = (ViewGroup) parent.getChildAt(1);
        // Three dots, one per banner the server returned here.
        assertEquals(3, dots.getChildCount());
        int first = pager.getCurrentItem();
        // The pager starts on a multiple of 3, which shows the first banner however many pages the
        // pager has.
        assertEquals(0, first % 3);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        // 5.1 s of looper time covers one auto-advance of about 5 s. The page moves by one, and
        // the enabled dot follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(first + 1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        // the retry every 2 s stops once the pager is built
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Still two children: no retry built a second carousel.
        assertEquals(2, parent.getChildCount());
        // a request still out when the carousel was built (shown again, or retried) adds no second one
        ((HomeFragment) main.getFragmentManager().findFragmentByTag(Constants.HOME_FRAG_TAG)).initData();
        // Real time, not looper time, because the request runs on another thread; one second lets
        // its answer come back.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(2, parent.getChildCount());
        // it stands still while the drawer is open, and cycles again once a tap closes it
        click(main, R.id.iv_main_avatar);
        // Eleven seconds would be two steps if cycling went on, but the page stays at first + 1
        // while the drawer is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(first + 1, pager.getCurrentItem());
        DragLayout dl = main.findViewById(R.id.dl);
        // A tap on the main panel at four fifths of the width closes the drawer, as in the drawer
        // test.
        touch(dl, MotionEvent.ACTION_DOWN, dl.getWidth() * 4 / 5, 300, 0);
        touch(dl, MotionEvent.ACTION_UP, dl.getWidth() * 4 / 5, 300, 50);
        // 5.6 s covers exactly one step after cycling restarts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        assertEquals(first + 2, pager.getCurrentItem());
        // two banners: the pages on either side show the same one, and it cycles
        server.banners = 2;
        final ViewGroup two = launch(MainActivity.class, new Intent()).findViewById(R.id.viewPager_parent);
        waitFor(() -> two.getChildCount() == 2);
        ViewPagerHolder pager2 = (ViewPagerHolder) two.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // After one step the page index is odd, the second of the two banners.
        assertEquals(1, pager2.getCurrentItem() % 2);
    }

    @Test
    public void logsOutBackToTheLoginScreen() throws Exception {
        MainActivity main = login();
        String auth = (String) SPUtils.getData("auth", "");
        String uid = (String) SPUtils.getData("userID", "");
        click(main, R.id.iv_main_avatar);
        click(main, R.id.rl_userDetail);
        // The detail screen is started for a result, and the main screen acts on that result.
        Intent detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        final UserDetailActivity detail = launch(UserDetailActivity.class, detailIntent);
        // On this screen the submit button is the log-out action.
        click(detail, R.id.bt_submit);
        waitFor(detail::isFinishing);
        // The result is handed back by hand because each activity here is launched on its own.
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(main.isFinishing());
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, SPUtils.getData("login_state", false));
        assertEquals("", SPUtils.getData("userID", ""));
        // The old Auth now gets status 999, so log out ended the session on the server and not
        // only in local storage.
        assertEquals(999, call("GET", "/app/User/GetUser/" + uid, null, auth).get("status").getAsInt());
        // With the saved login cleared, the login screen stays open instead of forwarding to main.
        LoginActivity login = launch(LoginActivity.class, next);
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredSessionLeadsToLoginAndBack() throws Exception {
        final MainActivity main = login();
        final String auth = (String) SPUtils.getData("auth", "");
        // the session ends on the server (e.g. signed out elsewhere); the next request answers 999
        assertEquals(100, call("POST", "/app/User/UserSignOut", null, auth).get("status").getAsInt());
        // Opening the order tab sends a request with the old Auth, which the server rejects.
        click(main, R.id.tv_order);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The login screen was started through the application context, so the application's
        // shadow holds the intent.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // exitLogin 1 marks a forced return to login.
        assertEquals(1, again.getIntExtra("exitLogin", 0));

        final LoginActivity login = launch(LoginActivity.class, again);
        assertFalse(login.isFinishing());
        signIn(login);
        // it returns to the main screen rather than starting another one
        for (Intent i; (i = nextStarted(login)) != null; ) {
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        }
        // Signing in again replaced the stored Auth.
        assertNotEquals(auth, SPUtils.getData("auth", ""));
        // back on the main screen, requests carry the new session
        server.creditWallet(PHONE, 8);
        // money_changed makes the still-open main screen fetch its balance again, and 8.00
        // appearing shows that request carried the new Auth.
        main.sendBroadcast(new Intent("money_changed"));
        final TextView balance = main.findViewById(R.id.tv_balance);
        waitFor(() -> balance.getText().toString().equals("8.00"));
    }

    @Test
    public void loginFormChecksPhoneAndShowsServerFailures() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, new Intent());
        View submit = login.findViewById(R.id.bt_submit);
        // An empty phone number is refused locally with a toast.
        click(login, R.id.bt_submit);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // An 11-digit number the form's check rejects.
        type(login, R.id.et_number, "23800000001");
        click(login, R.id.bt_submit);
        assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees only the toast from the code button.
        ShadowToast.reset();
        click(login, R.id.send_authcode);
        assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.send_authcode).isClickable());
        // No code was issued for the invalid number, so no request was sent.
        assertNull(server.lastCode("23800000001"));

        // no code requested yet: the server's message, the button usable again
        type(login, R.id.et_number, PHONE);
        // A code typed without requesting one first; the server refuses it and the app shows the
        // server's message.
        type(login, R.id.et_authcode, "1234");
        click(login, R.id.bt_submit);
        waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isClickable());
        // a wrong code
        click(login, R.id.send_authcode);
        waitFor(() -> server.lastCode(PHONE) != null);
        // Picks a code sure to differ from the issued one: 4321 if the real code is 1234,
        // otherwise 1234.
        type(login, R.id.et_authcode, server.lastCode(PHONE).equals("1234") ? "4321" : "1234");
        click(login, R.id.bt_submit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isClickable());
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
        assertEquals(false, SPUtils.getData("login_state", false));
        // the server cannot be reached
        System.setProperty("fh.server", "http://127.0.0.1:1");
        ShadowToast.reset();
        click(login, R.id.bt_submit);
        // Any toast is accepted, whatever its text.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(submit.isClickable());
        assertFalse(login.isFinishing());
        // the server answers with an empty body
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 sends the headers with no body, so the app gets an empty 200 answer.
        empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        empty.start();
        System.setProperty("fh.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        click(login, R.id.bt_submit);
        waitFor(() -> "数据解析出错".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // stop(0) closes the server without waiting for open exchanges.
        empty.stop(0);
    }

    /**
     * Controller of the main screen built by loginDestroyingLoginScreen, kept so a test can
     * recreate that activity.
     */
    private ActivityController<MainActivity> mainScreen;

    /** Logs in like login(), but destroys the login screen once the main screen has started. */
    private MainActivity loginDestroyingLoginScreen() throws Exception {
        // setup() runs the activity through create, start and resume.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        final LoginActivity login = c.get();
        signIn(login);
        // Main is built from the intent the login screen started, as it would be in the app.
        mainScreen = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
        // Login is torn down only after main's setup has sent its first requests, so those
        // requests outlive the screen that signed in.
        c.pause().stop().destroy();
        return mainScreen.get();
    }

    /**
     * Sends one MotionEvent whose event time is dt ms after its down time, then idles the main
     * looper so the view's callbacks run.
     */
    private static void touch(View v, int action, float x, float y, long dt) {
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down + dt, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Returned to the pool that obtain took it from.
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
