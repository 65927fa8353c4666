/*
 * Presents a full-screen chooser of publishing options (video, photographic work, picture-and-text
 * article and dynamic post) plus a close button. onFindViews finds the views and onSetListener
 * wires them to this dialog. For the chosen option, onClick logs an analytics event, opens the
 * matching screen and then dismisses; the close button only dismisses. Target activities are
 * started by class name, so they must be present in the app at run time.
 */
package com.dravaren.common.widget.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.yizhuan.common.R;

public class PublishTypeDialog extends BaseMvpDialogFragment implements View.OnClickListener {

    private ConstraintLayout videoWorksLayout;
    private ConstraintLayout photographicWorksLayout;
    private ConstraintLayout pictureWordsLayout;
    private ConstraintLayout dynamicLayout;
    private View closeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style in onCreate takes effect before the dialog is created; the full-screen
        // no-title theme removes the title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_select_publish_type;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window covers the whole screen.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The same window animation style that the bottom sheet dialog uses.
            attributes.windowAnimations = R.style.ErbanCommonWindowAnimationStyle;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onFindViews() {
        videoWorksLayout = mView.findViewById(R.id.cl_video_works);
        photographicWorksLayout = mView.findViewById(R.id.cl_photographic_works);
        pictureWordsLayout = mView.findViewById(R.id.cl_picture_and_words_works);
        dynamicLayout = mView.findViewById(R.id.cl_dynamic);
        closeView = mView.findViewById(R.id.iv_close);
    }

    @Override
    public void onSetListener() {
        videoWorksLayout.setOnClickListener(this);
        photographicWorksLayout.setOnClickListener(this);
        pictureWordsLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void initiate() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.cl_video_works) {
            umAnalyticsEvent("Mpublish_vedio");
            // Video and photographic works open the same publish screen, and the "type" extra
            // tells them apart: 0 for video, 1 for photographic.
            startPublishVideo(0);

        } else if (id == R.id.cl_photographic_works) {
            umAnalyticsEvent("Mpublish_pictures");
            startPublishVideo(1);

        } else if (id == R.id.cl_picture_and_words_works) {
            umAnalyticsEvent("Mpublish_articles");
            // The article editor is a web page under the home share URL. If the login info is null
            // nothing opens, but the dialog still dismisses.
            InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
            if (initAfterLoginInfo != null) {
                CommonWebViewActivity.start(mContext, initAfterLoginInfo.getHomeShareUrl() + "/vueProgram/moximoxi-h5-rich-text/index.html");
            }


        } else if (id == R.id.cl_dynamic) {
            umAnalyticsEvent("Mpublish_dynamics");
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.welnetro.dynamic.view.activity.PublishActivity");
            startActivity(intent);
        }

        // Reached for every click, including the close view, which has no branch of its own.
        dismiss();
    }

    /**
     * type is passed unchanged as the "type" extra.
     */
    private void startPublishVideo(int type) {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.welnetro.dynamic.view.activity.PublishVideoActivity");
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
