/*
 * Shows a bottom sheet of share targets for a ShareInfo, plus copy-link and report actions.
 * newInstance stores the info and an optional dynamic id as arguments, and onInitArguments reads
 * them back. onFindViews wires only the targets whose app is installed, and onClick runs the
 * chosen action and then dismisses the sheet. shareTo builds ShareSDK parameters for one platform
 * and appends the channel flag to the shared URL. It also attaches a ShareResultListener, which
 * records completed shares of a dynamic and forwards every result to the listener given through
 * setPlatformActionListener.
 */
package com.welnetro.login.share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.line.Line;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnetro.login.R;
import com.netease.nim.uikit.expand.view.activity.ReportActivity;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.data.ShareRepository;
import com.dravaren.common.event.NumberEvent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.AppUtils;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.NumberParser;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.util.HashMap;

public class ShareDialog2 extends BaseMvpDialogFragment implements View.OnClickListener {

    private TextView wechatView;
    private TextView wechatMomentView;
    private TextView qqView;
    private TextView qzoneView;
    private TextView lineView;
    private TextView facebookView;
    /**
     * Read from the "info" argument. shareTo rewrites its URL in place, so the object passed to
     * newInstance is changed too whenever Android has not re-created it from the arguments.
     */
    private ShareInfo shareInfo;
    private long shareId;
    /**
     * Optional caller listener. shareTo captures it at the moment a target is tapped, so it must
     * be set before then; setting it later has no effect on that share.
     */
    private PlatformActionListener platformListener;

    private TextView replicationLinkView;
    private TextView reportView;

    public static ShareDialog2 newInstance(ShareInfo shareInfo){
        // Delegates with shareId 0, so completed shares are never counted with the server.
        return newInstance(shareInfo, 0);
    }

    /**
     * For a dynamic (shareId &gt; 0), each completed share is counted with the server and then
     * announced as NumberEvent(0), which the screens showing the dynamic's share count follow.
     */
    public static ShareDialog2 newInstance(ShareInfo shareInfo, long shareId){
        ShareDialog2 dialog = new ShareDialog2();
        // Capacity 2 matches the two entries stored. The keys "info" and "shareId" must match
        // those read back in onInitArguments.
        Bundle bundle = new Bundle(2);
        bundle.putSerializable("info", shareInfo);
        bundle.putLong("shareId", shareId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        shareInfo = (ShareInfo) arguments.getSerializable("info");
        shareId = arguments.getLong("shareId");
        // A missing ShareInfo closes the sheet at once, because every click handler dereferences
        // it.
        if(shareInfo==null){
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, so the dialog has its window by now. A transparent background,
        // full width and bottom gravity turn it into a bottom sheet.
        Window window = getDialog().getWindow();
        if(null != window){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_common_share;
    }

    @Override
    public void onFindViews() {
        wechatView = (TextView) mView.findViewById(R.id.tv_wechat);
        wechatMomentView = (TextView) mView.findViewById(R.id.tv_wechat_moment);
        qqView = (TextView) mView.findViewById(R.id.tv_qq);
        qzoneView = (TextView) mView.findViewById(R.id.tv_qzone);
        lineView = (TextView) mView.findViewById(R.id.tv_line);
        facebookView = (TextView) mView.findViewById(R.id.tv_facebook);
        // WeChat friends and Moments check the same package, as do QQ and QZone, so one missing
        // app disables two entries.
        setupShareItem(wechatView,"com.tencent.mm");
        setupShareItem(wechatMomentView,"com.tencent.mm");
        setupShareItem(qqView,"com.tencent.mobileqq");
        setupShareItem(qzoneView,"com.tencent.mobileqq");
        setupShareItem(lineView,"jp.naver.line.android");
        setupShareItem(facebookView,"com.facebook.katana");

        replicationLinkView = (TextView) mView.findViewById(R.id.tv_replication_link);
        reportView = (TextView) mView.findViewById(R.id.tv_report);
        // Copy-link and report stay clickable whatever apps are installed.
        replicationLinkView.setOnClickListener(this);
        reportView.setOnClickListener(this);

    }

    private void setupShareItem(TextView view, String packageName) {
        // 未安装对应应用时禁用该分享项
        if(AppUtils.isInstalled(mContext, packageName)){
            view.setOnClickListener(this);
        }else{
            view.setEnabled(false);
        }
    }


    @Override
    public void initiate() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View v) {
        // The ids map to the flags 0 to 5 that shareTo uses both to pick a platform and as the
        // shareChannel value in the URL.
        if(v.getId() == R.id.tv_wechat){
            shareTo(0);
        }else if(v.getId() == R.id.tv_wechat_moment){
            shareTo(1);
        }else if(v.getId() == R.id.tv_qq){
            shareTo(2);
        }else if(v.getId() == R.id.tv_qzone){
            shareTo(3);
        }else if(v.getId() == R.id.tv_line){
            shareTo(4);
        }else if(v.getId() == R.id.tv_facebook){
            shareTo(5);
        }else if(v.getId() == R.id.tv_replication_link){
            //复制链接
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
            // Copies the URL as stored. shareTo does not run for this click, so no shareChannel is
            // appended.
            cm.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse(shareInfo.getUrl())));
            toast("复制成功");
        }else if(v.getId() == R.id.tv_report){
            //举报: the link's id is the shared dynamic
            ReportActivity.start(mContext, 0, 1, 0, NumberParser.parse(Uri.parse(shareInfo.getUrl()).getQueryParameter("id")), 1);
        }
        // Every click that reaches here closes the sheet, whichever branch ran.
        dismiss();
    }

    @SuppressLint("CheckResult")
    private void shareTo(int shareFlag){
        Platform plat = null;
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Type 4 is the default. The cover-image branch below may switch it to 6.
        shareParams.setShareType(4);
        // Appends the channel to the stored URL, so every later read of shareInfo.getUrl sees it.
        // For example, "…?id=42" tapped with flag 1 becomes "…?id=42&shareChannel=1".
        shareInfo.setUrl(shareInfo.getUrl() + "&shareChannel=" + shareFlag);
        shareParams.setUrl(shareInfo.getUrl());
        shareParams.setImageUrl(shareInfo.getCoverUrl());
        // Each case picks the platform and the text it shows. Moments gets only the content, used
        // as its title, while QQ and QZone also get a title URL. Only WeChat, Moments, Line and
        // Facebook send analytics events.
        switch (shareFlag){
            case 0:
                //微信好友
                baiduEvent("activitysharing_wxfriends");
                umAnalyticsEvent("activitysharing_wxfriends");
                plat = ShareSDK.getPlatform(Wechat.NAME);
                shareParams.setTitle(shareInfo.getTitle());
                shareParams.setText(shareInfo.getContent());
                break;
            case 1:
                //微信朋友圈
                baiduEvent("activitysharing_moments");
                umAnalyticsEvent("activitysharing_moments");
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                shareParams.setTitle(shareInfo.getContent());
                break;
            case 2:
                //QQ
                plat = ShareSDK.getPlatform(QQ.NAME);
                shareParams.setTitle(shareInfo.getTitle());
                shareParams.setText(shareInfo.getContent());
                shareParams.setTitleUrl(shareInfo.getUrl());
                break;
            case 3:
                //QQ空间
                plat = ShareSDK.getPlatform(QZone.NAME);
                shareParams.setTitle(shareInfo.getTitle());
                shareParams.setText(shareInfo.getContent());
                shareParams.setTitleUrl(shareInfo.getUrl());
                break;
            case 4:{
                //Line
                baiduEvent("activitysharing_line");
                umAnalyticsEvent("activitysharing_line");
                // Line replaces the cover image URL with the QR code from the session's post-login
                // info, or with null when that info is absent.
                InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                String lineShareQrCode = initAfterLoginInfo != null ? initAfterLoginInfo.getLineShareQrCode() : null;
                plat = ShareSDK.getPlatform(Line.NAME);
                shareParams.setImageUrl(lineShareQrCode);
            }
            break;
            case 5:
                //Facebook
                baiduEvent("activitysharing_fb");
                umAnalyticsEvent("activitysharing_fb");
                plat = ShareSDK.getPlatform(Facebook.NAME);
                shareParams.setTitle(shareInfo.getTitle());
                shareParams.setText(shareInfo.getContent());
                break;
            default:
                break;
        }
        // isClientValid checks for the target app on the device. The results reach the listener
        // set with setPlatformActionListener, if any, through ShareResultListener.
        if(plat != null && plat.isClientValid()) {
            // Wraps the caller's listener with this share's id and flag; the flag becomes the
            // channel reported to the server on completion.
            plat.setPlatformActionListener(new ShareResultListener(shareId, shareFlag, platformListener));

            // With workType 0 and a dynamicType other than 2 or 3, the share is sent at once with
            // the launcher icon as image data. Anything else waits for the cover bitmap. For
            // example, workType 0 with dynamicType 1 uses the icon, while workType 0 with
            // dynamicType 3 loads the cover and switches to type 6.
            if(shareInfo.getWorkType() ==0 && shareInfo.getDynamicType() !=2 && shareInfo.getDynamicType() !=3){
                Bitmap bitmap = BitmapFactory.decodeResource(BasicConfig.INSTANCE.getAppContext().getResources(), R.mipmap.ic_launcher);
                shareParams.setImageData(bitmap);
                plat.share(shareParams);
            }else{
                if(shareInfo.getWorkType() == 3 || shareInfo.getDynamicType() ==3) {
                    shareParams.setShareType(6);
                }
                // The cover loads in the background, past this sheet's dismissal; if it fails
                // the launcher icon is used instead, so the share is still sent.
                Platform target = plat;
                Glide.with(BasicConfig.INSTANCE.getAppContext())
                        .asBitmap()
                        .load(shareInfo.getCoverUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                shareParams.setImageData(bitmap);
                                target.share(shareParams);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                Bitmap bitmap = BitmapFactory.decodeResource(BasicConfig.INSTANCE.getAppContext().getResources(), R.mipmap.ic_launcher);
                                shareParams.setImageData(bitmap);
                                target.share(shareParams);
                            }

                            // Nothing to release: the bitmap is handed to ShareSDK in
                            // onResourceReady and is not kept here.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }else{
            toast(String.format(getString(R.string.no_installed_app), plat.getName()));
        }
    }

    /**
     * Counts a completed share of a dynamic with the server (api/dynamic/share, channel = the
     * sheet's flag), then posts NumberEvent(0); the caller's listener hears every result.
     */
    private static class ShareResultListener implements PlatformActionListener {
        /**
         * As a static nested class it holds only these copied values, so it keeps no reference to
         * the dismissed dialog.
         */
        private final long shareId;
        private final int channel;
        private final PlatformActionListener next;

        ShareResultListener(long shareId, int channel, PlatformActionListener next) {
            this.shareId = shareId;
            this.channel = channel;
            this.next = next;
        }

        @SuppressLint("CheckResult")
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // A shareId of 0 skips the server call. The returned count is ignored, only the event
            // is posted, and failures are just printed.
            if (shareId > 0) {
                ShareRepository.getInstance().shareDynamic(shareId, UserSession.getInstance().getUid(), channel)
                        .subscribe(count -> RxBus.get().post(new NumberEvent(0)), Throwable::printStackTrace);
            }
            // Forwarded whatever the shareId, so the caller hears every completion.
            if (next != null) {
                next.onComplete(platform, action, res);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            if (next != null) {
                next.onError(platform, action, t);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (next != null) {
                next.onCancel(platform, action);
            }
        }
    }

    /**
     * Returns this so it can be chained after newInstance. It must be called before the user taps
     * a target.
     */
    public ShareDialog2 setPlatformActionListener(PlatformActionListener platformListener){
        this.platformListener = platformListener;
        return this;
    }
}
