/*
 * Supplies the about-screen layout through getContentView; initView adds no setup of its own.
 */
package com.mirito.android.fh.activity;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;

public class AboutWeActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_about_we;
    }

}
