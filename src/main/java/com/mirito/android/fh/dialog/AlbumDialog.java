/*
 * Bottom dialog with three choice buttons (item_camera, item_Photo, item_good_library) and a
 * cancel button. The int given to newInstance is stored as the "count" argument, and a value of 2
 * hides the good-library button. onStart turns the window into a full-width transparent panel at
 * the bottom, sized to the measured content plus 30 dp. Each choice reports its type to the
 * listener and then closes the dialog.
 */
package com.mirito.android.fh.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mirito.android.fh.R;
import com.mirito.android.fh.tools.UIUtils;

public class AlbumDialog extends DialogFragment implements View.OnClickListener {


    /**
     * 0 unless the arguments carry "count"; it is set in onAttach, which runs before onCreateView
     * reads it.
     */
    private int mCount;
    private OnDialogClickListener mListener;
    private LinearLayout mLlRoot;

    public AlbumDialog() {
    }

    public static AlbumDialog newInstance(int position) {
        AlbumDialog frag = new AlbumDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("count", position);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            mCount = getArguments().getInt("count");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero specs are MeasureSpec.UNSPECIFIED, so the panel measures at its natural height;
        // mLlRoot was set in onCreateView, which runs before onStart.
        mLlRoot.measure(0, 0);

        int widthPixels = UIUtils.getScreenWH().widthPixels;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = mLlRoot.getMeasuredHeight() + UIUtils.dip2px(30);
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.CustomAlbumDialog;
        window.setAttributes(params);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.album_dialog_frag, null);
        mLlRoot = view.findViewById(R.id.ll_popup);
        view.findViewById(R.id.item_camera).setOnClickListener(this);
        view.findViewById(R.id.item_Photo).setOnClickListener(this);
        Button btGoodLibrary = view.findViewById(R.id.item_good_library);
        // Only the exact value 2 hides the button, and a hidden button gets no click listener.
        if (mCount == 2) {
            btGoodLibrary.setVisibility(View.GONE);
        } else {
            btGoodLibrary.setVisibility(View.VISIBLE);
            btGoodLibrary.setOnClickListener(this);
        }

        view.findViewById(R.id.item_cancel).setOnClickListener(this);
        // STYLE_NO_TITLE has the same value as Window.FEATURE_NO_TITLE, so this drops the title
        // bar; window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_camera://拍照
                // Without a listener a choice click does nothing and the dialog stays open; only
                // cancel dismisses unconditionally.
                if(mListener != null) {
                    // Types passed on: 0 camera, 1 album, 2 gallery, matching the case labels.
                    mListener.onDialogClick(0);
                    dismiss();
                }

                break;
            case R.id.item_Photo://相册
                if(mListener != null) {
                    mListener.onDialogClick(1);
                    dismiss();
                }
                break;
            case R.id.item_good_library://图库
                if(mListener != null) {
                    mListener.onDialogClick(2);
                    dismiss();
                }
                break;
            case R.id.item_cancel:
                dismiss();
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnDialogClickListener {
        void onDialogClick(int type);
    }
}
