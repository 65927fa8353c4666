/*
 * Full-screen dialog that shows two avatars and a text with the other user's name, plays an
 * entrance animation, and lets the user send a P2P text message to that user, either by tapping a
 * shortcut phrase or by typing in a reply box with an emoji picker. newInstance packs the avatars,
 * the name and the target uid into arguments, and onFindViews reads them while it binds the views.
 * initiate loads the shortcut phrases into the adapter and tracks keyboard visibility. The Math
 * and Chat buttons forward to the OnClickListener set through setOnClickListenerr and then
 * dismiss. The host activity's soft input mode is changed on create and restored on destroy.
 */
package com.netease.nim.uikit.expand.view.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.expand.bean.ShortcutBean;
import com.netease.nim.uikit.expand.model.MatchShortcutModel;
import com.netease.nim.uikit.expand.view.adapter.MatchSuccessDialogAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.SpacesItemDecoration;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MatchSuccessDialog extends BaseMvpDialogFragment implements View.OnClickListener, IEmoticonSelectedListener {
    /**
     * Not assigned by newInstance, which returns a new local instance on each call.
     */
    private static MatchSuccessDialog dialog;
    /**
     * Soft input mode of the host activity's window before this dialog changed it; onDestroy
     * writes it back.
     */
    private int mPrevSoftInputMode;
    private ImageView mLeftAvatar;
    private ImageView mRightAvatar;
    private TextView mTvMath;
    private TextView mTvChat;
    private TextView mLikeName;
    private LinearLayout mLlReply;
    private EditText mEtReply;
    private ImageView mIvEmoji;
    private TextView mTvSend;
    private EmoticonPickerView mEmotionPickerView;
    private ConstraintLayout mRootCnt;
    /**
     * True while the emoji picker should be shown; the emoji button toggles it, and it is cleared
     * when the keyboard appears or the background is tapped.
     */
    private boolean isShowEmotionPickerView;
    /**
     * Receives OnMath and OnChat; if it is null, those buttons only dismiss.
     */
    private OnClickListener listener;
    /**
     * Account of the other user, read from the arguments in onFindViews and sent as a string
     * session id with every P2P message.
     */
    private long toUid;
    private int mType = 1;
    /**
     * Duration in ms of each of the five entrance animators; because it is public static and not
     * final, a change also affects later dialogs.
     */
    public static int ANIMATOR_TIME = 300;

    private ImageView mCenterHeart;
    private ConstraintLayout mCntLeft;
    private ConstraintLayout mCntRight;
    private TextView mMatchSuccessTv;
    private ObjectAnimator mLeftHeartAmi;
    private ObjectAnimator mRightHeartAmi;
    private ObjectAnimator mCenterHeartAmi;
    private ObjectAnimator mMatchSuccessAmi;
    private ObjectAnimator mNameAmi;
    private MatchSuccessDialogAdapter matchSuccessDialogAdapter;
    private List<ShortcutBean> shortcutBeans;

    /**
     * The keys written here must match the getString and getLong keys read in onFindViews; the
     * arguments bundle survives fragment recreation.
     */
    public static MatchSuccessDialog newInstance(String left, String right, String name, long uId) {
        MatchSuccessDialog dialog = new MatchSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("left_avatar", left);
        bundle.putString("right_avatar", right);
        bundle.putString("like_name", name);
        bundle.putLong("toUid", uId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before the change so onDestroy can restore it; getActivity must be non-null at
        // this point.
        mPrevSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Full-screen theme with no title bar, so the dialog covers the whole activity.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity is already detached when this runs, the saved mode is not restored.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(mPrevSoftInputMode);
        }
    }

    @Override
    public int getRootLayoutId() {
        // Sets the mode again and adds ALWAYS_HIDDEN so the keyboard is not opened on show;
        // onDestroy still restores the value saved in onCreate.
        getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.pop_matched_successfully_info;
    }

    @Override
    public void onFindViews() {
        mLeftAvatar = mView.findViewById(R.id.left_avatar);
        mRightAvatar = mView.findViewById(R.id.right_avatar);
        mTvMath = mView.findViewById(R.id.tv_math);
        mTvMath.setOnClickListener(this);
        mTvChat = mView.findViewById(R.id.tv_chat);
        mTvChat.setOnClickListener(this);
        mLikeName = mView.findViewById(R.id.tv_like_name);
        mLlReply = mView.findViewById(R.id.ll_reply);
        mRootCnt = mView.findViewById(R.id.cnt_like);
        mRootCnt.setOnClickListener(this);

        // These values come from the bundle built in newInstance; if the dialog was created
        // without arguments, getArguments() is null and this line throws.
        String leftAvatr = getArguments().getString("left_avatar");
        String rightAvatr = getArguments().getString("right_avatar");
        String name = getArguments().getString("like_name");
        toUid = getArguments().getLong("toUid");
        // Both avatars are drawn with 10 dp rounded corners.
        ImageLoader.loadRoundedImageWithRadius(getContext(), leftAvatr, mLeftAvatar, 0, DensityUtils.dip2px(getContext(), 10f));
        ImageLoader.loadRoundedImageWithRadius(getContext(), rightAvatr, mRightAvatar, 0, DensityUtils.dip2px(getContext(), 10f));
        mLikeName.setText(String.format(getResources().getString(R.string.you_and_like_each_other), name));
        RecyclerView recyclerView = mView.findViewById(R.id.matched_successfully_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px(getContext(), 15f)));
        // The adapter starts with the shortcutBeans field; its list is replaced through setNewData
        // when the request in initiate succeeds.
        matchSuccessDialogAdapter = new MatchSuccessDialogAdapter(R.layout.item_match_success_express_language, shortcutBeans);
        recyclerView.setAdapter(matchSuccessDialogAdapter);
        mEtReply = mView.findViewById(R.id.et_reply);
        mIvEmoji = mView.findViewById(R.id.iv_emoji);
        mTvSend = mView.findViewById(R.id.tv_send);
        mEmotionPickerView = mView.findViewById(R.id.emoticon_picker_view);

        mIvEmoji.setOnClickListener(this);
        mTvSend.setOnClickListener(this);

        // 动画使用部分
        mCntLeft = mView.findViewById(R.id.cnt_left);
        mCntRight = mView.findViewById(R.id.cnt_right);
        mCenterHeart = mView.findViewById(R.id.iv_heart);
        mMatchSuccessTv = mView.findViewById(R.id.matched_successfully_info_tv);
        // Keeps emoticon spans and a 500-character cap in step with typing.
        mEtReply.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the changed range so afterTextChanged converts emoticon codes only in the
                // newly inserted text.
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(mContext, s, start, count);
                int cursorPosition = mEtReply.getSelectionEnd();
                // Detached while editing so the deletions and setSelection below don't re-enter
                // this watcher; it is reattached at the end.
                mEtReply.removeTextChangedListener(this);
                // 超过 500 字时从光标处向前删除
                while (s.toString().length() > 500 && cursorPosition > 0) {
                    s.delete(cursorPosition - 1, cursorPosition);
                    cursorPosition--;
                }
                mEtReply.setSelection(cursorPosition);
                mEtReply.addTextChangedListener(this);
            }
        });
        // Built while the animated views are still hidden; startAni makes them visible.
        initAmiator();

        // The entrance animation starts 600 ms after the views are bound, posted on the current
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAni();
            }
        }, 600);
    }

    @Override
    public void onSetListener() {
        // Tapping a shortcut sends its label at once as P2P text to toUid, logs "Match_quick" and
        // shows a success toast; the dialog stays open.
        matchSuccessDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (matchSuccessDialogAdapter != null) {
                    umAnalyticsEvent("Match_quick");
                    // position indexes the adapter's current list, which is the one passed to
                    // setNewData.
                    String content = matchSuccessDialogAdapter.getData().get(position).getDictLabel();
                    IMMessage imMessage = MessageBuilder.createTextMessage(toUid + "", SessionTypeEnum.P2P, content);
                    NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
                    ToastHelper.showToast(mContext, R.string.send_success);
                }
            }
        });
    }

    @Override
    public void initiate() {
        // Fetches the shortcut phrases for the current user on an io thread and delivers them on
        // the main thread; an error is ignored, leaving whatever list the adapter already holds.
        MatchShortcutModel.getInstance().getShortcut(UserSession.getInstance().getUid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<ShortcutBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<ShortcutBean> shortcutBeans) {
                matchSuccessDialogAdapter.setNewData(shortcutBeans);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        // When the keyboard appears, this hides the picker and lifts the root 20 dp so the reply
        // row stays visible. When the keyboard hides, the lift is reset.
        KeyboardUtils2.addKeyboardVisibilityListener(getActivity(), isKeyboardVisible -> {
            if (isKeyboardVisible) {
                mEmotionPickerView.setVisibility(View.INVISIBLE);
                isShowEmotionPickerView = false;
                mRootCnt.setTranslationY(-DensityUtils.dip2px(mContext, 20));
            } else {
                mRootCnt.setTranslationY(0);
                mEmotionPickerView.postDelayed(() -> mEmotionPickerView.getVisibility(), 210);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the view id with a bound field, so each listener registered in
        // onFindViews maps to one branch.
        if (view.getId() == mTvMath.getId()) {
            if (listener != null) {
                listener.OnMath();
            }
            dismiss();
        } else if (view.getId() == mTvChat.getId()) {
            if (listener != null) {
                listener.OnChat();
            }
            dismiss();
        } else if (view.getId() == mIvEmoji.getId()) {
            if (isShowEmotionPickerView) {
                isShowEmotionPickerView = false;
                mEmotionPickerView.setVisibility(View.INVISIBLE);
            } else {
                isShowEmotionPickerView = true;
                // Calls hideIME first and shows the picker 200 ms later, so the picker and the
                // keyboard don't overlap while the keyboard closes.
                hideIME(mEtReply);
                mEmotionPickerView.postDelayed(() -> {
                    mEmotionPickerView.setVisibility(View.VISIBLE);
                    mEmotionPickerView.show(MatchSuccessDialog.this);//显示表情面板
                }, 200);
            }
        } else if (view.getId() == mTvSend.getId()) {
            // The text is trimmed, so blank or whitespace-only input sends nothing and the text is
            // kept.
            String content = mEtReply.getText().toString().trim();

            if (!TextUtils.isEmpty(content)) {
                umAnalyticsEvent("Match_input");
                IMMessage imMessage = MessageBuilder.createTextMessage(toUid + "", SessionTypeEnum.P2P, content);
                NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
                // Cleared only after the send; this also runs the watcher on the now-empty text.
                mEtReply.setText("");
                ToastHelper.showToast(mContext, R.string.send_success);
            }
        } else if (view.getId() == mRootCnt.getId()) {
            // Tapping the background closes the picker, if it is shown, and hides the keyboard.
            if (isShowEmotionPickerView) {
                isShowEmotionPickerView = false;
                mEmotionPickerView.setVisibility(View.INVISIBLE);
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Must be called before Math or Chat is tapped for their callbacks to fire; the listener is
     * not stored in the arguments, so a recreated dialog has none.
     */
    public void setOnClickListenerr(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void OnMath();

        void OnChat();
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = mEtReply.getText();
        // "/DEL" is the picker's delete key; it is sent as a backspace key event so the EditText
        // deletes as it would from a keyboard.
        if (key.equals("/DEL")) {
            mEtReply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = mEtReply.getSelectionStart();
            int end = mEtReply.getSelectionEnd();
            // The selection is -1 when the EditText has none; clamping to 0 makes the key go in at
            // the start.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            // Replacing the selection fires the watcher, which turns the inserted key into an
            // emoticon span.
            mEditable.replace(start, end, key);//光标所在位置插入文字
        }
    }

    @Override
    public void onStickerSelected(String category, String name) {

    }

    private void startAni() {
        // The views become visible right before their animators start.
        mCntLeft.setVisibility(View.VISIBLE);
        mCntRight.setVisibility(View.VISIBLE);
        mCenterHeart.setVisibility(View.VISIBLE);
        mMatchSuccessTv.setVisibility(View.VISIBLE);
        mLikeName.setVisibility(View.VISIBLE);

        mLeftHeartAmi.setDuration(ANIMATOR_TIME).start();
        mRightHeartAmi.setDuration(ANIMATOR_TIME).start();
        mCenterHeartAmi.setDuration(ANIMATOR_TIME).start();
        mMatchSuccessAmi.setDuration(ANIMATOR_TIME).start();
        mNameAmi.setDuration(ANIMATOR_TIME).start();
    }

    private void initAmiator() {
        // The left card slides in from 200 dp to the left and the right card from one screen width
        // to the right; the heart, the title and the name fade in from transparent.
        mLeftHeartAmi = ObjectAnimator.ofFloat(mCntLeft, "translationX", -ScreenUtil.dip2px(200), mCntLeft.getY());
        mRightHeartAmi = ObjectAnimator.ofFloat(mCntRight, "translationX", DensityUtils.getScreenWidth(mContext),
                mCntRight.getX());
        mCenterHeartAmi = ObjectAnimator.ofFloat(mCenterHeart, "alpha", 0, 1);
        mMatchSuccessAmi = ObjectAnimator.ofFloat(mMatchSuccessTv, "alpha", 0, 1);
        mNameAmi = ObjectAnimator.ofFloat(mLikeName, "alpha", 0, 1);
    }
}
