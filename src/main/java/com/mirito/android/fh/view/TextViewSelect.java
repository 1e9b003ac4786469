/*
 * Text view paired with a popup that is supplied through setPopuwWindow. A touch while the popup
 * is showing only dismisses the popup, sets index to 10 and is not consumed. Any other touch
 * resets index to 0 and goes to normal TextView handling.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirito.android.fh.tools.LogUtils;

public class TextViewSelect extends TextView {

    private PopupWindow mPopupWindow;

    public int index;

    private OnChangeListener mListener;

    public TextViewSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean flag = false;
        if (mPopupWindow != null) {
            LogUtils.d("22222onTouchEvent:" + mPopupWindow.isShowing());
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                // 10 marks a touch that closed the popup; 0 marks an ordinary touch.
                index = 10;
                // If this was the down event, returning false means the rest of this gesture is
                // not delivered to this view.
                return flag;
            }
        }
        LogUtils.d("333333onTouchEvent:" + (mPopupWindow == null));
        index = 0;
        flag = super.onTouchEvent(event);
        return flag;
    }

    public int getIndex() {
        LogUtils.d("index:" + index);
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPopuwWindow(PopupWindow popuwWindow) {
        mPopupWindow = popuwWindow;
    }

    public void setOnChangeListener(OnChangeListener listener){
        this.mListener = listener;
    }

    public interface OnChangeListener{
        void change();
    }
}
