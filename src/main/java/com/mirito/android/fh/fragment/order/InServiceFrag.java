/*
 * Order list tab that requests state code 1 and logs the counter on every read. The page counter
 * is static, so OrderFragment and all instances share it.
 */
package com.mirito.android.fh.fragment.order;

import com.mirito.android.fh.tools.LogUtils;

public class InServiceFrag extends BaseOrderFrag {

    private static int pageNumber = 1;

    @Override
    public int getPageNumber() {
        LogUtils.d("InServiceFrag....getPageNumber..." + pageNumber);
        return pageNumber;
    }

    @Override
    public int getPageState() {
        return 1;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        InServiceFrag.pageNumber = pageNumber;
    }

    public static BaseOrderFrag newInstance() {
        return new InServiceFrag();
    }

}
