/*
 * Lets the user check up to ten tags from a list loaded for a source id, filter that list by typed
 * text, and add a new tag by name. The presenter delivers data through showTags, onTagAdded and
 * onTagRemoved. Each toggle or addition updates selectedCount, the checkedTags and editTags change
 * lists, and the tag count kept on the session's UserInfo. selectedCount starts at zero and is
 * seeded from the loaded tags' check flags only after a 150 ms timer, so toggles made before that
 * are counted on top.
 */
package com.evveza.personal.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evveza.personal.R;
import com.evveza.personal.presenter.SelectTagPressenter;
import com.evveza.personal.view.adapter.SelectTagAdapter;
import com.evveza.personal.view.bean.EditTag;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.SelectTagView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.xchat_android_library.ActivityHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
@CreatePresenter(SelectTagPressenter.class)
public class SelectTagActivity extends BaseMvpActivity<SelectTagView, SelectTagPressenter> implements View.OnClickListener, SelectTagView {

    private EditText searchInput;
    private ConstraintLayout addTagLayout;
    private LinearLayout addTagContainer;
    private ImageView postTagButton;
    private RecyclerView tagList;
    private EditText postTagInput;
    private SelectTagAdapter tagAdapter;
    private View background;
    /**
     * Read from the "mId" extra, default 0, and passed to both the initial load and the
     * add-by-name request.
     */
    private long tagSourceId;
    private String title;
    private UserInfo userInfo;
    private int position;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Number of checked tags; onTagClicked keeps it at ten or less.
     */
    private int selectedCount;
    /**
     * Full unfiltered list; the search filter always builds its results from this.
     */
    private List<Tag> tags = new ArrayList<>();
    /**
     * Each touched tag once, moved to the end on every toggle, whether it ended checked or
     * unchecked.
     */
    private List<Tag> checkedTags = new ArrayList<>();
    /**
     * One entry is appended per toggle or addition, so a tag toggled twice appears twice, first
     * with flag 1 and then with flag 2.
     */
    private List<EditTag> editTags = new ArrayList<>();

    public static void start(Activity context, long mId, int requestCode, String title, int position) {
        Intent intent = new Intent(context, SelectTagActivity.class);
        intent.putExtra("mId", mId);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        ActivityHelper.init(this);
        tagSourceId = getIntent().getLongExtra("mId", 0);
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", -1);
        // The session's user object is modified in place by updateTagCount.
        userInfo = UserSession.getInstance().getUser();
        initViews();
        titleView.setText(title);
        initAdapter();
        getMvpPresenter().loadTags(tagSourceId);

    }

    private void initAdapter() {
        tagAdapter = new SelectTagAdapter(R.layout.item_select_tag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        tagList.setLayoutManager(layoutManager);
        tagList.setAdapter(tagAdapter);
        // The lambda's position parameter is the adapter row, not the position field read from the
        // intent.
        tagAdapter.setOnItemClickListener((adapter, view, position) -> onTagClicked(adapter, view, position));
    }

    private void onTagClicked(BaseQuickAdapter adapter, View view, int position) {
        Tag tag = (Tag) adapter.getItem(position);
        tag.setCheck(tag.isCheck() ? false : true);
        if (tag.isCheck()){
            selectedCount++;
        } else {
            selectedCount--;
        }
        // Example: with ten checked, checking another raises the count to 11, so the count returns
        // to 10, the tag is unchecked again, a toast shows, and nothing is recorded. Unchecking
        // can never reach this branch.
        if (selectedCount > 10){
            selectedCount--;
            tag.setCheck(tag.isCheck() ? false : true);
            toast(R.string.tag_over);
            return;
        }
        // Remove then add keeps a single entry per tag, as far as Tag equality allows, and moves
        // it to the end.
        checkedTags.remove(tag);
        checkedTags.add(tag);
        updateTagCount(tag.isCheck());
        EditTag editTag = new EditTag();
        // Flag 1 records a check, 2 an uncheck.
        editTag.setCheckFlag(tag.isCheck() ? 1 : 2);
        editTag.setId(tag.getId());
        editTag.setType(tag.getType());
        editTag.setUid(UserSession.getInstance().getUid());
        editTags.add(editTag);
        adapter.notifyItemChanged(position);
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        addTagLayout = (ConstraintLayout) findViewById(R.id.cnt_add_tag);
        tagList = (RecyclerView) findViewById(R.id.rv_tag);
        addTagContainer = (LinearLayout) findViewById(R.id.cont_tag_add);
        postTagButton = (ImageView) findViewById(R.id.iv_post_tag);
        postTagInput = (EditText) findViewById(R.id.et_post_tag);
        background = findViewById(R.id.bg);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        addTagLayout.setOnClickListener(this);
        postTagButton.setOnClickListener(this);
        background.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(searchWatcher);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing before the tags have loaded leaves the list untouched.
            if (tags == null || tags.isEmpty()) return;
            List<Tag> searchTags = new ArrayList<>();
            for (Tag tag : tags){
                // The match is case-sensitive, and empty text matches every tag, so clearing the
                // field restores the full list.
                if (tag.getName().contains(editable)){
                    searchTags.add(tag);
                }
            }
            // The filtered list holds the same Tag objects as tags, so toggles made while
            // filtering still show in the full list.
            tagAdapter.setNewData(searchTags);
        }
    };

    @Override
    public void onEmptyResult() {
    }

    @Override
    public void showTags(List<Tag> tagList) {
        tagAdapter.setNewData(tagList);
        tags.clear();
        tags.addAll(tagList);
        // Runs on an io thread and delivers on the main thread, where selectedCount is also
        // changed by clicks.
        Single.timer(150, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        countChecked(tagList, aLong);
                    }
                });
    }

    private void countChecked(List tagList, Long aLong) throws Exception {
        for (Tag tag : (List<Tag>)tagList){
            if (tag.isCheck()){
                selectedCount++;
            }
        }
    }

    @Override
    public void onTagAdded(Tag tag) {
        // Clearing the field lets the next tag be typed straight away.
        postTagInput.setText("");
        tags.add(tag);
        checkedTags.add(tag);
        // The adapter receives the tags field itself, which drops any active search filter.
        tagAdapter.setNewData(tags);
        // The count rises by one without the ten-tag cap, while the EditTag flag below follows the
        // tag's own check state.
        selectedCount++;
        EditTag editTag = new EditTag();
        editTag.setCheckFlag(tag.isCheck() ? 1 : 2);
        editTag.setId(tag.getId());
        editTag.setType(tag.getType());
        editTag.setUid(UserSession.getInstance().getUid());
        editTags.add(editTag);
        updateTagCount(true);
    }

    @Override
    public void onTagRemoved() {
        // Only the session count changes; selectedCount and the change lists stay as they are.
        updateTagCount(false);
    }

    private void updateTagCount(boolean isAdd) {
        // Example: a stored count of 3 becomes 4 when isAdd is true and 2 when it is false.
        userInfo.getInitAfterLoginInfo().setTagCount(userInfo.getInitAfterLoginInfo().getTagCount() + (isAdd ? 1 : -1));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == addTagLayout.getId()){
            // Opens the add panel with the keyboard; the background view is shown as a layer that
            // closes it when tapped.
            postTagInput.setFocusableInTouchMode(true);
            postTagInput.requestFocus();
            addTagContainer.setVisibility(View.VISIBLE);
            com.yizhuan.xchat_android_library.utils.keyboard.KeyboardHelper.showKeyboard(this, postTagInput);
            background.setVisibility(View.VISIBLE);
        } else if (view.getId() == background.getId()){
            hideIME(postTagInput);
            background.setVisibility(View.GONE);
            addTagContainer.setVisibility(View.GONE);
        } else if (view.getId() == postTagButton.getId()){
            // Blank or whitespace-only input shows a toast and sends no request.
            if (TextUtils.isEmpty(postTagInput.getText().toString().trim())){
                toast("");
                return;
            }
            getMvpPresenter().loadTagsByName(postTagInput.getText().toString().trim(), tagSourceId);

        } else if (view.getId() == backButton.getId()){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
