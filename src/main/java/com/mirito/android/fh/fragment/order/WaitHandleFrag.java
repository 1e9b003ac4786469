/*
 * Order list tab that requests state code 0 and logs each read of its page counter. The counter is
 * static and therefore shared by every instance, including the one OrderFragment resets.
 */
package com.mirito.android.fh.fragment.order;

import com.mirito.android.fh.tools.LogUtils;

public class WaitHandleFrag extends BaseOrderFrag {

    private static int pageNumber = 1;

    @Override
    public int getPageNumber() {
        LogUtils.d("WaitHandleFrag....getPageNumber..." + pageNumber);
        return pageNumber;
    }

    @Override
    public int getPageState() {
        return 0;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        WaitHandleFrag.pageNumber = pageNumber;
    }

    public static BaseOrderFrag newInstance() {
        return new WaitHandleFrag();
    }

}
