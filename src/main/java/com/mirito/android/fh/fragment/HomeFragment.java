/*
 * Shows the home screen: a banner carousel filled from a network request, and a tile that opens
 * SmartOfferActivity. initData requests the banner list and reschedules itself every two seconds
 * until a successful response has built the ViewPagerHolder. After that, the lifecycle callbacks
 * start and stop its cycling. When the opened activity returns result 999 for request 666, the
 * host activity is told to switch to the order screen, provided it implements
 * HomeOrderChangeListener.
 */
package com.mirito.android.fh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirito.android.fh.R;
import com.mirito.android.fh.activity.SmartOfferActivity;
import com.mirito.android.fh.base.BaseFragment;
import com.mirito.android.fh.domain.HomeBannerBean;
import com.mirito.android.fh.interfaces.HomeOrderChangeListener;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.view.ViewPagerHolder;
import com.mirito.android.fh.volley.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private RelativeLayout mViewPagerParent;
    private ViewPagerHolder mViewPagerHolder;
    /**
     * Static, so it is shared by every instance. startVpCycle sets it true and stopVpCycle sets it
     * false, but only when a holder exists.
     */
    public static boolean isShow = true;
    private HomeOrderChangeListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mListener is only set when the host activity implements the interface.
        if(getActivity() instanceof HomeOrderChangeListener){
            mListener = (HomeOrderChangeListener) getActivity();
        }
    }

    @Override
    protected int init() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        findView(R.id.rl_offer).setOnClickListener(this);
        mViewPagerParent = findView(R.id.viewPager_parent);
        // The cast requires the container's parent in home_fragment to be a LinearLayout. The
        // height is fixed at 720 pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewPagerParent.getLayoutParams();
        lp.height = 720;
        mViewPagerParent.setLayoutParams(lp);
    }

    @Override
    public void initData() {
        // Retry loading until the banner has been set up
        mViewPagerParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mViewPagerHolder == null){
                    initData();
                }
            }
        },2000);

        mRequest.get("https://api.shipper.example/app/Home/Banners/android", new DataCallback<List<HomeBannerBean>>() {
            @Override
            public void success(String msg, List<HomeBannerBean> data) {
                LogUtils.d("banner:" + data);
                // Several retried requests can succeed, and this check keeps the banner from being
                // built more than once.
                if(mViewPagerHolder == null){
                    initBanner(data);
                }
            }
        });
    }

    private void initBanner(List<HomeBannerBean> data) {
        List<String> banners = new ArrayList<>();
        // Only the image URLs are kept, in response order; an empty response gives a holder with
        // no images.
        for(HomeBannerBean bean :data){
            banners.add(bean.getImgurl());
        }
        mViewPagerHolder = new ViewPagerHolder(mActivity,banners);
        mViewPagerHolder.setParent(mViewPagerParent);
        // Cycling starts right away, whether or not the fragment is currently visible.
        mViewPagerHolder.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_offer:
                Intent intent = new Intent(mActivity,SmartOfferActivity.class);
                // Request code 666 is matched in onActivityResult.
                startActivityForResult(intent,666);
                break;

        }
    }

    public static BaseFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match; any other result is ignored.
        if(requestCode == 666 && resultCode == 999){
            mListener.onSelectOrderFrag();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startVpCycle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("onHiddenChanged:" + hidden + "  " + (mViewPagerHolder == null));
        if(hidden){
            stopVpCycle();
        } else {
            // Showing the fragment before the banner exists starts another round of loading
            // alongside any retry already scheduled.
            if(mViewPagerHolder == null){
                initData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVpCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopVpCycle();
    }

    public boolean stopVpCycle() {
        if(mViewPagerHolder != null){
            isShow = false;
            mViewPagerHolder.stop();
        }
        // When no holder exists, the flag is returned unchanged; for example, it is still true if
        // no cycle was ever stopped.
        return isShow;
    }

    public void startVpCycle() {
        if(mViewPagerHolder != null){
            isShow = true;
            mViewPagerHolder.start();
        }
    }

}
