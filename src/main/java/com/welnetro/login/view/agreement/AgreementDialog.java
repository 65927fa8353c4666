/*
 * Modal dialog that shows the agreement text, with two tappable bracketed titles that each open a
 * web page. onStart sizes and locks the window. onFindViews, onSetListener and initiate bind the
 * views, wire the two buttons and build the linked text. Agreeing records the choice through
 * PreferenceCache; refusing finishes every activity.
 */
package com.welnetro.login.view.agreement;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnetro.login.R;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class AgreementDialog extends BaseMvpDialogFragment implements View.OnClickListener {

    private TextView contentText;
    private View cancelView;
    private View sureView;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Fixed 300dp width, centered, over a transparent window background.
            attributes.width = DensityUtils.dip2px(mContext, 300f);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // Neither an outside tap nor back closes it, so only the two buttons can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_agreement;
    }

    @Override
    public void onFindViews() {
        contentText = (TextView) mView.findViewById(R.id.tv_content);
        cancelView = mView.findViewById(R.id.tv_cancel);
        sureView = mView.findViewById(R.id.tv_sure);
    }

    @Override
    public void onSetListener() {
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        SpannableString ss = new SpannableString(getString(R.string.agreement_dialog_content));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.start(mContext, "https://www.agreement.example/modules/rules/userspecifications.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets the link color without calling super, so the span is drawn without an
                // underline.
                ds.setColor(ds.linkColor);
            }
        };
        String content = ss.toString();
        // The first span runs from the first "《" through the first "》"; in "…《A》…《B》" it covers
        // "《A》", with the +1 putting the end just past the closing bracket.
        ss.setSpan(clickableSpan,content.indexOf("《"),content.indexOf("》")+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.start(mContext, "https://www.agreement.example/modules/rules/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
            }
        };
        // The second span uses the last pair, covering "《B》" in the same example.
        ss.setSpan(clickableSpan1,content.lastIndexOf("《"),content.lastIndexOf("》")+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod, set below, is what lets the spans receive taps; the press highlight
        // is set to white.
        contentText.setLinkTextColor(getResources().getColor(R.color.color_primary));
        contentText.setHighlightColor(getResources().getColor(R.color.white));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(ss);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            PreferenceCache.dismissAgreementDialog();
        } else if (v.getId() == R.id.tv_cancel) {
            ActivityStack.getInstance().finishAll();
        }
        // Either button dismisses the dialog after its action runs.
        dismiss();
    }
}
