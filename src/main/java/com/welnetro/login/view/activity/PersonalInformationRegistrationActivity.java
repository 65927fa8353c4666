/*
 * Hosts the nickname registration step as a single PersonalInfoNickNameFragment and blocks the
 * back key while that step is shown. The intent extras userName, phone, code and password are
 * copied into the fragment's arguments when it is first added; after the activity is recreated,
 * the fragment the manager restored is reused instead.
 */
package com.welnetro.login.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welnetro.login.R;
import com.welnetro.login.view.fragment.PersonalInfoNickNameFragment;
import com.dravaren.common.base.BaseMvpActivity;

public class PersonalInformationRegistrationActivity extends BaseMvpActivity {

    private ImageView backImage;
    private FrameLayout fragmentContainer;
    private TextView titleText;
    private PersonalInfoNickNameFragment registrationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_registration);
        initFragment();
    }

    private void initFragment() {
        initStatusBar();
        String userName = getIntent().getStringExtra("userName");
        String phone = getIntent().getStringExtra("phone");
        String code = getIntent().getStringExtra("code");
        String pass = getIntent().getStringExtra("password");

        backImage = findViewById(R.id.personal_info_back_iv);
        titleText = findViewById(R.id.personal_info_title_tv);
        fragmentContainer = findViewById(R.id.personal_info_framelayout);


        // After recreation the fragment manager has already put the old fragment back into the
        // container, so adding another one would stack a second copy; the early return also skips
        // rebuilding the arguments.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.personal_info_framelayout);
        if (existing != null) {
            if (existing instanceof PersonalInfoNickNameFragment) {
                registrationFragment = (PersonalInfoNickNameFragment) existing;
            }
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        registrationFragment = new PersonalInfoNickNameFragment();
        Bundle bundle = new Bundle();
        // An empty userName is left out of the bundle, while phone, code and password are put in
        // even when null.
        if (!TextUtils.isEmpty(userName)) {
            bundle.putString("userName", userName);
        }
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        bundle.putString("password", pass);
        registrationFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.personal_info_framelayout, registrationFragment);
        fragmentTransaction.commit();


    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The fragment currently filling the container decides how back is handled; with none,
            // back behaves as usual.
            Fragment lastFragment = getSupportFragmentManager().findFragmentById(R.id.personal_info_framelayout);
            if (lastFragment == null) {
                return super.dispatchKeyEvent(event);
            }

            // On the nickname step the back key is consumed with the no_return_tips toast, so
            // registration cannot be left with back.
            if (lastFragment instanceof PersonalInfoNickNameFragment) {
                toast(R.string.no_return_tips);
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
