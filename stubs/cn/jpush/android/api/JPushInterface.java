// Stand-in for the JPush SDK: no push service; it only keeps the alias and the stopped/resumed
// state it is given, so the app runs and a test can read them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;

public class JPushInterface {

    /** 最近一次设置的别名（""表示清除） */
    public static String sAlias;
    private static boolean sStopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, new HashSet<String>());
        }
    }
}
