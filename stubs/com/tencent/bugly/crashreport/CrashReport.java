// Stand-in for the Bugly SDK's crash reporting: setting the user id does nothing.
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void setUserId(String userId) {
    }
}
