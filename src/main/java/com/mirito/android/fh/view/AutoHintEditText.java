/*
 * Turns every text change into a callback that carries the whole current text, so a listener can
 * search as the user types. Each of the three constructors calls init, which attaches one
 * TextWatcher. The listener can be set or replaced at any time because the watcher reads it on
 * every change.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：每次文字变化都把当前内容交给OnAutoSearchListener。
 */
public class AutoHintEditText extends EditText {
    /**
     * Null until set, so changes made before a listener is set are simply not reported.
     */
    private OnAutoSearchListener mListener;

    public AutoHintEditText(Context context) {
        super(context);
        init();
    }

    public AutoHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including setText from code and clearing the box, so the
                // listener gets "" when the box is emptied. There is no delay and no check for
                // repeated text.
                if (mListener != null) {
                    mListener.onSearch(s.toString());
                }
            }
        });
    }

    public void setOnAutoSearchListener(OnAutoSearchListener listener) {
        this.mListener = listener;
    }

    public interface OnAutoSearchListener {
        void onSearch(String text);
    }
}
