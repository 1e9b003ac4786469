/*
 * Order list tab that requests state code 3. Its page counter is static, so it is shared by every
 * instance and persists between them.
 */
package com.mirito.android.fh.fragment.order;

public class AlreadyCompleteFrag extends BaseOrderFrag {

    private static int pageNumber = 1;

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public int getPageState() {
        return 3;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        AlreadyCompleteFrag.pageNumber = pageNumber;
    }

    public static BaseOrderFrag newInstance() {
        return new AlreadyCompleteFrag();
    }

}
