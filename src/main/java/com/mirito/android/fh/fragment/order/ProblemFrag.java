/*
 * Order list tab that requests state code 4, keeping its page counter in a static field shared by
 * all instances.
 */
package com.mirito.android.fh.fragment.order;

public class ProblemFrag extends BaseOrderFrag {

    private static int pageNumber = 1;

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        ProblemFrag.pageNumber = pageNumber;
    }

    @Override
    public int getPageState() {
        return 4;
    }

    public static BaseOrderFrag newInstance() {
        return new ProblemFrag();
    }

}
