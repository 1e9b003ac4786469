package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirito.android.fh.activity.LoginActivity;
import com.mirito.android.fh.activity.MainActivity;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the backend stand-in in-process, points the app at it, and drives screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800000001";
    protected BackendServer server;
    private static final Set<Activity> clicked = new HashSet<>();
    /** The last screen launch() started. */
    protected static ActivityController<?> launched;

    @Before
    public void startServer() throws Exception {
        // the app keeps one Toast in a static field; a new app per test needs a new one
        Field toast = UIUtils.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        server = BackendServer.start(0);
        System.setProperty("fh.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        // the screens' 60-second resend countdowns run on threads of their own: end them within this test
        for (Activity a : clicked) {
            for (Field f : a.getClass().getDeclaredFields()) {
                if (f.getName().equals("countDown")) {
                    f.setAccessible(true);
                    f.setInt(a, 0);
                }
            }
        }
        clicked.clear();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().endsWith("$CountDownRunnable"))));
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers come through it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        clicked.add(a);
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the intent's activity the way the system would. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        launched = c;
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Logs in through the login screen with the code the server "sent"; returns the started main screen. */
    protected MainActivity login() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, new Intent());
        signIn(login);
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launch(MainActivity.class, next);
    }

    /** Asks for a code on the login screen, enters the code the server "sent" and waits for the screen to close. */
    protected void signIn(LoginActivity login) throws Exception {
        type(login, R.id.et_number, PHONE);
        click(login, R.id.send_authcode);
        // the countdown starts once the app has the server's answer: the code is the new one then
        waitFor(() -> ((TextView) login.findViewById(R.id.send_authcode)).getText().toString().endsWith("秒后重发"));
        type(login, R.id.et_authcode, server.lastCode(PHONE));
        click(login, R.id.bt_submit);
        waitFor(login::isFinishing);
    }

    /** An SD card, and the system's media store (it turns a camera's file:// target into its Uri). */
    protected static void mountStorage() {
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static class MediaStoreScan extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The server's whole answer to a request sent with the given Auth header, as any client sends it. */
    protected JsonObject call(String method, String path, String body, String auth) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Auth", auth);
        c.setRequestProperty("content-type", "application/json;charset=UTF-8");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** The "result" of a request of the logged-in session (saved Auth), which the server must answer with status 100. */
    protected JsonElement result(String method, String path, String body) throws Exception {
        JsonObject r = call(method, path, body, (String) SPUtils.getData("auth", ""));
        assertEquals(r.toString(), 100, r.get("status").getAsInt());
        return r.get("result");
    }
}
