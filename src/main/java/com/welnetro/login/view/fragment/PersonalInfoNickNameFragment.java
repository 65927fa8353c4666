/*
 * First registration step: collects a nickname and a country, then hands them on to
 * GenderChoiceFragment. onFindViews prefills the nickname from a userName argument, and the text
 * watcher keeps the next button enabled only while the field has text. Tapping the nationality row
 * opens ChooseCountryActivity with request code 100. onActivityResult stores the returned country,
 * whose id and name feed the checks and the bundle built on submit.
 */
package com.welnetro.login.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.view.activity.ChooseCountryActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class PersonalInfoNickNameFragment extends BaseMvpFragment
        implements View.OnClickListener {
    private RelativeLayout nationalityLayout;
    private EditText nickNameEdit;
    private ImageView countryIcon;
    private TextView countryNameView;
    private TextView submitView;
    private ImageView backIcon;
    /**
     * Set only from a returned country, so it stays null until one is chosen.
     */
    private String countryId;
    /**
     * Kept so initiate can redraw the flag and name if the view is built again while the instance
     * survives.
     */
    private CountryInfo countryInfo;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_personal_information_nick_name;
    }

    @Override
    public void onFindViews() {

        Bundle bundle = getArguments();
        TextView titleTv = getActivity().findViewById(R.id.personal_info_title_tv);
        backIcon = getActivity().findViewById(R.id.personal_info_back_iv);
        // The back icon lives in the host activity and is shared with the gender step, so it is
        // hidden on this first step.
        backIcon.setVisibility(View.GONE);
        titleTv.setText(R.string.fill_in_nickname_and_nationality);
        nickNameEdit = mView.findViewById(R.id.fragment_personal_info_nike_name_et);
        countryIcon = mView.findViewById(R.id.fragment_personal_info_country_icon_iv);
        countryNameView = mView.findViewById(R.id.fragment_personal_info_country_name_tv);
        nationalityLayout = mView.findViewById(R.id.fragment_personal_info_choice_of_nationality_rl);
        nationalityLayout.setOnClickListener(this);
        submitView = mView.findViewById(R.id.fragment_personal_info_next_submit_tv);
        submitView.setOnClickListener(this);
        // When arguments are present, the given userName is prefilled, the cursor is placed after
        // it and next is enabled.
        if (bundle != null) {
            String userName = bundle.getString("userName");
            nickNameEdit.setText(userName);
            nickNameEdit.setSelection(nickNameEdit.getText().length());
            submitView.setEnabled(true);
        }
    }

    @Override
    public void onSetListener() {
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both checks read the same field, so next is enabled exactly when the nickname
                // has at least one character; spaces count here, although submit trims them.
                if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(nickNameEdit.getText())) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initiate() {
        // Restores a previously chosen country; on first display countryInfo is null and nothing
        // is drawn.
        if (countryInfo != null){
            countryIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(getContext(), countryInfo.getNationalFlag(), countryIcon, 0, DensityUtils.dip2px(getActivity(), 5.0F));
            countryNameView.setText(countryInfo.getName());
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.personal_info_back_iv) {
            getFragmentManager().popBackStack();
        } else if (view.getId() == R.id.fragment_personal_info_choice_of_nationality_rl) {
            // Go to Country Selection page
            Intent i = new Intent(getActivity(), ChooseCountryActivity.class);
            // An empty UserInfo is passed under userInfo; the picked country comes back in
            // onActivityResult under request code 100.
            UserInfo userInfo = new UserInfo();
            i.putExtra("userInfo", userInfo);
            startActivityForResult(i, 100);
        } else if (view.getId() == R.id.fragment_personal_info_next_submit_tv) {
            // to Next Page
            baiduEvent("Step1_Next");
            umAnalyticsEvent("Step1_Next");
            // Validation reports the most specific message: both fields empty, then nickname, then
            // country, where the country counts as set once its name is shown.
            String nickName = nickNameEdit.getText().toString().trim();
            String countryName = countryNameView.getText().toString().trim();
            if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(countryName)) {
                toast(R.string.nickname_and_nationality_empty);
                return;
            }
            if (TextUtils.isEmpty(nickName)) {
                toast(R.string.nickname_empty);
                return;
            }
            if (TextUtils.isEmpty(countryNameView.getText().toString().trim())) {
                toast(R.string.nationality_empty);
                return;
            }

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            //生成一个fragment的对象
            GenderChoiceFragment fragment = new GenderChoiceFragment();
            // Copying the current arguments carries keys such as phone, code and password on to
            // the gender step before nikeName and countryId are added.
            Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            bundle.putString("nikeName", nickName);
            bundle.putString("countryId", countryId);
            fragment.setArguments(bundle);
            //执行Transcation的时候加入返回栈
            ft.addToBackStack(this.getClass().getName());
            //调用replace()方法，以fragment替换当前的Activity的layout容器的内容
            ft.replace(R.id.personal_info_framelayout, fragment);
            //最后提交
            ft.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 is applied, so cancelling leaves any earlier
        // country in place.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            countryIcon.setVisibility(View.VISIBLE);
            // Reads the parcelable stored under countryInfo, shows its flag with a 5 dp corner
            // value and its name, and keeps its id for the next step.
            countryInfo = data.getParcelableExtra("countryInfo");
            ImageLoader.loadRoundedImage(getContext(), countryInfo.getNationalFlag(), countryIcon, 0, DensityUtils.dip2px(getActivity(), 5.0F));
            countryNameView.setText(countryInfo.getName());
            countryId = countryInfo.getId();
        }
    }
}
