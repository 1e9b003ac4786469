/*
 * Shows the four service choices as a plain item list. It reports the tapped one as a 1-based
 * position to the registered listener.
 */
package com.mirito.android.fh.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 选择附加服务：客户自提 / 送货到楼下 / 送货到家 / 送货到家并安装，回调位置依次为1..4。
 */
public class ServerChooseDialog extends DialogFragment {
    private static final String[] SERVERS = {"客户自提", "送货到楼下", "送货到家", "送货到家并安装"};
    /**
     * Must be set before the dialog is shown, because the item click calls it without a null
     * check.
     */
    private OnServerChooseListener mListener;

    public ServerChooseDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Tapping an item also closes the dialog. That is how AlertDialog handles setItems lists.
        builder.setItems(SERVERS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 表示未选择，所以从1开始
                mListener.onSelected(which + 1);
            }
        });
        return builder.create();
    }

    public void setOnServerChooseListener(OnServerChooseListener listener) {
        this.mListener = listener;
    }

    public interface OnServerChooseListener {
        void onSelected(int position);
    }
}
