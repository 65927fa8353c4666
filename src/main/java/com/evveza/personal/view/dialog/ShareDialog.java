/*
 * Bottom-sheet dialog that offers six share targets plus a save-QR-code action, and reports the
 * user's choice to a ShareListener. onCreate inflates the layout and enables each platform button
 * only when that platform's app package is installed. It also stretches the window to full width,
 * and to the screen height minus any navigation bar. onClick maps the tapped view to a ShareSDK
 * Platform and its NAME constant, and passes both to the listener if one is set. It then dismisses
 * the dialog on any click.
 */
package com.evveza.personal.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.line.Line;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evveza.personal.R;
import com.dravaren.common.utils.PackageUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {


    private TextView tvWechat, tvWechatMoment, tvQq, tvQzone, tvLine, tvFacebook, tvSaveQrCode;

    /**
     * platformName is the ShareSDK NAME constant that matches platform, for example Wechat.NAME
     * for the WeChat button.
     */
    public interface ShareListener {
        void onPlatformSelected(Platform platform, String platformName);

        void onSaveQrCode();
    }

    private int shareType = 0;

    private ShareListener listener;

    private Context context;

    /**
     * The context is kept for the package checks and screen metrics in onCreate.
     */
    public ShareDialog(Context context) {
        super(context, R.style.ErbanBottomSheetDialog);
        this.context = context;
    }

    /**
     * Optional; without a listener, clicks only close the dialog.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);

        tvWechat = findViewById(R.id.tv_wechat);

        tvWechatMoment = findViewById(R.id.tv_wechat_moment);

        tvQq = findViewById(R.id.tv_qq);

        tvQzone = findViewById(R.id.tv_qzone);

        tvLine = findViewById(R.id.tv_line);

        tvFacebook = findViewById(R.id.tv_facebook);

        tvSaveQrCode = findViewById(R.id.tv_save_qr_code);

        // WeChat and Moments share one package check, as do QQ and QZone, so installing one app
        // enables two buttons.
        setupShareItem(tvWechat, "com.tencent.mm");
        setupShareItem(tvWechatMoment, "com.tencent.mm");
        setupShareItem(tvQq, "com.tencent.mobileqq");
        setupShareItem(tvQzone, "com.tencent.mobileqq");
        setupShareItem(tvLine, "jp.naver.line.android");
        setupShareItem(tvFacebook, "com.facebook.katana");

        tvSaveQrCode.setOnClickListener(this);

        // Looks up the Material library's bottom-sheet container. Passing false to
        // setSkipCollapsed keeps the collapsed state as a stop when the sheet is dragged down.
        FrameLayout bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(false);
        }

        // 获取到dialog的Window, 改变宽高
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 注: 获取屏幕高度正确方式, 不同api getWindow().getDecorView().getHeight()不一样
        int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
        // For example, a 2340px screen with a 126px navigation bar gives a 2214px-tall window.
        // Without a navigation bar, the full 2340px is used.
        mParams.height = deviceHeight - (DensityUtils.hasNavigationBar(context) ? DensityUtils.getNavigationBarHeight(context)
                : 0);
        getWindow().setAttributes(mParams);
    }

    /**
     * Buttons for apps that are not installed are disabled and get no click listener, so onClick
     * never sees them.
     */
    private void setupShareItem(TextView textView, String pkgName) {
        if (PackageUtils.isAppInstalled(context, pkgName)) {
            textView.setOnClickListener(this);
        } else {
            textView.setEnabled(false);
        }
    }


    public void setShareType(int type) {
        this.shareType = type;
    }

    /**
     * Compares against ids of views found in onCreate, so onClick depends on onCreate having run
     * first. If no listener is set, the callback is skipped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == tvWechat.getId()) {
            if (listener != null) {
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                listener.onPlatformSelected(platform, Wechat.NAME);
            }
        } else if (v.getId() == tvWechatMoment.getId()) {
            if (listener != null) {
                Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                listener.onPlatformSelected(platform, WechatMoments.NAME);
            }
        } else if (v.getId() == tvQq.getId()) {
            if (listener != null) {
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                listener.onPlatformSelected(platform, QQ.NAME);
            }
        } else if (v.getId() == tvQzone.getId()) {
            if (listener != null) {
                Platform platform = ShareSDK.getPlatform(QZone.NAME);
                listener.onPlatformSelected(platform, QZone.NAME);
            }
        } else if (v.getId() == tvLine.getId()) {
            if (listener != null) {
                Platform platform = ShareSDK.getPlatform(Line.NAME);
                listener.onPlatformSelected(platform, Line.NAME);
            }
        } else if (v.getId() == tvFacebook.getId()) {
            if (listener != null) {
                Platform platform = ShareSDK.getPlatform(Facebook.NAME);
                listener.onPlatformSelected(platform, Facebook.NAME);
            }
        } else if (v.getId() == tvSaveQrCode.getId()) {
            if (listener != null)
                listener.onSaveQrCode();
        }

        // Dismisses after every click, including save-QR-code, whether or not a listener is set.
        dismiss();
    }
}
