/*
 * Alert that shows a phone number and dials it with ACTION_CALL from its call button. Below
 * Android 6.0 the call starts at once. From 6.0 on, checkPermission calls if CALL_PHONE is
 * granted; otherwise it shows a rationale alert when the system asks for one, or requests the
 * permission with code REQUESTCODE. onRequestPermissionsResult calls on a grant for that code and
 * shows a toast on refusal.
 */
package com.mirito.android.fh.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.UIUtils;

public class PhoneDialogFragment extends DialogFragment {
    /**
     * Request code matched in onRequestPermissionsResult; other codes fall to the empty default.
     */
    private static final int REQUESTCODE = 66;
    /**
     * Replaced in onAttach by "param1", which Bundle.getString returns as null when the key is
     * missing.
     */
    private String number = "";
    private Activity mContext;

    public static PhoneDialogFragment newsIntance(String number) {
        PhoneDialogFragment fragment = new PhoneDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1",number);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if(getArguments() != null){
            number = getArguments().getString("param1");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(number);

        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runtime permissions start at M; below it, CALL_PHONE is granted at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission();
                } else {
                    gotoCall();
                }
            }

        });

        //取消
        builder.setNegativeButton("取消",null);
        // With a null listener, the negative button just closes the dialog.
        return builder.create();
    }

    /**
     * android版本6.0以上权限检测
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        //检查电话权限的授权
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE);

        //已授权电话权限
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            gotoCall();
        } else {//监测是否需要显示授权说明
            // True after an earlier refusal without "don't ask again", so the user gets an
            // explanation instead of a second prompt.
            boolean isShowRequestermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE);
            if (isShowRequestermission == true) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("app需要开启权限才能使用此功能")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The settings button only shows a toast and dismisses this
                                // fragment; it opens no settings screen.
                                UIUtils.showToast(mContext,"请去设置里的应用程序管理界面开启权限");
                                dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            } else {
                //申请电话权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUESTCODE);
            }
        }
    }

    private void gotoCall() {
        // ACTION_CALL places the call directly, without the dialer, and needs CALL_PHONE; the
        // number is appended to "tel:" as it is.
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
        startActivity(intent);
    }

    /**
     * 权限授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, 
                                           @NonNull int[] grantResults) {
        // An empty grantResults, as from an interrupted request, counts as a refusal; only the
        // first entry is checked because one permission is requested.
        switch (requestCode) {
            case REQUESTCODE://电话权限
                //如果取消权限，则返回的值为空
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d("用户同意了授权..");
                    gotoCall();
                } else {
                    LogUtils.d("用户拒绝了授权..");
                    UIUtils.showToast(getActivity(),"权限被拒绝，无法访问");
                }
                break;
            default:

                break;
        }
    }
}
