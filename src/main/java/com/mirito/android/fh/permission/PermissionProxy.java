/*
 * Callback contract for a permission flow, typed by its target object and keyed by request code.
 */
package com.mirito.android.fh.permission;

/**
 * 判断过程必接口
 *
 */

public interface PermissionProxy<T> {

    void grant(T t, int requestCode);

    void denied(T t, int requestCode);

    void rationale(T t, int requestCode);

    boolean needShowRationale(int requestCode);

}
