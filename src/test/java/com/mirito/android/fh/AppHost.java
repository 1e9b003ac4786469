/*
 * Launches LoginActivity with the package's launcher intent under Robolectric and prints every
 * visible text view of its window as an indented tree. If fh.server is unset, it first starts a
 * BackendServer on a free port and points fh.server at it, then stops that server after printing.
 * If the property is preset, that address is used as is and no server is started.
 */
package com.mirito.android.fh;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.android.fh.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Starts the app the way its launcher does, under Robolectric (the host here), and prints what the
 * first screen shows. Run: mvn -q test -Dtest=AppHost [-Dfh.server=http://127.0.0.1:8080]
 * Without fh.server it starts the backend stand-in itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        // Stays null when fh.server was given, so only a server started here is stopped at the
        // end.
        BackendServer own = null;
        if (System.getProperty("fh.server", "").isEmpty()) {
            // Port 0 takes any free port, and the property is set from getPort() before the
            // activity is built.
            own = BackendServer.start(0);
            System.setProperty("fh.server", "http://127.0.0.1:" + own.getPort());
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        System.out.println("App " + first.getApplication().getClass().getSimpleName()
                + " started " + first.getClass().getSimpleName() + " against " + System.getProperty("fh.server"));
        print(first.getWindow().getDecorView(), "");
        if (own != null) {
            own.stop();
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with its whole subtree, and
     * each level down adds two spaces of indent.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // The hint is appended in brackets only when one is set.
            System.out.println(indent + v.getClass().getSimpleName() + ": " + t.getText()
                    + (t.getHint() != null ? " [" + t.getHint() + "]" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
