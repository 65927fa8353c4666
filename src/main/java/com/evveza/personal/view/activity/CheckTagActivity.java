/*
 * Lets the user check up to ten tags for a target id, create new tags and report the choice when
 * leaving. start passes a target id, a title and a caller position; onCreate reads them and asks
 * the presenter for tags, which arrive through showTags. Each grid tap flips a tag's check flag,
 * keeps checkedTags in step and tells the presenter. On back, the caller position, checkedTags and
 * editTags are posted on RxBus as a TagSelection, and a tag made in CreatTagActivity comes back
 * through onActivityResult.
 */
package com.evveza.personal.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evveza.personal.R;
import com.evveza.personal.TagSelection;
import com.evveza.personal.presenter.CheckTagPressenter;
import com.evveza.personal.view.adapter.CheckTagAdapter;
import com.evveza.personal.view.bean.EditTag;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.widght.CheckTagView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.bus.RxBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@CreatePresenter(CheckTagPressenter.class)
public class CheckTagActivity extends BaseMvpActivity<CheckTagView, CheckTagPressenter>
        implements View.OnClickListener, CheckTagView {

    /**
     * Request code for CreatTagActivity; onActivityResult only reacts to results that come back
     * under this code.
     */
    public static int REQUEST_CODE_CREATE_TAG = 100;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCreateTag;
    private int position;
    private long tagId;
    private String title;
    private GridView gridView;
    private CheckTagAdapter tagAdapter;
    private ConstraintLayout checkTagLayout;
    /**
     * tags is the list the click handler indexes into and is given to the adapter at construction;
     * checkedTags holds the same tag objects that are currently checked.
     */
    private List<Tag.ChrildTag> tags = new ArrayList<>();
    private List<Tag.ChrildTag> checkedTags = new ArrayList<>();
    private List<EditTag> editTags = new ArrayList<>();
    private HashSet<Integer> checkedPositions = new HashSet<>();

    public static void start(Activity activity, long targetId, int requestCode, String title, int position) {
        Intent intent = new Intent(activity, CheckTagActivity.class);
        intent.putExtra("mId", targetId);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checktag);
        tagId = getIntent().getLongExtra("mId", 0);
        title = getIntent().getStringExtra("title");
        // -1 is used when the caller sent no position; the value is only passed back in the
        // TagSelection posted on back.
        position = getIntent().getIntExtra("position", -1);

        initViews();
        tvTitle.setText(title);
        getMvpPresenter().loadTags(tagId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void initViews() {
        initStatusBar();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCreateTag = (TextView) findViewById(R.id.tv_creat_tag);
        checkTagLayout = (ConstraintLayout) findViewById(R.id.check_tag_cl);
        ivBack.setOnClickListener(this);
        tvCreateTag.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.activity_checktag_gv);
        // Three columns, so the tag at position 4 sits in the second row, second column.
        gridView.setNumColumns(3);
        tagAdapter = new CheckTagAdapter(CheckTagActivity.this, tags);
        gridView.setAdapter(tagAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tags.get(position).isCheck()) {
                    tags.get(position).setCheck(false);
                    checkedTags.remove(tags.get(position));
                } else {
                    // The limit is checked before adding: with 9 tags checked the size is 9, so a
                    // tenth is allowed, and with 10 checked an eleventh is refused with a toast
                    // and no presenter call.
                    if (checkedTags.size() > 9) {
                        toast(R.string.tag_over);
                        return;
                    }
                    tags.get(position).setCheck(true);
                    checkedTags.add(tags.get(position));
                }
                // Action 1 reports a newly checked tag and 2 an unchecked one, read from the flag
                // just flipped above.
                getMvpPresenter().selectTag(tags.get(position).isCheck() ? 1 : 2,
                        tags.get(position).getId(), tags.get(position).getType(), tags.get(position), position);

                tagAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void showTags(List<Tag.ChrildTag> list) {
        // The tag list is replaced as a whole, while checkedTags is only appended to with the
        // loaded tags that are already flagged as checked.
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        tagAdapter.setTags(list);
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).isCheck()) {
                    checkedTags.add(list.get(i));
                }
            }
        } else {
            // A null or empty result makes the check_tag_cl layout visible; otherwise its
            // visibility is left unchanged.
            checkTagLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateTagCount(boolean isCheck) {
        UserInfo userInfo = UserSession.getInstance().getUser();
        // The count changes only when the session user has login info; each call moves it by one,
        // up for a check and down for an uncheck.
        if (userInfo.getInitAfterLoginInfo() != null) {
            userInfo.getInitAfterLoginInfo().setTagCount(userInfo.getInitAfterLoginInfo().getTagCount() + (isCheck ? 1 : -1));
        }
    }

    @Override
    public void onTagChecked(Tag.ChrildTag tag, boolean checked) {
        updateTagCount(checked);
    }

    @Override
    public void onTagsCleared() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ivBack.getId()) {
            onBackPressed();
        } else if (view.getId() == tvCreateTag.getId()) {
            umAnalyticsEvent("Mcreate_tag");
            CreatTagActivity.start(CheckTagActivity.this, REQUEST_CODE_CREATE_TAG, tagId);
        }
    }

    @Override
    public void onTagPositionChanged(Tag.ChrildTag newTag, int position) {
    }

    @Override
    public void onBackPressed() {
        List<Tag.ChrildTag> checkedTagList = new ArrayList<>();
        for (Integer position : checkedPositions) {
            checkedTagList.add(tags.get(position));
        }
        // Posted before super.onBackPressed so listeners get the selection as this screen
        // finishes; position here is the field read from the intent.
        RxBus.get().post(new TagSelection(position, checkedTags, editTags));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_TAG) {
            if (CreatTagActivity.RESULT_CODE_TAG_CREATED == resultCode) {
                // The tag is read as a serializable extra under the key CreatTagActivity uses, and
                // inserted at index 0 so the new tag shows first in the grid.
                Tag.ChrildTag tag = (Tag.ChrildTag) data.getSerializableExtra("tag");
                tags.add(0, tag);
                tagAdapter.setTags(tags);
            }
        }
    }
}
