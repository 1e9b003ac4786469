/*
 * Confirm or cancel alert built in onCreateDialog with the message passed to newInstance. Each
 * button forwards to OnConfirmListener and then dismisses the fragment, but only when a listener
 * is set. Touching outside cancels the dialog without calling either method.
 */
package com.mirito.android.fh.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class OfferSaveDialogFrag extends DialogFragment {

    /**
     * Null when the arguments lack "param1"; it is read in onAttach, before onCreateDialog builds
     * the dialog.
     */
    private String mMsg;//提示信息
    private OnConfirmListener mListener;


    public static OfferSaveDialogFrag newInstance(String msg) {
        OfferSaveDialogFrag dialogFrag = new OfferSaveDialogFrag();
        Bundle bundle = new Bundle();
        bundle.putString("param1", msg);
        dialogFrag.setArguments(bundle);
        return dialogFrag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            mMsg = getArguments().getString("param1");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //实例化AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("飞蚂蚁提示！")
                .setMessage(mMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so setOnConfirmListener can be
                        // called after the dialog is shown.
                        if (mListener != null) {
                            mListener.onConfirmClick();
                            dismiss();
                        }
                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onCancelClick();
                    dismiss();
                }
            }
        });

        AlertDialog dialog = builder.create();//创建Dialog对象
        // Outside taps cancel the dialog without reaching onCancelClick.
        dialog.setCanceledOnTouchOutside(true);//点击Dialog外区域 弹窗消失
        return dialog;//返回创建好的Dialog

    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmClick();

        void onCancelClick();
    }
}
