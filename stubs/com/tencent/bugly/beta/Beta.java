// Stand-in for the Bugly SDK's upgrade check: there is never an upgrade; does nothing.
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade() {
    }
}
