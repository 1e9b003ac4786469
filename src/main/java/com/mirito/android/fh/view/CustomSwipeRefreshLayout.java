/*
 * Wraps the support-library pull-to-refresh layout and filters the gestures that reach it. Each
 * touch records where it started and how far it has moved down. On release, the base handling is
 * skipped for short or upward drags, and the refreshing state is cleared. Down and move events are
 * always recorded and then passed to the base class.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mirito.android.fh.tools.UIUtils;

/**
 * 自定义拦截事件下拉刷新
 */

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout{

    private int startY;

    private int mDeltaY;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean flag = false;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getY();
                mDeltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A startY of 0 counts as no recorded start, so the first move becomes the start
                // point.
                if(startY == 0){
                    startY = (int) ev.getY();
                }
                mDeltaY = (int) (ev.getY() - startY);
                break;
            case MotionEvent.ACTION_UP:
                setRefreshing(false);
                // The release reaches the base class only for a downward drag. It is dropped if
                // the finger moved up or not at all, or if the touch started at least 100dp down
                // and moved no more than 90dp. Example: a touch that starts at 150dp and drags
                // 60dp is dropped.
                if ((mDeltaY <= UIUtils.dip2px(90) && startY >= UIUtils.dip2px(100)) || mDeltaY <= 0) {
                    return flag;
                }
                return super.onTouchEvent(ev);
            default:
                break;
        }
        flag = super.onTouchEvent(ev);
        return flag;
    }
}
