/*
 * Shows a yes/no confirmation with a title and message that newInstance stores in the fragment
 * arguments, so they survive the fragment being recreated. Confirm calls the listener's
 * onConfirmClick. Cancel only closes the dialog, because its listener is null.
 */
package com.mirito.android.fh.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 确认对话框（删除地址、设为默认地址）：确定时回调onConfirmClick，取消只关闭。
 */
public class CheckDefAddressDialog extends DialogFragment {
    /**
     * Not kept in the arguments, so it must be set with setonCheckAddress before the user can
     * press confirm. onClick calls it without a null check.
     */
    private onCheckAddress mListener;

    public static CheckDefAddressDialog newInstance(String title, String message) {
        CheckDefAddressDialog dialog = new CheckDefAddressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getArguments is only non-null when the dialog was built through newInstance.
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onConfirmClick();
            }
        });
        builder.setNegativeButton("取消", null);
        return builder.create();
    }

    public void setonCheckAddress(onCheckAddress listener) {
        this.mListener = listener;
    }

    public interface onCheckAddress {
        void onConfirmClick();
    }
}
