/*
 * Shows the user's invite code and a QR code for their share link. The user can copy the code,
 * bind someone else's code, or share or save an image of the invite card. onCreate asks
 * InvitePresenter for the invite info of the session uid, and showInviteInfo stores it and draws
 * the code text and QR image; sharing needs that info first. The share button opens a ShareDialog
 * whose callbacks, onPlatformSelected and onSaveQrCode, capture the card layout with its button
 * and code row taken out. saveBitmap then writes the capture as a JPEG and announces it to the
 * media scanner.
 */
package com.evveza.personal.view.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evveza.personal.R;
import com.evveza.personal.presenter.InvitePresenter;
import com.evveza.personal.view.InviteView;
import com.evveza.personal.view.bean.InviteInfo;
import com.evveza.personal.view.dialog.InviteCodeDialog;
import com.evveza.personal.view.dialog.ShareDialog;
import com.evveza.personal.view.share.ShareManager;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.WebJsBeanInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.QrCodeUtils;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.FileUtils;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

@CreatePresenter(InvitePresenter.class)
public class InviteActivity extends BaseMvpActivity<InviteView, InvitePresenter>
        implements View.OnClickListener, ShareDialog.ShareListener, InviteView {

    private ConstraintLayout shareLayout, inviteCodeLayout;
    private ImageView backButton, inviteImage;
    private TextView copyButton, shareButton, inviteCodeView, inviteTitle, descView;
    private ConstraintLayout rootLayout;
    private static String cameraPath = "/DCIM/Camera/";
    /**
     * Built once from cameraPath when the class loads, so later changes to cameraPath do not move
     * it.
     */
    private static final String saveDir = "/" + cameraPath + "/kelo/";//图片保存的目录
    /**
     * Created in showInviteInfo, shown by inviteImage, and recycled in onDestroy.
     */
    private Bitmap qrBitmap;
    /**
     * Null until the presenter answers; onPlatformSelected does nothing while it is null.
     */
    private InviteInfo inviteInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setStatusBar();
        initStatusBar();
        initViews();
        getMvpPresenter().loadInviteInfo(UserSession.getInstance().getUid());
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        inviteTitle = findViewById(R.id.tv_invite);
        inviteCodeView = findViewById(R.id.tv_invite_code);
        copyButton = findViewById(R.id.tv_copy);
        inviteImage = findViewById(R.id.iv_invite);
        shareButton = findViewById(R.id.tv_btn_invite);
        descView = findViewById(R.id.tv_desc);
        rootLayout = findViewById(R.id.cnct_root);
        shareLayout = findViewById(R.id.img_share);
        inviteCodeLayout = findViewById(R.id.cl_invite_code);

        backButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        inviteTitle.setOnClickListener(this);
        copyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下滑线
        if (AppUtils.isCompactLayout()) {
            inviteCodeView.setTextSize(12);
            copyButton.setTextSize(12);
        }
    }

    @Override
    public void onInviteEmpty() {
        toast(R.string.submitted_successfully);
    }

    @Override
    public void showInviteInfo(InviteInfo inviteInfo) {
        this.inviteInfo = inviteInfo;
        // The view shows the localized label followed by the share code; onClick strips the label
        // back off when copying.
        inviteCodeView.setText(getResources().getText(R.string.your_invite_code) + inviteInfo.getShareCode());
        // QR image of the share URL, 185 dp square, converted to pixels for this screen's density.
        qrBitmap = QrCodeUtils.createQrCode(
                inviteInfo.getShareUrl(), "0",
                DensityUtils.dip2px(context,185),
                DensityUtils.dip2px(context,185));
        inviteImage.setImageBitmap(qrBitmap);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == copyButton.getId()) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            String inviteCodeStr = inviteCodeView.getText().toString();
            // Copies only the text after the first full-width colon, so the label is left out. If
            // the text has no such colon, indexOf gives -1, the start becomes 0, and the whole
            // text is copied.
            clip.setText(inviteCodeStr.substring(inviteCodeStr.indexOf("：") + 1));
            ToastUtils2.show(R.string.copied);
        } else if (view.getId() == backButton.getId()) {
            this.finish();
        } else if (view.getId() == shareButton.getId()) {
            baiduEvent("Mine_Share_click");
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.setListener(this);
            shareDialog.setShareType(4);
            shareDialog.show();
        } else if (view.getId() == inviteTitle.getId()) {
            InviteCodeDialog inviteDialog = InviteCodeDialog.newInstance();
            // The dialog hands the entered code to bindInviteCode.
            inviteDialog.setListener(code -> bindInviteCode(code));
            inviteDialog.show(this, null);
        }
    }

    private void bindInviteCode(String inviteCodeStr) {
        // Null and empty codes are dropped, so no request is sent for them.
        if (TextUtils.isEmpty(inviteCodeStr)) {
            return;
        }
        getMvpPresenter().sendInvite(UserSession.getInstance().getUid(), inviteCodeStr);
    }

    @Override
    public void onPlatformSelected(Platform platform, String uid) {
        // Sharing is possible only after showInviteInfo has stored the info, since the share link
        // comes from it.
        if (inviteInfo == null) {
            return;
        }
        WebJsBeanInfo.DataBean bean = new WebJsBeanInfo.DataBean();
        bean.setImgUrl("");
        bean.setTitle(getResources().getText(R.string.share_title).toString());
        bean.setDesc(
                getResources().getString(R.string.share_message_1) + "\n"
                        + getResources().getString(R.string.share_message_2) + "\n"
                        + getResources().getString(R.string.share_message_3) + "\n"
                        + getResources().getString(R.string.share_message_4));
        // The share button and invite-code row are taken out so the captured image shows only the
        // card and QR code. Both are added back right after drawing.
        shareLayout.removeView(shareButton);
        shareLayout.removeView(inviteCodeLayout);
        File shareImg = saveBitmap(captureView(shareLayout));
        shareLayout.addView(shareButton);
        shareLayout.addView(inviteCodeLayout);
        // The platform gets the saved card image and the share URL, while the image URL is left
        // empty.
        bean.setImgPath(shareImg.getAbsolutePath());
        bean.setShowUrl(inviteInfo.getShareUrl());
        LogUtils.debug(this.getClass().getSimpleName(), bean.getShowUrl());
        // subscribe() starts the share; its result is not observed here.
        ShareManager.getInstance().share(bean, platform, uid).subscribe();
        // Only a completed share gives feedback; cancel and error are ignored.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                toast(R.string.share_success);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }
        });
    }

    @Override
    public void onSaveQrCode() {
        // Same capture as in onPlatformSelected, but the file is only kept in the album, not
        // shared.
        shareLayout.removeView(shareButton);
        shareLayout.removeView(inviteCodeLayout);
        saveBitmap(captureView(shareLayout));
        shareLayout.addView(shareButton);
        shareLayout.addView(inviteCodeLayout);
        toast(R.string.saved_in_album);
    }

    /**
     * Draws the given view into a new bitmap.
     */
    private Bitmap captureView(View mBitmap) {
        if (mBitmap == null) {
            return null;
        }
        // RGB_565 has no alpha channel, so any transparent parts of the view come out black in the
        // image.
        Bitmap cachebmp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),Bitmap.Config.RGB_565);
        Canvas c = new Canvas(cachebmp);
        // Shifting by the scroll offset puts the scrolled-in content at the bitmap's origin.
        c.translate(-mBitmap.getScrollX(), -mBitmap.getScrollY());
        mBitmap.draw(c);
        return cachebmp;
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 in memory, then copies those bytes to a file in
     * 100 KB chunks. Every call passes the same directory and the name temp to
     * FileUtils.getFilePath.
     */
    public File saveBitmap(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        File file = new File(FileUtils.getFilePath(saveDir, "temp"));
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int len = 0;
            byte buf[] = new byte[1024 * 100];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(this.getClass().getSimpleName(), file.getAbsolutePath() + "" + file.length());
        // The scan broadcast makes the media store pick up the file so it appears in the gallery.
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        media.setData(uri);
        BasicConfig.INSTANCE.getAppContext().sendBroadcast(media);
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the QR pixels when the activity goes away, and clears the field so the recycled
        // bitmap is not used again.
        if(qrBitmap != null){
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
