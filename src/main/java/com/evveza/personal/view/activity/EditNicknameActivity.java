/*
 * Edits the nickname, prefilled from the "nickname" extra. The trimmed input must be non-empty
 * before it goes to the presenter. When the presenter reports success through onMessageCleared,
 * the session is marked as no longer allowing nickname changes. The activity then returns 200, and
 * DataEditActivity's request 103 branch rereads the nickname and locks the row.
 */
package com.evveza.personal.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.personal.R;
import com.evveza.personal.presenter.EditNicknamePresenter;
import com.evveza.personal.view.MessageView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.widget.TitleBar;

@CreatePresenter(EditNicknamePresenter.class)
public class EditNicknameActivity extends BaseMvpActivity<MessageView, EditNicknamePresenter> implements View.OnClickListener, MessageView {

    private EditText nicknameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        initViews();
    }


    private void initViews(){
        String preNickname=getIntent().getStringExtra("nickname");

        TitleBar mTitleBar = this.findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.edit_nickname);
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        nicknameInput=findViewById(R.id.et_nickname);
        // A missing or empty extra leaves the field blank and the cursor where it is.
        if(!TextUtils.isEmpty(preNickname)){
            nicknameInput.setText(preNickname);
            //        默认光标至末尾
            nicknameInput.setSelection(preNickname.length());
        }

        TextView confirmBtn=findViewById(R.id.tv_commit);
        confirmBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tv_commit){


            // Trimming makes input of only spaces count as empty; for example "  " becomes "" and
            // shows the hint toast.
            String nickname= nicknameInput.getText().toString().trim();
            if(TextUtils.isEmpty(nickname)){
                toast(R.string.nick_hint);
                return;
            }

            // Only the nickname argument is set; the other field arguments stay null.
            getMvpPresenter().updateNickname(null,
                    UserSession.getInstance().getUid(), nickname, null,null);

        }
    }

    @Override
    public void onMessageCleared() {

//        更新状态

        UserSession.getInstance().getUser().setUpdateNick(0);
        // Result code 200 is what DataEditActivity checks for. The empty Intent carries nothing,
        // because the caller reads the session instead.
        setResult(200,new Intent());
//      上一个页面更新
        finish();
    }

    @Override
    public void showToast(String message) {
        // Messages from the presenter are shown as toasts.
        toast(message);
    }
}
