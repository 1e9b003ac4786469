/*
 * Shows the image named by the "url" extra and closes on any touch or back press, setting result
 * 888 either way.
 */
package com.mirito.android.fh.activity;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.tools.UIUtils;

public class LeftAvatarClickActivity extends BaseActivity {
    private String imgUrl;

    @Override
    public int getContentView() {
        if (getIntent() != null) {
            // imgUrl stays null if the extra is missing and is passed on as-is.
            imgUrl = getIntent().getStringExtra("url");
        }
        return R.layout.activity_left_avatar_click;
    }

    @Override
    protected void initView() {
        ImageView ivImg = findViewById(R.id.iv_img);
        UIUtils.displayImg(this,imgUrl,ivImg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the activity, including the first down event, closes it; returning
        // true consumes the event.
        setResult(888);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling so the same 888 result is set as for a touch.
        setResult(888);
        finish();
    }
}
