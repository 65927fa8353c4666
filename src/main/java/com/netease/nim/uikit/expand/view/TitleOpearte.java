/*
 * Drives the header bar of a one-to-one chat. It binds views found in a supplied layout, fills
 * them from a UserInfo, and routes taps on three buttons. The constructor must run initView before
 * initEvent, because the event setup uses the views it finds. The type value, and whether the
 * session id parses to a special user, decide at construction which controls show; setUserInfo
 * later fills the name, avatar, distance, the country/sex/age line and the flag. The operate
 * button opens an action dialog whose choices block, clear history, open the profile or start a
 * report, each keyed by the session id.
 */
package com.netease.nim.uikit.expand.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.expand.model.IMModel;
import com.netease.nim.uikit.expand.view.activity.PairActivity;
import com.netease.nim.uikit.expand.view.activity.ReportActivity;
import com.netease.nim.uikit.expand.view.dialog.PullBlackDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.dialog.OkCancelDialog;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.NumberParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TitleOpearte implements View.OnClickListener {
    private View mView;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvDistance;
    private TextView mGenter;
    /**
     * Host context. The dialog paths cast it to FragmentActivity, and the closing paths act only
     * when it is a P2PMessageActivity.
     */
    private Context mContext;
    private ImageView mToMessage;
    private UserInfo mUserInfo;
    private String mSessionId;
    private ImageView mOpearte;
    private ImageView mClose;
    private int mType;
    private ImageView mNationalFlag;
    private ConstraintLayout mContGender;
    private TextView mOfficialAssistantTv;
    /**
     * Created on the first profile request and reused for later ones.
     */
    private LikeCheckFragment goHomePage;

    public TitleOpearte(Context context, View view, String sessionId, int type) {
        this.mContext = context;
        this.mView = view;
        this.mSessionId = sessionId;
        this.mType = type;
        initView();
        initEvent();

    }

    private void initView() {
        mIvHead = mView.findViewById(R.id.iv_head);
        mTvName = mView.findViewById(R.id.tv_name);
        mTvDistance = mView.findViewById(R.id.nim_message_activity_distance_tv);
        mGenter = mView.findViewById(R.id.tv_gender);
        mToMessage = mView.findViewById(R.id.iv_to_message);
        mOpearte = mView.findViewById(R.id.iv_opearte);
        mClose = mView.findViewById(R.id.iv_close);
        mNationalFlag = mView.findViewById(R.id.nationalflag);
        mContGender = mView.findViewById(R.id.cnt_gender);
        mOfficialAssistantTv = mView.findViewById(R.id.official_assistant_tv);

    }

    @SuppressLint("CheckResult")
    private void initEvent() {
        mToMessage.setOnClickListener(this);
        mOpearte.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Header mode: a value of 2 gives a back arrow and hides the to-match button; any other
        // value gives the close icon.
        if (mType == 2) {
            mClose.setImageResource(R.drawable.ic_black_back);
            mToMessage.setVisibility(View.GONE);

        } else {
            mClose.setImageResource(R.drawable.message_list_close);
        }
        // The session id is parsed to a number. For users FormatUtils flags as special, the
        // operate button and gender block are hidden and the official assistant label is shown
        // instead.
        if (FormatUtils.isSpecialUser(NumberParser.parseLong(mSessionId))) {
            mOpearte.setVisibility(View.GONE);
            mContGender.setVisibility(View.GONE);
            mOfficialAssistantTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param userInfo 设置用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        // Expects a non-null userInfo. It is kept so the profile action can tell that user data
        // has arrived.
        mUserInfo = userInfo;
        mTvName.setText(mUserInfo.getNick());
        ImageLoader.loadImage(mContext, mUserInfo.getAvatar(), mIvHead);
        // The distance row is shown only when the combined online/distance text is non-empty.
        if (!TextUtils.isEmpty(mUserInfo.getOnlineAndDistance())) {
            mTvDistance.setVisibility(View.VISIBLE);
            mTvDistance.setText(mUserInfo.getOnlineAndDistance());
        } else {
            mTvDistance.setVisibility(View.GONE);
        }

        String age = mUserInfo.getAge();
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(age);
        // Age is appended only when it is all digits and not "0": "25" gives country/sex/25, while
        // "0" or "abc" give just country/sex.
        if (!isNum.matches() || "0".equals(age)) {

            mGenter.setText(mUserInfo.getCountry() + "/" + mUserInfo.getSex());
        } else {

            mGenter.setText(mUserInfo.getCountry() + "/" + mUserInfo.getSex() + "/" + age);
        }

        ImageLoader.loadImage(mContext, mUserInfo.getNationalFlag(), mNationalFlag);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mOpearte.getId()) {


            // Every choice in this dialog acts on mSessionId, the P2P session id of this chat.
            new PullBlackDialog().setOnDialogItemClickListener(new PullBlackDialog.OnDialogItemClickListener() {
                @Override
                public void onBlack() {
                    // Blocking first asks for confirmation, with a fixed message and localized OK
                    // and cancel labels.
                    OkCancelDialog dialogFinish = OkCancelDialog.newInstance("\u62c9\u9ed1\u540e\u4f60\u5c06\u4e0d\u518d\u6536\u5230\u5bf9\u65b9\u7684\u6d88\u606f,\u5e76\u4e14\u4f60\u4eec\u4e92\u76f8\u770b\u4e0d\u5230\u5bf9\u65b9\u7684\u4e3b\u9875", BasicConfig.INSTANCE.getAppContext().getText(R.string.ok).toString(), BasicConfig.INSTANCE.getAppContext().getText(R.string.cancel).toString());
                    dialogFinish.setListener(new OkCancelDialog.OkCancelListener() {
                        @Override
                        public void onCancel() {
                            dialogFinish.dismiss();
                        }

                        @Override
                        public void onOk() {
                            // Blocks on two sides: in the IM SDK blacklist, and through the server
                            // call below between the current uid and the peer. The server result
                            // is not observed.
                            NIMClient.getService(FriendService.class)
                                    .addToBlackList(mSessionId);

                            IMModel.getInstance().blacklist(UserSession.getInstance().getUid(), NumberParser.parseLong(mSessionId)).subscribe();

                            //关闭聊天页面
                            finish();

                        }
                    });
                    dialogFinish.show(((FragmentActivity) mContext), null);
                }

                @Override
                public void deleteMessages() {
                    // Clears the stored P2P history, then notifies the message list panel so the
                    // displayed list for this session is cleared too.
                    NIMClient.getService(MsgService.class)
                            .clearChattingHistory(mSessionId, SessionTypeEnum.P2P);
                    MessageListPanelHelper.getInstance().notifyClearMessages(mSessionId);
                }

                @Override
                public void toPersonCenter() {


                    // Does nothing until setUserInfo has run.
                    if (mUserInfo != null) {
                        if (goHomePage == null) {
                            goHomePage = new LikeCheckFragment();
                        }
                        goHomePage.checkLikeAndOpenHomePage(mContext, NumberParser.parseLong(mSessionId));
                    }
                }

                @Override
                public void report() {
                    // Opens the report page in report mode (type 1) for this user, with zero for
                    // the comment, dynamic and report-type values.
                    ReportActivity.start(mContext, NumberParser.parseLong(mSessionId), 1, 0, 0, 0);

                }
            }).show(((FragmentActivity) mContext), null);


        } else if (view.getId() == mToMessage.getId()) {
            mContext.startActivity(new Intent(mContext, PairActivity.class));
            //如果从聊天页跳转到匹配页 则finish聊天页
            finish();
        } else if (view.getId() == mClose.getId()) {
            //关闭Activity
            if (mContext instanceof P2PMessageActivity) {

                finish();
            }
        }
    }

    /**
     * Closes through onBackPressed rather than finish, so the chat activity's own back handling
     * runs. For any other host it does nothing.
     */
    private void finish() {
        if (mContext instanceof P2PMessageActivity) {
            ((P2PMessageActivity) mContext).onBackPressed();
        }
    }
}
