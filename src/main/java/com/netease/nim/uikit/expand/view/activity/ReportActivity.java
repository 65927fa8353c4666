/*
 * Form screen with two modes chosen by the mType extra: 1 files a report against a user, and any
 * other value sends plain feedback. It collects text, picked images and, in report mode, a report
 * type chosen from a list the presenter loads on creation. The images list is kept ending with an
 * empty placeholder that the grid shows as the add tile, so adding inserts before it and
 * submitting drops it. Submit validates according to the mode and hands the data to
 * ReportPresenter, whose success callback closes the page. Backing out with text or images entered
 * asks for confirmation first.
 */
package com.netease.nim.uikit.expand.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.expand.bean.ReportType;
import com.netease.nim.uikit.expand.presenter.ReportPresenter;
import com.netease.nim.uikit.expand.utils.Glide4Engine;
import com.netease.nim.uikit.expand.view.IReportView;
import com.netease.nim.uikit.expand.view.adapter.ImageAdapter;
import com.netease.nim.uikit.expand.view.adapter.ReportAdapter;
import com.netease.nim.uikit.expand.view.widge.MyGridLayoutManager;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.dialog.OkCancelDialog;
import com.dravaren.common.utils.ClickUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报页面
 */
@CreatePresenter(ReportPresenter.class)
public class ReportActivity extends BaseMvpActivity<IReportView, ReportPresenter> implements View.OnClickListener, IReportView {
    private TextView mTripView;
    // 2只有意见反馈
    private int mType;
    private TextView mCommit;
    /**
     * Picked image paths, followed by one empty placeholder entry that the adapter renders as the
     * add tile.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Copy of images without the placeholder, rebuilt on each submit.
     */
    private List<String> imagesList = new ArrayList<>();
    private RecyclerView rvImage;
    private ImageAdapter imageAdapter;
    private static final int REQUEST_CODE_CHOOSE = 23;
    private long mToUid;
    private EditText mEdtext;
    private List<ReportType> reportList = new ArrayList<>();
    private long mCommentId;
    private TextView mTextNum;
    private long mDynamicId;
    private String mBarrageId;
    /**
     * Value of the chosen ReportType, sent with the report; it stays 0 until an item is picked.
     */
    private int mReportContenType;
    private RecyclerView mRvReport;
    private ReportAdapter mAdapter;
    private ImageView mIvArrow;
    private ConstraintLayout cntReportType;
    private TextView mTvType;
    /**
     * The reportType extra, passed to the report request unchanged.
     */
    private int mReportType;

    /**
     * Launches the page with the extras that onCreate reads. TitleOpearte passes type 1 with zero
     * comment, dynamic and report-type values.
     */
    public static void start(Context context, long uid, int type, long toCommentId, long dynamicId, int reportType) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("mToUid", uid);
        intent.putExtra("mType", type);
        intent.putExtra("toCommentId", toCommentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", reportType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_report);
        initView();
        // The placeholder goes in before the adapter is built, so the grid starts with only the
        // add tile.
        images.add("");
        initImageAdapter();
        mToUid = getIntent().getLongExtra("mToUid", 0L);
        // A missing type defaults to 2, which is feedback mode.
        mType = getIntent().getIntExtra("mType", 2);
        mCommentId = getIntent().getLongExtra("toCommentId", 0);
        mDynamicId = getIntent().getLongExtra("dynamicId", 0);
        mBarrageId = getIntent().getStringExtra("barrageId");
        mReportType = getIntent().getIntExtra("reportType", 0);
        // Loads report types for the current uid. Results arrive in getTypeSuccess, which appends
        // them to reportList.
        getMvpPresenter().getType(UserSession.getInstance().getUid(), 0);

        iniAdapter();

        // Report mode shows the tip and the type selector. Feedback mode hides both, changes the
        // title and back icon, and sets a feedback hint.
        if (mType == 1) {
            mTripView.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(getResources().getString(R.string.report));
            cntReportType.setVisibility(View.VISIBLE);
        } else {

            mTripView.setVisibility(View.GONE);
            mTitleBar.setTitle(getResources().getString(R.string.feedback_an_help));
            mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
            mEdtext.setHint(getResources().getString(R.string.thanks_for_your_feedback));
            cntReportType.setVisibility(View.GONE);

        }
    }

    private void iniAdapter() {
        mAdapter = new ReportAdapter(R.layout.item_report, reportList);

        mRvReport.setLayoutManager(new LinearLayoutManager(this));

        mRvReport.setAdapter(mAdapter);

        // Picking a type shows its name, collapses the list and records its value for submission.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ReportType reportType = mAdapter.getData().get(position);
            mTvType.setText(reportType.getName());
            mIvArrow.setImageResource(R.drawable.repor_arrow_bootom);
            mRvReport.setVisibility(View.GONE);
            mReportContenType = reportType.getValue();
        });
    }

    private void initView() {
        initStatusBar();
        rvImage = findViewById(R.id.rv_image);
        mTripView = findViewById(R.id.tv_trip);
        mCommit = findViewById(R.id.tv_commit);
        mEdtext = findViewById(R.id.et_text);

        mTextNum = findViewById(R.id.tv_other_num);
        mCommit.setOnClickListener(this);


        mTvType = findViewById(R.id.tv_report_type);
        mRvReport = findViewById(R.id.rv_report);
        mIvArrow = findViewById(R.id.iv_arrow);
        cntReportType = findViewById(R.id.report_type);
        cntReportType.setOnClickListener(this);
        mEdtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows how many of 500 characters are left: 120 typed gives 380.
                int length = 500 - editable.toString().length();
                mTextNum.setText(length + "");
            }
        });


    }

    /**
     * 配置图片Adapter
     */
    private void initImageAdapter() {
        // Three-column grid with scrolling turned off.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        gridLayoutManager.setScrollEnabled(false);
        rvImage.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAdapter(R.layout.item_image);
        imageAdapter.setNewData(images);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the empty add tile opens the picker, and only while the item count is under 7.
            // The picker may select 7 minus the count, so with only the tile it allows 6, and with
            // 3 images plus the tile it allows 3.
            if (TextUtils.isEmpty(imageAdapter.getItem(position)) && imageAdapter.getItemCount() < 7) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .theme(R.style.Matisse_Dracula)
                        .capture(false)
                        .maxSelectable(7 - imageAdapter.getItemCount())
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .imageEngine(new Glide4Engine())
                        .forResult(REQUEST_CODE_CHOOSE);

            }
        });


        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                // Removes the tapped image. When only the placeholder is left in report mode, the
                // tip shows again.
                images.remove(position);

                if (images.size() == 1 && mType == 1) {
                    mTripView.setVisibility(View.VISIBLE);
                }

                imageAdapter.notifyItemRemoved(position);

            }
        });
        rvImage.setAdapter(imageAdapter);


    }

    @Override
    public void success() {

        finish();

        toast(R.string.successful_submission);
    }

    @Override
    public void getTypeSuccess(List<ReportType> data) {
        // The adapter was built on reportList, so the loaded types are appended to that list
        // before the adapter is refreshed.
        reportList.addAll(data);
        mAdapter.replaceData(reportList);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_commit) {
            // Rapid repeated taps are ignored, so one tap sends only one request.
            if (ClickUtils.isFastClick()) {
                return;
            }
            imagesList.clear();
            imagesList.addAll(images);

            // Drops the last entry, the placeholder, leaving only real image paths.
            imagesList.remove(imagesList.size() - 1);

            String trim = mEdtext.getText().toString().trim();
            if (mType == 1) {

                String trim1 = mTvType.getText().toString().trim();
                // A blank label, or the default prompt text, means no type was picked. The checks
                // run in order: type, then text, then at least one image.
                if (TextUtils.isEmpty(trim1) || trim1.equals(getResources().getString(R.string.report_type))) {
                    toast(R.string.report_type_toast);
                } else if (TextUtils.isEmpty(trim)) {
                    toast(R.string.report_content_toast);
                } else if (imagesList.size() == 0) {

                    toast(R.string.report_img_toast);
                } else {

                    getMvpPresenter().postReport(UserSession.getInstance().getUid(), mToUid, trim, imagesList, mReportContenType, mCommentId, mDynamicId, mBarrageId, mReportType);
                }
            } else {
                // Feedback needs only text; images are optional.
                if (TextUtils.isEmpty(trim)) {
                    toast(R.string.suggested_content_toast);
                } else {

                    getMvpPresenter().postAdvice(UserSession.getInstance().getUid(), trim, imagesList);
                }
            }


        } else if (view.getId() == cntReportType.getId()) {

            // Tapping the header toggles the type list open or closed and swaps the arrow to
            // match.
            if (mRvReport.getVisibility() != View.VISIBLE) {
                mRvReport.setVisibility(View.VISIBLE);
                mIvArrow.setImageResource(R.drawable.repor_arrow_up);
            } else {
                mRvReport.setVisibility(View.GONE);
                mIvArrow.setImageResource(R.drawable.repor_arrow_bootom);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on an empty list, since the insertion below uses size - 1 as its index.
        if (images.size() == 0) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Inserts the picked paths before the placeholder so it stays last: [a, ""] plus [b,
            // c] becomes [a, b, c, ""].
            images.addAll(images.size() - 1, Matisse.obtainPathResult(data));
            if (images.size() > 1) {
                mTripView.setVisibility(View.GONE);
            }
            imageAdapter.setNewData(images);

        }
    }

    @Override
    public void onBackPressed() {
        // Closes at once when the text is blank and only the placeholder remains; otherwise it
        // asks before discarding.
        if (TextUtils.isEmpty(mEdtext.getText().toString().trim()) && images.size() <= 1) {
            super.onBackPressed();//关闭页面
        } else {
            OkCancelDialog dialogFinish = OkCancelDialog.newInstance(BasicConfig.INSTANCE.getAppContext().getText(R.string.your_content_won_it).toString(), BasicConfig.INSTANCE.getAppContext().getText(R.string.ok).toString(), BasicConfig.INSTANCE.getAppContext().getText(R.string.cancel).toString());
            dialogFinish.setListener(new OkCancelDialog.OkCancelListener() {
                @Override
                public void onCancel() {
                    dialogFinish.dismiss();
                }

                @Override
                public void onOk() {
                    // Calls the superclass directly, because calling this override would show the
                    // dialog again.
                    ReportActivity.super.onBackPressed();//关闭页面
                }
            });
            dialogFinish.show(this, null);
        }
    }
}
