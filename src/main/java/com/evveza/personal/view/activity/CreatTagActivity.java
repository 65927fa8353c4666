/*
 * Collects a tag name for a target id and returns the tag the presenter creates to the calling
 * screen. The id arrives as the id extra; a commit tap sends the trimmed text to the presenter,
 * and showChildTag hands the result back under RESULT_CODE_TAG_CREATED before finishing.
 */
package com.evveza.personal.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.personal.R;
import com.evveza.personal.presenter.CreateTagPresenter;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.ChildTagView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.utils.SafeTextInputFilter;
import com.dravaren.common.widget.TitleBar;

@CreatePresenter(CreateTagPresenter.class)
public class CreatTagActivity extends BaseMvpActivity<ChildTagView, CreateTagPresenter> implements View.OnClickListener, ChildTagView {
    /**
     * CheckTagActivity compares the result code against this value before it reads the tag extra.
     */
    public static int RESULT_CODE_TAG_CREATED = 101;
    private EditText etTag;
    private TextView tvCommit;
    private long targetId;

    public static void start(Activity activity, int requestCode, long targetId) {
        Intent intent = new Intent(activity, CreatTagActivity.class);
        intent.putExtra("id", targetId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creattag);
        targetId = getIntent().getLongExtra("id", 0);
        etTag = (EditText) findViewById(R.id.et_tag);
        etTag.setOnKeyListener(null);
        etTag.setEllipsize(TextUtils.TruncateAt.END);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        // setFilters replaces any filters the layout set on the field, leaving this single filter.
        etTag.setFilters(new InputFilter[]{new SafeTextInputFilter(15, 6)});
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.ic_black_back);
        titleBar.setTitle(R.string.person_creat_tag);
    }

    @Override
    public void showChildTag(Tag.ChrildTag tag) {
        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        // The tag goes back under the tag key, which CheckTagActivity reads in onActivityResult.
        setResult(RESULT_CODE_TAG_CREATED, intent);
        finish();
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvCommit.getId()) {
            // Blank or whitespace-only input is ignored, so no request is sent and the screen
            // stays open; the text is trimmed again for the call.
            if (!TextUtils.isEmpty(etTag.getText().toString().trim())) {
                getMvpPresenter().createTag(etTag.getText().toString().trim(), targetId);
            }
        }
    }
}
