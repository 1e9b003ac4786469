/*
 * Checks the app's entry point: the launcher intent lands on the login form, and after a sign-in
 * that same screen forwards straight to the main screen.
 */
package com.mirito.android.fh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirito.android.fh.activity.LoginActivity;
import com.mirito.android.fh.activity.MainActivity;
import com.mirito.android.fh.tools.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginForm() {
        // Robolectric builds the application class named in the manifest, so this shows
        // MyApplication is the registered one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Resolved through the package manager, as a home launcher would resolve it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mirito.android.fh");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        Activity login = launch(LoginActivity.class, launcher);
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_number).getVisibility());
        assertNotNull(login.findViewById(R.id.et_authcode));
        assertNotNull(login.findViewById(R.id.bt_submit));
        // With no saved login, the form stays open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void logsInAgainstTheServerAndShowsTheProfile() throws Exception {
        final MainActivity main = login();
        assertEquals(true, SPUtils.getData("login_state", false));
        assertTrue(!((String) SPUtils.getData("auth", "")).isEmpty());
        // Nickname and balance come from requests sent after login, so they are awaited.
        waitFor(() -> !((String) SPUtils.getData("nickname", "")).isEmpty()
                && !((String) SPUtils.getData("balance", "")).isEmpty());
        // a saved login skips the login screen
        LoginActivity again = launch(LoginActivity.class, new Intent());
        // The saved login_state makes the login screen finish at once and start main.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
