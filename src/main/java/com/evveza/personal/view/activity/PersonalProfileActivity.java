/*
 * Edits the user's signature, up to 60 characters, and sends it through the presenter. initViews
 * fills the field from the UserSession user and sets the counter; a TextWatcher updates the "n/60"
 * counter on each change and cuts text that runs past maxLength. The commit button calls
 * updateProfile, and on success showProfile writes the returned signature into the session user
 * and closes with result code 200.
 */
package com.evveza.personal.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.personal.R;
import com.evveza.personal.presenter.PersonalProfilePresenter;
import com.evveza.personal.view.UserProfileView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.SafeTextInputFilter;

// 个人简介
@CreatePresenter(PersonalProfilePresenter.class)
public class PersonalProfileActivity extends BaseMvpActivity<UserProfileView, PersonalProfilePresenter> implements View.OnClickListener, UserProfileView {

    private TextView commitView;
    private EditText contentEdit;
    private TextView countView;
    /**
     * Added to the text length shown in the counter; nothing here changes it from 0, so the
     * counter shows the plain length.
     */
    private int countOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);

        initViews();

        initListeners();
    }

    private void initViews() {
        mTitleBar.setTitle("个人简介");
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        countView = (TextView) findViewById(R.id.tv_personal_profile_num);
        contentEdit = (EditText) findViewById(R.id.et_personal_profile);
        contentEdit.setFilters(new InputFilter[]{new SafeTextInputFilter(59, 60)});
        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
        String profileContent = UserSession.getInstance().getUser().getSignture();
        if (!TextUtils.isEmpty(profileContent)) {
            contentEdit.setText(profileContent);
            // The counter is only set when a saved signature exists; otherwise it keeps its layout
            // text until the first edit.
            countView.setText(profileContent.length() + "/60");
        }
    }

    private void initListeners() {

        // 输入超过最大长度时删除多余的字符
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text as seen by onTextChanged; afterTextChanged compares its length with
            // maxLength.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = countOffset + s.length();
                countView.setText(number + "/60");

                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();

                // Past the limit, the range from one before the selection start to the selection
                // end is deleted. For example, typing a 61st character with the cursor at 61
                // deletes 60..61, leaving 60. setText then runs this watcher again, and the
                // 60-character text passes the check.
                if (temp.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    contentEdit.setText(s);
                    // The old selection end can exceed the shortened text (61 against 60), so it
                    // is clamped with Math.min before setSelection.
                    contentEdit.setSelection(Math.min(tempSelection, contentEdit.getText().length()));
                    toast("最多输入60字");
                }
            }
        });

        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes an Enter key event; other actions, and actions with no
                // key event, fall through to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Read by the watcher on every text change; it must agree with the "/60" shown in the counter.
     */
    public int maxLength = 60;

    @Override
    public void onClick(View v) {
        // Ignored while ClickUtils.isFastClick returns true; the text is trimmed of leading and
        // trailing whitespace before it is sent.
        if (v.getId() == commitView.getId() && !ClickUtils.isFastClick()) {
            String profile = contentEdit.getText().toString().trim();
            getMvpPresenter().updateProfile(profile);
        }
    }

    @Override
    public void showProfile(UserInfo userInfo) {
        // Only the signature is copied from the returned user; the caller receives result code 200
        // with an empty Intent.
        UserSession.getInstance().getUser().setSignture(userInfo.getSignture());
        setResult(200, new Intent());
        finish();
    }

    @Override
    public void onProfileEmpty() {

    }


}
