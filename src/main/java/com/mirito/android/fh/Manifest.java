/*
 * Exposes the app's custom JPush message permission name as a constant.
 */
package com.mirito.android.fh;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mirito.android.fh.permission.JPUSH_MESSAGE";
    }
}
