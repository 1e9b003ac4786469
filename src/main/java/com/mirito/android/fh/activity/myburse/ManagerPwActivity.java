/*
 * Menu for the payment password, with one entry to change it (UpdatePwActivity) and one to recover
 * it (FindPwActivity). Both start for a result, and only a 888 result from the change screen also
 * closes this menu.
 */
package com.mirito.android.fh.activity.myburse;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;

public class ManagerPwActivity extends BaseActivity {
    private RelativeLayout mRlUpdatePW;
    private RelativeLayout mRlFindPW;
    private TextView mTv1;

    @Override
    public int getContentView() {
        return R.layout.activity_manager_pw;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("密码管理");

        mRlUpdatePW = findView(R.id.rl_update_pw);
        mRlFindPW = findView(R.id.rl_find_pw);
        mTv1 = findView(R.id.tv1);

        mRlUpdatePW.setOnClickListener(this);
        mRlFindPW.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_update_pw:
                intent = new Intent(this, UpdatePwActivity.class);
                // Request code 111 marks the change screen and 222 marks the recovery screen.
                // onActivityResult only acts on 111.
                startActivityForResult(intent, 111);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
            case R.id.rl_find_pw:
                intent = new Intent(this, FindPwActivity.class);
                startActivityForResult(intent, 222);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from FindPwActivity (222) and any result code other than 888 leave this screen
        // open.
        if (requestCode == 111) {
            if (resultCode == 888) {
                finishPrevious();
            }
        }
    }
}
