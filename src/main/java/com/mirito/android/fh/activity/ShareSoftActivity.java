/*
 * Shares a download-page link to WeChat friends, WeChat Moments, QQ or QZone through ShareSDK.
 * initView starts the SDK and sets urlShare. Each button builds that platform's ShareParams with
 * the same title and text and an image URL from the stored "face" preference, then registers this
 * activity as the PlatformActionListener and shares. Results come back through onComplete, onError
 * and onCancel, and onDestroy stops the SDK.
 */
package com.mirito.android.fh.activity;

import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mirito.android.fh.R;
import com.mirito.android.fh.base.BaseActivity;
import com.mirito.android.fh.tools.LogUtils;
import com.mirito.android.fh.tools.SPUtils;
import com.mirito.android.fh.tools.UIUtils;

import java.util.HashMap;

public class ShareSoftActivity extends BaseActivity implements PlatformActionListener {

    private TextView mTvWxFriend;
    private TextView mTvWxCircle;
    private TextView mTvQQFriend;
    private TextView mTvQQzone;
    /**
     * Link placed in every share: the page URL for WeChat and the title link for QQ and QZone.
     */
    private String urlShare;

    @Override
    public int getContentView() {
        return R.layout.activity_share_soft;
    }

    @Override
    protected void initView() {
        mTvTitle.setText("分享软件");
        // Started here and stopped in onDestroy, so the SDK stays up for every share call made
        // from this screen.
        ShareSDK.initSDK(this);
        mTvWxFriend = findView(R.id.tv_wx_friend);
        mTvWxCircle = findView(R.id.tv_wx_fricircle);
        mTvQQFriend = findView(R.id.tv_qq_friend);
        mTvQQzone = findView(R.id.tv_qq_zone);
        mTvWxFriend.setOnClickListener(this);
        mTvWxCircle.setOnClickListener(this);
        mTvQQFriend.setOnClickListener(this);
        mTvQQzone.setOnClickListener(this);

        urlShare = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mirito.android.fh";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_friend:   //微信好友
                wxChatShare();
                break;
            case R.id.tv_wx_fricircle: //微信朋友圈
                wxFriCicleShare();
                break;
            case R.id.tv_qq_friend: //qq好友
                qqShare();
                break;
            case R.id.tv_qq_zone: //qqzone
                qqZoneShare();
                break;
        }
    }

    /**
     * 微信好友分享
     */
    public void wxChatShare() {
        Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
        // WeChat shares are attempted only when the client is installed; otherwise a toast says so
        // and nothing is shared.
        if (!weixin.isClientValid()) {
            UIUtils.showToast(context, "你没有安装微信");
        } else {
            Wechat.ShareParams wechat = new Wechat.ShareParams();
            wechat.setTitle("安家宝 —— 有品质的家具服务");
            wechat.setText("安家宝 —— 有品质的家具服务平台");
            wechat.setImageUrl((String) SPUtils.getData("face",""));
            wechat.setUrl(urlShare);
            // SHARE_WEBPAGE sends a link card built from the title, text, image and URL.
            wechat.setShareType(Platform.SHARE_WEBPAGE);
            if (weixin.isClientValid()) {
                System.out.println("安装了微信");
            } else {
                System.out.println("没有安装了微信");
            }
            weixin.setPlatformActionListener(this);
            weixin.share(wechat);
        }
    }

    /**
     * 微信朋友圈分享
     */
    private void wxFriCicleShare() {
        // Unlike wxChatShare, this uses the getPlatform overload that takes no context.
        Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
        if (!weixin.isClientValid()) {
            UIUtils.showToast(context, "你没有安装微信");
        } else {
            WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
            wechat.setTitle("安家宝 —— 有品质的家具服务");
            wechat.setText("安家宝 —— 有品质的家具服务平台");
            wechat.setImageUrl((String) SPUtils.getData("face",""));
            wechat.setUrl(urlShare);
            wechat.setShareType(Platform.SHARE_WEBPAGE);
            weixin.setPlatformActionListener(this);
            weixin.share(wechat);
        }
    }

    /**
     * qq好友分享
     */
    public void qqShare() {
        // QQ and QZone skip the installed-client check and go straight to the SDK.
        QQ.ShareParams sp = new QQ.ShareParams();
        initText(sp);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * qq zone
     */
    public void qqZoneShare() {
        QZone.ShareParams sp = new QZone.ShareParams();
        initText(sp);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);//设置分享事件回调
        qzone.share(sp);
    }

    /**
     * 根据分享的内部类初始化分享内容
     * @param sp 分享的具体内部类
     */
    private void initText(Platform.ShareParams sp) {
        sp.setTitle("安家宝 —— 有品质的家具服务");
        sp.setText("安家宝 —— 有品质的家具服务平台");
        sp.setImageUrl((String) SPUtils.getData("face",""));
        // QQ and QZone take the link through setTitleUrl, where the WeChat builders use setUrl.
        sp.setTitleUrl(urlShare);  //网友点进链接后，可以看到分享的详情 。
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.d("onComplete。。。。。。" + platform);
        // Platform names are compared with each SDK class's NAME constant, and a platform outside
        // these four gets no toast.
        if (platform.getName().equals(Wechat.NAME)) {
            UIUtils.showToast(this, "微信好友分享成功");
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            UIUtils.showToast(this, "微信朋友圈分享成功");
        } else if (platform.getName().equals(QQ.NAME)) {
            UIUtils.showToast(this, "QQ分享成功");
        } else if (platform.getName().equals(QZone.NAME)) {
            UIUtils.showToast(this, "QQ空间分享成功");
        }

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors are only logged, so the user sees no message.
        LogUtils.d("onError。。。。。。" + throwable + "   " + platform);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtils.d("onCancel。。。。。。" + platform);
        if (platform.getName().equals(Wechat.NAME)) {
            UIUtils.showToast(this, "微信好友分享取消");
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            UIUtils.showToast(this, "微信朋友圈分享取消");
        } else if (platform.getName().equals(QQ.NAME)) {
            UIUtils.showToast(this, "QQ分享取消");
        } else if (platform.getName().equals(QZone.NAME)) {
            UIUtils.showToast(this, "QQ空间分享取消");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with initSDK in initView.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
}
