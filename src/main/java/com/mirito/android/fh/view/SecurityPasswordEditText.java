/*
 * Six-digit password entry in which a hidden EditText receives keystrokes. Each typed chunk is
 * moved into a StringBuilder and cleared from the field, and one mask image per held digit is made
 * visible. afterTextChanged feeds setTextValue and the delete key feeds delTextValue; both report
 * the buffer to the listener with a completion flag. The sixth digit reports true and hides the
 * keyboard. clearSecurityEdit resets the buffer and the marks without notifying the listener.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirito.android.fh.R;
import com.mirito.android.fh.tools.LogUtils;

public class SecurityPasswordEditText extends LinearLayout {
    private ImageView oneImageView;
    private ImageView twoImageView;
    private ImageView threeImageView;
    private ImageView fourImageView;
    private ImageView fiveImageView;
    private ImageView sixImageView;

    private EditText mEditText;
    private LayoutInflater inflater;
    private View contentView;

    /**
     * Holds the entered digits. The EditText itself is kept empty, so every key press produces a
     * text change.
     */
    private StringBuilder sbBuilder;
    private ImageView[] imageViews;

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        sbBuilder = new StringBuilder();
        initWidget();
    }

    private void initWidget() {
        // The layout is inflated without a parent and then added to this view below with full
        // width.
        contentView = inflater.inflate(R.layout.security_edittext, null);
        mEditText = contentView.findViewById(R.id.sdk2_pwd_edit_simple);
        oneImageView = contentView.findViewById(R.id.sdk2_pwd_one_img);
        twoImageView = contentView.findViewById(R.id.sdk2_pwd_two_img);
        fourImageView = contentView.findViewById(R.id.sdk2_pwd_four_img);
        fiveImageView = contentView.findViewById(R.id.sdk2_pwd_five_img);
        sixImageView = contentView.findViewById(R.id.sdk2_pwd_six_img);
        threeImageView = contentView.findViewById(R.id.sdk2_pwd_three_img);

        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnKeyListener(keyListener);

        // Ordered so that imageViews[n-1] is the mark for the nth digit; setTextValue and
        // delTextValue index it by the buffer length.
        imageViews = new ImageView[]{oneImageView, twoImageView, threeImageView, fourImageView, fiveImageView, sixImageView};
        addView(contentView, lParams);
        // Asks for the keyboard 500 ms after construction.
        hideSoftInputByView(false);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
            // The deletion below fires this watcher again with empty text, and returning here ends
            // that second call.
            if (edt.toString().length() == 0) {
                return;
            } else {
                // Input is appended only while fewer than six characters are held. In both cases
                // the field is emptied afterwards.
                if (sbBuilder.length() < 6) {
                    sbBuilder.append(edt.toString());
                    setTextValue();
                }
                edt.delete(0, edt.length());
            }
        }
    };
    View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a release of the delete key is consumed. Other keys return false, so the
            // EditText still handles them and the watcher sees the typed digits.
            boolean flag = true;
            //keyCode == 67 删除键
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                delTextValue();
                if (mListener != null){
                    // This is reported even when the buffer was already empty, always with
                    // isComplete false.
                    mListener.onNumCompleted(sbBuilder.toString(), false);
                }
            } else {
                flag = false;
            }
            return flag;
        }
    };

    private void setTextValue() {
        String str = sbBuilder.toString();
        int len = str.length();
        // Shows the mark for the newest digit: with 3 digits held, imageViews[2] becomes visible.
        // This runs only after a non-empty append, so len is at least 1.
        if (len <= 6) {
            imageViews[len - 1].setVisibility(View.VISIBLE);

            if (mListener != null){
                mListener.onNumCompleted(str,false);
            }
        }
        // At exactly six digits the listener is called a second time, now with isComplete true,
        // and the keyboard is closed.
        if (len == 6) {
            LogUtils.d("支付密码");

            if (mListener != null) {
                mListener.onNumCompleted(str,true);
            }
            LogUtils.d("sam");
            hideSoftInputByView(true);
        }
    }

    public void hideSoftInputByView(boolean hide) {
        // Hiding happens at once, while showing is posted to the EditText with a 500 ms delay.
        final InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } else {
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(mEditText, 0);
                }
            }, 500);
        }
    }

    private void delTextValue() {
        String str = sbBuilder.toString();
        int len = str.length();
        if (len == 0) {
            return;
        } else {
            // Removes the last digit and hides its mark: with 4 digits held, the buffer drops to 3
            // and imageViews[3] is hidden.
            if (len > 0 && len <= 6) {
                sbBuilder.delete(len - 1, len);
            }
            imageViews[len - 1].setVisibility(View.INVISIBLE);
            LogUtils.d("删除后：" + "  长度：" + sbBuilder.toString().length());
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Optional; every notifying call checks it for null first.
     */
    public SecurityEditCompleListener mListener;

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.mListener = listener;
    }

    public interface SecurityEditCompleListener {
        void onNumCompleted(String password, boolean isComplete);
    }

    /**
     * Empties the buffer, whatever number of digits it holds, and hides all marks.
     */
    public void clearSecurityEdit(){
        if (sbBuilder != null){
            sbBuilder.delete(0,sbBuilder.length());
        }
        for (ImageView imageView:imageViews){
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
