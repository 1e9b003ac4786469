/*
 * Sets up process-wide services when the app starts and keeps a static registry of open
 * activities. onCreate stores the application context and starts or stops JPush delivery from a
 * saved switch. It then registers the push alias and crash-report user from the saved user ID, and
 * gives the shared Volley RequestManager default JSON and Auth headers. The static helpers let any
 * screen reach the context, a main-thread Handler and the activity stack without holding the
 * Application.
 */
package com.mirito.android.fh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.volley.RequestManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

public class MyApplication extends Application {

    public static Context sContext;

    public  static  Handler sMainThreadHandler;

    /**
     * 存放activity的栈
     */
    private static Stack<Activity> activityStack;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so getAppContext returns this context to anything that
        // runs later in startup.
        sContext = this;
        super.onCreate();

        // 极光推送
        JPushInterface.setDebugMode(false);    // 关闭日志

        JPushInterface.init(this);

        // Push defaults to on when the switch was never saved; the cast requires a Boolean under
        // this key.
        boolean isJpushOpen = (boolean) SPUtils.getData("jpush_isopen", true);
        if (isJpushOpen){
            JPushInterface.resumePush(this);
        }else {
            JPushInterface.stopPush(this);
        }

        // The alias is the saved user ID with every hyphen removed, so a-b-c becomes abc; with no
        // saved ID it is the empty string.
        String alia = ((String) SPUtils.getData("userID", "")).replaceAll("-","");

        JPushInterface.setAlias(this, alia, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });

        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        // Crash reports get the raw user ID with its hyphens kept, unlike the push alias.
        CrashReport.setUserId( (String) SPUtils.getData("userID", ""));

        // Created here on the main thread, so it is bound to the main looper and its posts run on
        // the UI thread.
        sMainThreadHandler = new Handler();
        // 设置volley
        RequestManager.getInstance().init(this);
        // init must come before setHeader. The Auth value is read once at startup, so a token
        // saved later does not reach these headers through this code.
        RequestManager requestManager = RequestManager.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json;charset=UTF-8");
        headers.put("Auth", (String) SPUtils.getData("auth", ""));
        requestManager.setHeader(headers);

    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Handler getMainHandler() {return  sMainThreadHandler;}

    /**
     * 添加一个activity到栈中
     *
     * @param activity
     */
    public static void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }

        activityStack.add(activity);
    }

    /**
     * 销毁所有activity
     */
    public static void finishAllActivity() {
        if (activityStack == null) {
            return;
        }

        if (!activityStack.isEmpty()) {
            // Finishes every tracked activity; the stack is then discarded, and the next
            // addActivity creates a new one.
            for (Activity a : activityStack) {
                a.finish();
            }
        }
        activityStack.clear();
        activityStack = null;
    }

    /**
     * 从栈中移除指定activity
     *
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }

        if (activity == null) {
            return;
        }

        // Only drops the reference from the stack; it does not call finish on the activity.
        activityStack.remove(activity);
    }

}
