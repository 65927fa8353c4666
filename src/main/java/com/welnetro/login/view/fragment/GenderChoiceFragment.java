/*
 * Second registration step: the user picks a gender, then the presenter registers the session user
 * with the nickname, country id and that gender. onInitArguments takes values from the previous
 * step, and onFindViews wires the host activity's shared title and back icon and the option rows.
 * Clicks set the gender field through selectGender, and navigateAfterRegistration chooses the next
 * screen after registration.
 */
package com.welnetro.login.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnetro.login.R;
import com.welnetro.login.presenter.PersonalInformationRegistrationPresenter;
import com.welnetro.login.view.PersonalInformationRegistrationView;
import com.welnetro.login.view.activity.QuickLoginActivity;
import com.welnetro.login.view.activity.TelecomQuickLoginActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.utils.CarrierUtils;

@CreatePresenter(PersonalInformationRegistrationPresenter.class)
public class GenderChoiceFragment extends BaseMvpFragment<PersonalInformationRegistrationView, PersonalInformationRegistrationPresenter>
        implements View.OnClickListener, PersonalInformationRegistrationView {
    private ImageView backIcon;
    /**
     * -1 means nothing is chosen yet; otherwise 0 is the secrecy option, 1 is male and 2 is
     * female, and that value is sent to register.
     */
    private int gender = -1;
    private ImageView femaleIcon;
    private ImageView maleIcon;
    private ImageView secrecyIcon;
    private LinearLayout femaleLayout;
    private LinearLayout maleLayout;
    private LinearLayout secrecyLayout;
    private TextView nextView;
    private String nickName;
    private String countryId;
    private String phone;
    private String code;
    private String password;


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_personal_information_sex_choice;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);

        // The key is spelled nikeName to match what PersonalInfoNickNameFragment writes.
        nickName = bundle.getString("nikeName");
        countryId = bundle.getString("countryId");
        phone = bundle.getString("phone");
        code = bundle.getString("code");
        password = bundle.getString("password");
    }

    @Override
    public void onFindViews() {
        // The title and back icon belong to the host activity, so they are shared with the
        // nickname step.
        TextView titleTv = getActivity().findViewById(R.id.personal_info_title_tv);
        titleTv.setText(R.string.choose_gender);
        backIcon = getActivity().findViewById(R.id.personal_info_back_iv);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        femaleLayout = mView.findViewById(R.id.ll_female);
        maleLayout = mView.findViewById(R.id.ll_male);
        secrecyLayout = mView.findViewById(R.id.ll_secrecy);
        femaleIcon = mView.findViewById(R.id.iv_female);
        maleIcon = mView.findViewById(R.id.iv_male);
        secrecyIcon = mView.findViewById(R.id.iv_secrecy);
        femaleLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        secrecyLayout.setOnClickListener(this);
        nextView = mView.findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // A choice already kept in the field is drawn again on the icons that onFindViews has just
        // found.
        if (gender != -1) {
            selectGender(gender);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.personal_info_back_iv) {
            // Returns to the nickname step, which keeps the shared back icon hidden.
            getFragmentManager().popBackStack();
            backIcon.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ll_secrecy) {
            selectGender(0);
        } else if (view.getId() == R.id.ll_male) {
            selectGender(1);
        } else if (view.getId() == R.id.ll_female) {
            selectGender(2);
        } else if (view.getId() == R.id.tv_next) {
            baiduEvent("Step2_Next");
            umAnalyticsEvent("Step2_Next");
            // With -1 a toast asks for a choice and register is not sent.
            if (gender == -1) {
                toast(R.string.gender_empty);
                return;
            }
            // Needs a logged-in session user to supply the uid.
            long uid = UserSession.getInstance().getUser().getUid();
            getMvpPresenter().register(uid, nickName, countryId, gender);
        }
    }

    /**
     * Stores the choice and gives only the chosen option its selector drawable; for example, 2
     * shows the girl selector beside normal boy and secrecy icons. Any other value changes just
     * the field and the button.
     */
    private void selectGender(int gender) {
        this.gender = gender;
        if (gender == 0) {
            femaleIcon.setImageResource(R.drawable.ic_girl_normal);
            maleIcon.setImageResource(R.drawable.ic_boy_normal);
            secrecyIcon.setImageResource(R.drawable.ic_secrecy_selector);
        } else if (gender == 1) {
            femaleIcon.setImageResource(R.drawable.ic_girl_normal);
            maleIcon.setImageResource(R.drawable.ic_boy_selector);
            secrecyIcon.setImageResource(R.drawable.ic_secrecy_normal);
        } else if (gender == 2) {
            femaleIcon.setImageResource(R.drawable.ic_girl_selector);
            maleIcon.setImageResource(R.drawable.ic_boy_normal);
            secrecyIcon.setImageResource(R.drawable.ic_secrecy_normal);
        }
        // Next is enabled on any selection, and nothing in this class disables it again.
        nextView.setEnabled(true);
    }

    @Override
    public void navigateAfterRegistration() {
        UserInfo userInfo = UserSession.getInstance().getUser();
        InitAfterLoginInfo initAfterLoginInfo = userInfo.getInitAfterLoginInfo();

        if (userInfo.getBindType() == 3 || initAfterLoginInfo.getBindPhone() == 2) {
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.welnetro.kelo.view.activity.MainActivity");
            intent.putExtra("type", 1);
            intent.putExtra("id", initAfterLoginInfo.getTopicId());
            startActivity(intent);

            try {
                // If Class.forName cannot load the main activity, the trace is printed and the
                // other activities stay open.
                ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // China Telecom devices get the telecom-specific quick login, and all others get the
            // generic one.
            boolean isChinaTelecom = CarrierUtils.isChinaTelecom(mContext);
            startActivity(new Intent(mContext, isChinaTelecom ? TelecomQuickLoginActivity.class : QuickLoginActivity.class).putExtra("type", 1));
        }
    }
}
