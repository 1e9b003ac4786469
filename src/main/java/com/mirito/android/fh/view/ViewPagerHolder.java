/*
 * Endless, auto-scrolling image carousel built from a list of banner URLs, with a row of indicator
 * dots. The adapter reports Integer.MAX_VALUE pages and maps each position to a banner by modulo,
 * loading the images with Glide. setParent adds the pager and the dots to a container and jumps to
 * a page near the middle that shows banner 0. AutoViewPager moves on one page every 5 seconds on
 * the UIUtils handler; a touch down pauses it, and a release or cancel restarts it. The banner
 * list must not be empty, because positions are taken modulo its size.
 */
package com.mirito.android.fh.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mirito.android.fh.R;
import com.mirito.android.fh.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ViewPager
 */

public class ViewPagerHolder extends ViewPager {

    /**
     * 圆点container
     */
    private RelativeLayout dotLayout;

    /**
     * 轮播图资源
     */
    private List<ImageView> mImgList;

    /**
     * 实现自动播放接口
     */
    private AutoViewPager autoViewPager;

    private OnVpClickListener listener;

    /**
     * Dot diameter in pixels (10dp), also used as the bottom margin of the dot row.
     */
    private int viewSize;

    private Context context;

    private List<String> mBanners;


    public ViewPagerHolder(Context context, List<String> banners) {
        super(context);
        this.context = context;
        this.mBanners = banners;
        init();
    }


    private void init() {
        mImgList = new ArrayList<>();
        // Creates one reusable ImageView per banner; the adapter hands out mImgList[position %
        // size].
        for (int i = 0 ; i < mBanners.size() ; i++) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgList.add(img);
        }
        //设置adapter
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
        this.setAdapter(pagerAdapter);

        autoViewPager = new AutoViewPager();
        dotLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        viewSize = UIUtils.dip2px(10);
        params.setMargins(0, 0, 0, viewSize);
        int padding = UIUtils.dip2px(5);
        dotLayout.setPadding(padding, padding, padding, padding);
        dotLayout.setLayoutParams(params);
        this.initDots(dotLayout);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page selection re-enables only the dot that matches the new page.
                updateDot(dotLayout);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Returns false so the pager still receives the touch for swiping; this listener only
        // pauses auto-play for the length of the gesture.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    autoViewPager.stop();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    autoViewPager.start();
                } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                    autoViewPager.start();
                }
                return false;
            }
        });
    }

    private void updateDot(RelativeLayout dotLayout) {
        for (int i = 0; i < mBanners.size(); i++) {
            // Only the dot for the current banner is enabled. Example: with 3 banners and current
            // item 7, dot 1 is enabled.
            dotLayout.getChildAt(i).setEnabled(i == (getCurrentItem()% mBanners.size()));
        }
    }

    //初始化圆点
    private void initDots(RelativeLayout dotLayout) {
        for (int i = 0; i < mBanners.size(); i++) {
            View view = new View(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize, viewSize);
            // Dots are placed by left margin inside the RelativeLayout. Dot i sits at (10dp +
            // 10dp) * i, so the third dot is at 40dp.
            if (i != 0)
                params.leftMargin = (viewSize + UIUtils.dip2px(10)) * i;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.banner_indicator);
            dotLayout.addView(view);
        }
    }

    public void setParent(ViewGroup viewpager_parent) {
        viewpager_parent.addView(this);
        viewpager_parent.addView(dotLayout);

        // 1073741823 is half of Integer.MAX_VALUE, rounded down. It is lowered to a multiple of
        // the banner count so the first page shows banner 0, leaving room to swipe both ways.
        // Example: with 2 banners the item is 1073741822.
        setCurrentItem(1073741823 - 1073741823 % mBanners.size());
        updateDot(dotLayout);
    }

    public void start() {
        autoViewPager.start();
    }

    public void stop() {
        autoViewPager.stop();
    }

    private class AutoViewPager implements Runnable {
        private int AUTO_PLAY_TIME = 5000; //5秒播放一次

        @Override
        public void run() {
            // Removes any pending copy of itself before advancing and posting again, so at most
            // one tick stays queued.
            UIUtils.removeCallbacks(this);
            ViewPagerHolder.this.setCurrentItem(ViewPagerHolder.this.getCurrentItem() + 1, true);
            UIUtils.getHandler().postDelayed(this, AUTO_PLAY_TIME);
        }

        public void stop() {
            UIUtils.removeCallbacks(this);

        }

        /**
         * Cancels the pending tick first, so repeated start calls don't stack and the 5-second
         * wait begins again.
         */
        public void start() {
            UIUtils.removeCallbacks(this);
            UIUtils.getHandler().postDelayed(this, AUTO_PLAY_TIME);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {

        private int currPosition;

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One ImageView per banner is reused. Position p maps to mImgList[p % size]; with one
            // or two banners a neighbour already showing it gets a view of its own, and destroyItem
            // removes the view its page was given.
            currPosition = position % mBanners.size();
            return initImg(container);
        }

        @NonNull
        private ImageView initImg(ViewGroup container) {
            ImageView imageView = mImgList.get(currPosition);
            if (imageView.getParent() != null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Glide loads this banner's URL with a placeholder and a cross-fade, and the load runs
            // again each time the page is instantiated.
            Glide.with(ViewPagerHolder.this.context)
                    .load(mBanners.get(currPosition))
                    .placeholder(R.mipmap.ic_place)
                    .crossFade()
                    .into(imageView);
            // The adapter adds the view itself and returns it as the page key, which
            // isViewFromObject compares by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void setOnVpClickListener(final OnVpClickListener listener) {
        this.listener = listener;
    }

    public interface OnVpClickListener {
        void onVpClick(int position);
    }
}
