/*
 * Dialog that shows a price and collects a code through SecurityPasswordEditText. The price string
 * from newInstance is formatted by NumUtils.getTwoDigit. When the edit text reports a complete
 * entry, the digits go to the OnNumCompletedListener and the dialog closes, while the close icon
 * dismisses without calling the listener.
 */
package com.mirito.android.fh.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.tools.NumUtils;
import com.mirito.android.fh.tools.UIUtils;
import com.mirito.android.fh.view.SecurityPasswordEditText;

public class BursePayDialog extends DialogFragment implements View.OnClickListener,
        SecurityPasswordEditText.SecurityEditCompleListener {


    /**
     * Empty until onAttach reads "param1"; Bundle.getString returns null if the arguments hold no
     * such key.
     */
    private String mPrice = "";
    private ImageView mIvDismiss;
    private OnNumCompletedListener mListener;
    private TextView mTvPrice;
    SecurityPasswordEditText mEtRoot;

    public static BursePayDialog newInstance(String price) {
        BursePayDialog frag = new BursePayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("param1", price);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            mPrice = getArguments().getString("param1");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 100 dp; the window's current height is kept.
        window.setLayout(UIUtils.getScreenWH().widthPixels - UIUtils.dip2px(100), params.height);//设置宽高
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_burse_pay, container, false);
        mIvDismiss = view.findViewById(R.id.iv_img);
        mTvPrice = view.findViewById(R.id.tv_price);
        mEtRoot = view.findViewById(R.id.security_ediTtext);

        mIvDismiss.setOnClickListener(this);
        mEtRoot.setSecurityEditCompleListener(this);
        // Same value as Window.FEATURE_NO_TITLE; it must run before the dialog's content is set.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        mTvPrice.setText(NumUtils.getTwoDigit(mPrice));
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onNumCompleted(String num, boolean isComplete) {
        //输入完成 回调
        if (isComplete && mListener != null) {
            // Partial input or a missing listener leaves the dialog open.
            mListener.onNumCompleted(num);
            dismiss();
        }
    }

    public void setOnNumCompletedListener(OnNumCompletedListener listener) {
        mListener = listener;
    }

    public interface OnNumCompletedListener {
        void onNumCompleted(String num);
    }
}
