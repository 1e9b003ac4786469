/*
 * A two-pane sliding menu. The main panel (second child) slides right over the menu (first child),
 * which is laid out at full size underneath. ViewDragHelper lets only the main panel be dragged,
 * clamped between 0 and mRange (60% of the width), and on release the panel jumps fully open or
 * closed. Each position change, whether by drag or by open/close, goes through dispatchDragEvent,
 * which updates mStatus and reports the drag fraction and any open/close change to the listener.
 * mMainLeft stores the panel offset, so onLayout and setIndex can put the panel back where it was.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单布局：第0个子View是左侧菜单，第1个子View是主面板。
 * 主面板向右拖动（或调用open()）露出左侧菜单，拖回左边（或close()）关闭。
 */
public class DragLayout extends FrameLayout {
    private ViewDragHelper mDragHelper;
    private View mVgLeft;
    private View mVgMain;
    private DragListener mListener;
    /**
     * Starts as CLOSE to match the initial mMainLeft of 0.
     */
    private Status mStatus = Status.CLOSE;
    private int mWidth;
    private int mHeight;
    private int mRange;//主面板最多右移的距离
    private int mMainLeft;//主面板当前的left

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mCallback is set by a field initializer, which runs before this constructor body, so it
        // is not null when it is passed here.
        mDragHelper = ViewDragHelper.create(this, mCallback);
    }

    private ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the main panel can be grabbed, so touches on the visible menu are never
            // dragged.
            return child == mVgMain;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the panel between 0 and mRange. With width 1000, mRange is 600, so a drag to
            // 750 stops at 600 and a drag to -20 stops at 0.
            return Math.max(0, Math.min(left, mRange));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper take over horizontal drags that start on clickable
            // children.
            return mWidth;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stored so that the next onLayout keeps the panel where the drag left it.
            mMainLeft = left;
            dispatchDragEvent(left);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides by its direction. With no velocity, the panel opens only when it is
            // past half the range: with range 600, left 301 opens and left 300 closes.
            if (xvel > 0) {
                open();
            } else if (xvel < 0) {
                close();
            } else if (mMainLeft > mRange / 2) {
                open();
            } else {
                close();
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the menu and index 1 is the main panel, so the layout
        // needs at least two children.
        mVgLeft = getChildAt(0);
        mVgMain = getChildAt(1);
        // 主面板是MainRelativeRoot时把自己交给它，菜单打开时由它拦截触摸并关闭菜单
        if (mVgMain instanceof MainRelativeRoot) ((MainRelativeRoot) mVgMain).setDragLayout(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Recomputed on every size change; a width of 1080 gives an mRange of 648.
        mRange = (int) (mWidth * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Ignores the given bounds and uses the stored size and offset, so a layout pass does not
        // snap the panel back to 0.
        mVgLeft.layout(0, 0, mWidth, mHeight);
        mVgMain.layout(mMainLeft, 0, mMainLeft + mWidth, mHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper decide when a horizontal drag starts; until then, children receive the
        // touches.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        mDragHelper.processTouchEvent(e);
        // Returns true every time, so the helper receives the rest of the gesture after the down
        // event.
        return true;
    }

    /**
     * 根据主面板位置更新状态，并回调拖动比例和打开/关闭
     */
    private void dispatchDragEvent(int mainLeft) {
        // How far open the panel is. Left 300 with range 600 gives 0.5. A range of 0 before the
        // first size change gives 0 instead of dividing by zero.
        float percent = mRange == 0 ? 0 : mainLeft / (float) mRange;
        Status lastStatus = mStatus;
        if (mainLeft == 0) {
            mStatus = Status.CLOSE;
        } else if (mainLeft == mRange) {
            mStatus = Status.OPEN;
        } else {
            mStatus = Status.DRAG;
        }
        // mStatus is already updated at this point, so getStatus is correct even when no listener
        // is set.
        if (mListener == null) {
            return;
        }
        mListener.onDrag(percent);
        // onOpen and onClose fire only when the status changes, so calling open() twice gives one
        // onOpen, although onDrag fires both times.
        if (lastStatus != mStatus) {
            if (mStatus == Status.CLOSE) {
                mListener.onClose();
            } else if (mStatus == Status.OPEN) {
                mListener.onOpen();
            }
        }
    }

    private void moveMainTo(int left) {
        // Moves the view at once, with no animation and no relayout. mMainLeft is updated so that
        // the next layout keeps the panel at this position.
        mVgMain.offsetLeftAndRight(left - mVgMain.getLeft());
        mMainLeft = left;
        dispatchDragEvent(left);
        invalidate();
    }

    public void open() {
        moveMainTo(mRange);
    }

    public void close() {
        moveMainTo(0);
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * 按当前状态重新摆放左侧菜单和主面板（从别的页面回来时防止布局乱套）
     */
    public void setIndex() {
        // Repeats onLayout's placement from the stored offset without waiting for a layout pass.
        mVgLeft.layout(0, 0, mWidth, mHeight);
        mVgMain.layout(mMainLeft, 0, mMainLeft + mWidth, mHeight);
    }

    public void setDragListener(DragListener listener) {
        this.mListener = listener;
    }

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    public enum Status {
        /**
         * DRAG covers every position strictly between 0 and mRange.
         */
        DRAG, OPEN, CLOSE
    }
}
