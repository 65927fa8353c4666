/*
 * Full-screen horizontal pager of photo URLs that snaps one photo per page and shows an "n /
 * total" counter. Callers launch it with start, or with startForResult using request code 20. The
 * intent carries the list, the starting index and a delete flag. The adapter is given the same
 * list object held in photoUrls, so deleting an entry updates both. Tapping a photo, pressing
 * back, or deleting the last photo all finish with RESULT_OK and the possibly shortened list under
 * "imgUrlList".
 */
package com.dravaren.common.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.yizhuan.common.R;

import java.util.ArrayList;

public class PreviewPhotoActivity extends BaseMvpActivity {

    /**
     * This list is shared with the adapter and is returned in the result when the activity
     * finishes.
     */
    private ArrayList<String> photoUrls;

    public static void start(Context context, ArrayList<String> lists, int currentPosition) {
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra("currentPosition", currentPosition);
        intent.putStringArrayListExtra("imgUrlList", lists);
        context.startActivity(intent);
    }

    /**
     * Unlike start, this passes the delete flag and waits for the edited list. Callers should
     * match request code 20.
     */
    public static void startForResult(Activity context, ArrayList<String> lists, int currentPosition, boolean delete) {
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra("currentPosition", currentPosition);
        intent.putStringArrayListExtra("imgUrlList", lists);
        intent.putExtra("delete",delete);
        context.startActivityForResult(intent, 20);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);

        photoUrls = getIntent().getStringArrayListExtra("imgUrlList");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        boolean showDelete = getIntent().getBooleanExtra("delete",false);
        RecyclerView rvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        final TextView mTvPictureNum = findViewById(R.id.picture_num_tv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);

        PagerSnapHelper helper = new PagerSnapHelper() {
            @Override public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // The counter is updated from the snap target at the moment a fling is resolved,
                // not after scrolling settles.
                int postion = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // A target past the end is clamped to the last page, so with 5 photos a target of
                // 5 shows "5 / 5".
                if (postion >= photoUrls.size()) {
                    mTvPictureNum.setText(photoUrls.size() + " / " + photoUrls.size());
                } else {
                    mTvPictureNum.setText(postion + 1 + " / " + photoUrls.size());
                }
                return postion;
            }
        };
        rvPhoto.setLayoutManager(linearLayoutManager);
        helper.attachToRecyclerView(rvPhoto);

        PhotoAdapter photoAdapter = new PhotoAdapter(R.layout.item_photo, photoUrls,context,showDelete);
        photoAdapter.setOnItemChildClickListener(((adapter,view,position) -> onChildClick(photoAdapter,adapter,view,position)));
        rvPhoto.setAdapter(photoAdapter);
        // The position is zero-based and the counter is one-based, so currentPosition 2 of 5 shows
        // "3 / 5" on the line below.
        rvPhoto.scrollToPosition(currentPosition);
        // With exactly one photo, the counter is hidden.
        if (photoUrls != null && photoUrls.size() == 1) {
            mTvPictureNum.setVisibility(View.GONE);
        } else {
            mTvPictureNum.setVisibility(View.VISIBLE);
            mTvPictureNum.setText(currentPosition + 1 + " / " + photoUrls.size());
        }
    }

    private void onChildClick(PhotoAdapter photoAdapter,BaseQuickAdapter adapter, View view, int position) {

        if(view.getId() == R.id.iv_photo){
            finishWithResult();
        }else if (view.getId() == R.id.tv_delete) {
            // This removes the entry from the list the adapter also holds, so the adapter's data
            // shrinks too.
            photoUrls.remove(position);
            if (photoUrls.isEmpty()) {
                finishWithResult();
            } else {
                photoAdapter.notifyDataSetChanged();
                // The pager now shows the next photo, or the new last one.
                ((TextView) findViewById(R.id.picture_num_tv)).setText(Math.min(position, photoUrls.size() - 1) + 1 + " / " + photoUrls.size());
            }
        }
    }

    /**
     * Every exit reports RESULT_OK with the current list, even when nothing was deleted.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("imgUrlList", photoUrls);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
