/*
 * Screen where the user enters an area code, phone, SMS code and password, either to bind a phone
 * or, when the session user has no nickname, to verify the code before registering. onCreate reads
 * the type extra, wires the inputs, then asks BindPhonePresenter for customer service info and
 * countries. The presenter answers through the BindPhoneView callbacks, which fill countingDown
 * and wechatUrl for the click handlers to read. Both success callbacks and the skip button end in
 * goNext, which opens registration or the main page depending on whether the session user has a
 * nickname.
 */
package com.welnetro.login.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.welnetro.login.presenter.BindPhonePresenter;
import com.welnetro.login.view.BindPhoneView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.HttpClient;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.FileUtils;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.io.File;

import io.reactivex.Observable;

@CreatePresenter(BindPhonePresenter.class)
public class BindPhoneActivity extends BaseMvpActivity<BindPhoneView, BindPhonePresenter> implements View.OnClickListener, BindPhoneView {

    private TextView areaCodeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private EditText passwordEdit;
    private ImageView eyeView;
    private TextView registerView;

    /**
     * Flipped by the eye icon; true shows the password as plain text.
     */
    private boolean passwordVisible;
    /**
     * True while onCountdown reports a nonzero count; the phone watcher keeps the get-code button
     * disabled during that time.
     */
    private boolean countingDown;
    private View skipView;
    /**
     * Intent extra, 0 when absent; only the value 0 shows the skip button.
     */
    private int type;
    /**
     * Taken from the customer service bean and null until it arrives; while it is null, confirming
     * the customer service dialog does nothing.
     */
    private String wechatUrl;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an activity.
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, BindPhoneActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Must be read before initViews, which uses type to decide whether the skip button is
        // shown.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        getMvpPresenter().loadCustomerService();
        getMvpPresenter().loadCountryList();
    }

    private void initViews() {
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        TextView customer_service = findViewById(R.id.tv_customer_service);
        // Compact layouts shrink the customer service label and put the screen title in the left
        // text slot instead of the title slot.
        if (AppUtils.isCompactLayout()) {
            customer_service.setTextSize(8);
            mTitleBar.setLeftText(R.string.bind_mobile_number);
        } else {
            mTitleBar.setTitle(R.string.bind_mobile_number);
        }
        customer_service.setOnClickListener(this);

        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        areaCodeView.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Get-code is enabled only when the phone is non-empty and no countdown is
                // running; every phone edit also rechecks the register button.
                getCodeView.setEnabled(!countingDown && !TextUtils.isEmpty(s));
                updateRegisterState();
            }
        });

        codeEdit = (EditText) findViewById(R.id.et_code);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterState();
            }
        });

        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterState();
            }
        });

        eyeView = (ImageView) findViewById(R.id.iv_eye);
        eyeView.setOnClickListener(this);

        registerView = (TextView) findViewById(R.id.tv_register);
        registerView.setOnClickListener(this);

        skipView = findViewById(R.id.tv_skip);
        skipView.setOnClickListener(this);
        skipView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    private void updateRegisterState() {
        // Register needs a phone, a code and a password of at least six characters; for example
        // "abc12" (5) keeps it disabled and "abc123" enables it.
        boolean isEnabled = !TextUtils.isEmpty(phoneEdit.getText())
                && !TextUtils.isEmpty(codeEdit.getText())
                && !TextUtils.isEmpty(passwordEdit.getText())
                && (passwordEdit.length() >= 6);
        registerView.setEnabled(isEnabled);
    }

    @Override
    public void onCustomerServiceInfo(LoginCustomerServiceBean bean) {
        if (bean != null) {
            wechatUrl = bean.getWechatUrl();
        }
    }

    @Override
    public void onCountrySelected(CountryInfo countryInfo) {
        // Shown as "+" followed by the code; the handlers later drop that first character when
        // building the phone string.
        areaCodeView.setText(String.format("+%s", countryInfo.getCode()));
    }

    @Override
    public void onCountdown(int cutDown) {
        // Zero ends the countdown: the label turns to resend and the button is enabled even if the
        // phone field is empty. Any other value shows, for example, "45s" with the button
        // disabled.
        countingDown = cutDown != 0;
        if (cutDown == 0) {
            getCodeView.setText(R.string.resend);
            getCodeView.setEnabled(true);
        } else {
            getCodeView.setText(String.format("%ss", cutDown));
            getCodeView.setEnabled(false);
        }
    }

    @Override
    public void onBindSuccess() {
        goNext();
    }

    private void goNext() {
        // A user with no nickname still has to register, so the phone, code and password typed
        // here are passed on to the registration screen.
        if (TextUtils.isEmpty(UserSession.getInstance().getUser().getNick())) {

            // Returns without navigating when the area code label is empty or holds only "+".
            if (TextUtils.isEmpty(areaCodeView.getText()) || areaCodeView.length() <= 1) {
                return;
            }
            // Builds "code-number": "+44" and "12345" give "44-12345".
            String phone = areaCodeView.getText().subSequence(1, areaCodeView.length()) + "-" + phoneEdit.getText().toString();
            startActivity(
                    new Intent(context, PersonalInformationRegistrationActivity.class)
                            .putExtra("phone", phone)
                            .putExtra("code", codeEdit.getText().toString())
                            .putExtra("password", passwordEdit.getText().toString())
            );
        } else {
            Intent intent = new Intent();
            // The main screen is started by class name and then every other activity is finished;
            // if that class can't be loaded, the stack trace is printed and the other activities
            // stay open.
            intent.setClassName(context, "com.welnetro.kelo.view.activity.MainActivity");
            startActivity(intent);
            try {
                ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRegisterSuccess() {
        goNext();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read up front, but only the register branch uses it.
        UserInfo userInfo = UserSession.getInstance().getUser();
        if (id == R.id.tv_customer_service) {
            CommonConfirmDialog.newInstance(null, getString(R.string.join_wxchat_content), getString(R.string.join_wxchat_cancle), getString(R.string.join_wxchat_open))
                    .setListener(new CommonConfirmDialog.ConfirmListener() {
                        @Override
                        public void onSure() {
                            // Without a customer service URL nothing is downloaded.
                            if (wechatUrl == null) return;
                            // Storage permissions are requested first because the image is written
                            // to a DCIM path.
                            checkPermission(this::downloadWechatImage,
                                    R.string.ask_again, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        }


                        private void downloadWechatImage() {
                            // "show" and "hide" on RxBus bracket the download; the error path and
                            // the completion path each post "hide".
                            RxBus.getInstance().post("show");
                            // The file path is built again in scanAndOpenWechat with the same
                            // arguments, so both must change together.
                            HttpClient.getInstance().downloadFile(wechatUrl, FileUtils.getFilePath("/DCIM/Camera/kelo/", "kelo_wx"))
                                    .compose(BindPhoneActivity.this.bindToLifecycle())
                                    .doOnComplete(this::scanAndOpenWechat)
                                    .doOnError(BindPhoneActivity.this::onDownloadError)
                                    .onErrorResumeNext(Observable.<File>empty())
                                    .subscribe();
                        }

                        private void scanAndOpenWechat() throws Exception {
                            File file = new File(FileUtils.getFilePath("/DCIM/Camera/kelo/", "kelo_wx"));
                            // The scan broadcast adds the saved image to the media index before
                            // the other app is opened.
                            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            localIntent.setData(Uri.fromFile(file));
                            BasicConfig.INSTANCE.getAppContext().sendBroadcast(localIntent);
                            BindPhoneActivity.this.openWechat();
                        }

                        @Override
                        public void onCancel() {

                        }

                    }).show(BindPhoneActivity.this, null);

        } else if (id == R.id.tv_area_code) {
            ChooseCountryActivity.start(this, 1, 10);
        } else if (id == R.id.iv_eye) {
            passwordVisible = !passwordVisible;
            eyeView.setSelected(passwordVisible);
            // Switches the password variation while keeping TYPE_CLASS_TEXT, then puts the cursor
            // back at the end of the text.
            int inputType = (passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT;
            passwordEdit.setInputType(inputType);
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (id == R.id.tv_skip) {
            goNext();
        } else {

            // Get-code and register both need the combined phone string, so a missing area code
            // makes the click do nothing.
            if (TextUtils.isEmpty(areaCodeView.getText()) || areaCodeView.length() <= 1) {
                return;
            }
            String phone = areaCodeView.getText().subSequence(1, areaCodeView.length()) + "-" + phoneEdit.getText().toString();

            if (id == R.id.tv_get_code && !TextUtils.isEmpty(phoneEdit.getText())) {
                getMvpPresenter().sendSmsCode(phone);
            } else if (id == R.id.tv_register) {
                String code = codeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Same nickname test as goNext: an empty nickname verifies the code together with
                // the password, otherwise the phone is bound to the user.
                if (TextUtils.isEmpty(userInfo.getNick())) {
                    getMvpPresenter().verifySmsCode(phone, code, password);
                } else {
                    getMvpPresenter().bindPhone(phone, code, password);

                }
            }
        }
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        RxBus.getInstance().post("hide");
    }

    private void openWechat() {
        RxBus.getInstance().post("hide");
        // If the package checked by isWechatInstalled is present, its launch intent is started
        // with one boolean extra; otherwise a toast reports that it is missing.
        if (AppUtils.isWechatInstalled()) {
            Intent localIntent1 = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            localIntent1.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            startActivity(localIntent1);
        } else {
            ToastUtils2.show(BasicConfig.INSTANCE.getAppContext().getText(R.string.no_wechat_installed).toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is treated as a country pick, and its code replaces the
        // area code label.
        if (resultCode == RESULT_OK && data != null) {
            CountryInfo countryInfo = data.getParcelableExtra("countryInfo");
            areaCodeView.setText(String.format("+%s", countryInfo.getCode()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back clears the session, starts LoginActivity if none is on the stack, and finishes
        // everything else, so the user lands on login signed out; super.onBackPressed is not
        // called.
        UserSession.getInstance().clear();
        ActivityStack stack = ActivityStack.getInstance();
        if (!stack.hasActivity(LoginActivity.class)) {
            startActivity(new Intent(context, LoginActivity.class));
        }
        stack.finishAllExcept(LoginActivity.class);
    }
}
