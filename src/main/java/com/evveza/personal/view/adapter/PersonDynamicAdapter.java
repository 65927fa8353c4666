/*
 * Binds a user's posts into list rows: the text and any translation in expandable views, one media
 * block chosen by post type, like and comment counts, a delete button for the post's own author,
 * and tappable topic chips. Image posts get a nested grid RecyclerView with its own adapter, whose
 * clicks open a photo preview. Video posts fetch image metadata over HTTP to size the cover before
 * loading it. Network callbacks return through the shared handler, and a view tag keeps a late
 * response from landing in a recycled row.
 */
package com.evveza.personal.view.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.bean.ImageEntity;
import com.welnetro.dynamic.view.activity.TopicDetailsActivity;
import com.welnetro.dynamic.view.adapter.DynamicImageAdapter;
import com.evveza.personal.R;
import com.evveza.personal.view.widght.ExpandableTextView;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.photo.PreviewPhotoActivity;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.FlowLayout;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDynamicAdapter extends BaseQuickAdapter<DynamicInfo, BaseViewHolder> {
    /**
     * Expand state for the main content. It is handed to each row's ExpandableTextView together
     * with the row's adapter position, and kept apart from the translation map below.
     */
    private SparseBooleanArray expandStates = new SparseBooleanArray();
    private SparseBooleanArray translateExpandStates = new SparseBooleanArray();

    /**
     * Layout id 0 goes to the base adapter; the constructor is protected, so only this package or
     * subclasses create instances.
     */
    protected PersonDynamicAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo item) {
        bindDynamicItem(helper, item);

    }
    //绑定动态数据
    protected void bindDynamicItem(BaseViewHolder helper, DynamicInfo data) {

        // These child clicks reach the host's item-child click listener; the adapter itself acts
        // only on topic chips and image cells.
        helper.addOnClickListener(R.id.tv_translate)
                .addOnClickListener(R.id.ll_voice)
                .addOnClickListener(R.id.iv_play_video)
                .addOnClickListener(R.id.tv_favor)
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.tv_comment)
                .addOnClickListener(R.id.tv_delete);
        TextView dayText = helper.getView(R.id.item_user_dynamic_day_text);
        // The day label follows an app-wide flag, not the individual post.
        if (AppUtils.isDayTextEnabled()) {
            dayText.setVisibility(View.VISIBLE);
        } else {
            dayText.setVisibility(View.GONE);
        }
        ((TextView) helper.getView(R.id.tv_time)).setText(data.getPublishTime());
        ExpandableTextView etvContent = helper.getView(R.id.etv_content);
        etvContent.setText(data.getContent(), expandStates, helper.getAdapterPosition());
        ((TextView) helper.getView(R.id.tv_date)).setText(data.getDay());
        View viewLine = helper.getView(R.id.divider);
        ExpandableTextView etTranslateContent = helper.getView(R.id.etv_translate_content);

        // The divider and the translation are shown only for a non-empty translation. Hiding both
        // otherwise keeps a recycled row from showing another post's translation.
        if (TextUtils.isEmpty(data.getTranslateContent())) {
            viewLine.setVisibility(View.GONE);
            etTranslateContent.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            etTranslateContent.setVisibility(View.VISIBLE);
            etTranslateContent.setText(data.getTranslateContent(), translateExpandStates, helper.getAdapterPosition());
        }

        View llVocie = helper.getView(R.id.ll_voice);
        View flVideo = helper.getView(R.id.fl_video);
        RecyclerView rvImage = helper.getView(R.id.rv_image);

        // Each known type sets all three media containers, so exactly one is visible (none for
        // text). Types outside 0 to 3 change none of them.
        switch (data.getType()) {
            case 0://文本
                llVocie.setVisibility(View.GONE);
                flVideo.setVisibility(View.GONE);
                rvImage.setVisibility(View.GONE);
                break;
            case 1://语音
                llVocie.setVisibility(View.VISIBLE);
                flVideo.setVisibility(View.GONE);
                rvImage.setVisibility(View.GONE);
                ((TextView) helper.getView(R.id.tv_voice_duration)).setText(String.format("%sS", data.getVoiceLength()));
                break;
            case 2://图片
                llVocie.setVisibility(View.GONE);
                flVideo.setVisibility(View.GONE);
                rvImage.setVisibility(View.VISIBLE);
                // A fresh grid adapter is built on every bind of an image post.
                setupImageGrid(rvImage, data.getImageUrl());
                break;
            case 3://视频
                llVocie.setVisibility(View.GONE);
                flVideo.setVisibility(View.VISIBLE);
                rvImage.setVisibility(View.GONE);
                ImageView iv_cover = helper.getView(R.id.iv_video_cover);
                // Sizing and loading happen asynchronously; this call only starts the request.
                loadCoverSize(data.getCover(), iv_cover);
                break;
        }

        ((TextView) helper.getView(R.id.tv_favor)).setText(data.getLikeCount() > 0 ? String.valueOf(data.getLikeCount()) : mContext.getString(R.string.like));
        int commentCount = data.getCommentCount();
        ((TextView) helper.getView(R.id.tv_comment)).setText(commentCount > 0 ? String.valueOf(commentCount) : mContext.getString(R.string.comment));
        // Delete is visible only when the post's uid equals the logged-in uid from UserSession.
        helper.getView(R.id.tv_delete).setVisibility(data.getUid() == UserSession.getInstance().getUid() ? View.VISIBLE : View.GONE);

        //创建动态的时候带topic
        FlowLayout flowLayout = helper.getView(R.id.item_user_dynamic_topic_fl);
        //动态布局Layout参数

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixels, not dp, and this single params object is shared by
        // every chip in the row.
        layoutParams.setMargins(10, 5, 10, 5);
        final List<DynamicInfo.DynamicTopicVosBean> topics = data.getDynamicTopicVos();
        if (flowLayout != null) {
            // Clearing first stops chips from a previous bind from piling up on a recycled row.
            flowLayout.removeAllViews();
        }
        if (topics != null && topics.size() > 0) {
            for (int i = 0, size = topics.size(); i < size; i++) {
                TextView textView = new TextView(mContext);
                textView.setText(topics.get(i).getTopicName());
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(15, 10, 15, 10);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(Color.parseColor("#2C8D7D"));
                textView.setTextSize(12.0f);
                flowLayout.addView(textView);
                // The loop index is copied into an effectively final local so the click listener
                // can capture it; the listener reads its topic from the list that was bound at
                // this time.
                int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicInfo.DynamicTopicVosBean topicBean = topics.get(finalI);
                        long topicId = topicBean.getTopicId();
                        Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                        // NEW_TASK lets startActivity succeed even when mContext is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The topic id is passed as a long extra under the key "topicId".
                        intent.putExtra("topicId", topicId);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

    }

    // Queries the image info to size the cover view before loading the cover
    private void loadCoverSize(String coverUrl, ImageView imageView) {
        // One placeholder index is drawn per call and held in a one-element array the anonymous
        // callbacks can read, so the success, JSON-failure and network-failure paths all use the
        // same background.
        Random random = new Random();
        final int[] index = {random.nextInt(backgroundResIds.length)};
        // The cover URL is tagged on the view before the request starts; every callback compares
        // against this tag and does nothing if the row has since been rebound to another cover.
        imageView.setTag(R.id.iv_video_cover, coverUrl);
        try {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The "?imageslim" suffix becomes "?imageInfo" to request metadata; a URL without
            // "?imageslim" is requested unchanged.
            String url = coverUrl.replace("?imageslim", "?imageInfo");

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once and runs the callbacks on OkHttp's worker thread, which is
            // why every view change is posted to the handler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The fallback is a 2:3 portrait box 168dp wide; for example, 504px wide gives
                    // 756px high.
                    int width = DensityUtils.dip2px(mContext, 168);
                    int height = (int) (width / 2.0f * 3.0f);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A mismatched tag means the view was recycled for another post, so
                            // this result is dropped.
                            if (!coverUrl.equals(imageView.getTag(R.id.iv_video_cover))) {
                                return;
                            }
                            params.width = width;
                            params.height = height;
                            imageView.setLayoutParams(params);
                            ImageLoader.loadRoundedDefault(mContext, coverUrl, imageView, backgroundResIds[index[0]]);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only 2xx responses are parsed; any other status falls through to the failure
                    // path below.
                    if (response.isSuccessful()) {

                        // The body can be read only once, so it is kept as a string for the JSON
                        // parse.
                        String responseBody = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // optInt returns 0 for a missing key, so absent dimensions compare 0 >
                            // 0 as false and take the portrait branch.
                            int imgSrcWidth = jsonObject.optInt("width");
                            int imgSrcHeight = jsonObject.optInt("height");
                            int width, height;
                            // Only a strictly wider image becomes a square of the screen width
                            // minus 40dp; for example, 1080 minus 120 gives 960 by 960, and equal
                            // sides go portrait.
                            if (imgSrcWidth > imgSrcHeight) {
                                width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40);
                                height = width;
                            } else {
                                width = DensityUtils.dip2px(mContext, 168);
                                height = (int) (width / 2.0f * 3.0f);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!coverUrl.equals(imageView.getTag(R.id.iv_video_cover))) {
                                        return;
                                    }
                                    params.width = width;
                                    params.height = height;
                                    imageView.setLayoutParams(params);
                                    ImageLoader.loadRoundedDefault(mContext, coverUrl, imageView, backgroundResIds[index[0]]);
                                }
                            });

                        } catch (JSONException e) {
                            // A body that is not valid JSON falls back to the same portrait size
                            // as a network failure.
                            e.printStackTrace();
                            int width = DensityUtils.dip2px(mContext, 168);
                            int height = (int) (width / 2.0f * 3.0f);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!coverUrl.equals(imageView.getTag(R.id.iv_video_cover))) {
                                        return;
                                    }
                                    params.width = width;
                                    params.height = height;
                                    imageView.setLayoutParams(params);
                                    ImageLoader.loadRoundedDefault(mContext, coverUrl, imageView, backgroundResIds[index[0]]);
                                }
                            });
                        }
                    } else {
                        // The response is closed here because the body was not consumed, and the
                        // non-2xx case then reuses the failure sizing with a synthetic
                        // IOException.
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building or enqueuing the request, such as an invalid URL
            // rejected by the request builder, is only printed: the view is left unsized and no
            // cover is loaded.
            e.printStackTrace();
        }
    }

    private void setupImageGrid(RecyclerView rvImage, List<String> images) {
        if (images.size() == 5) {
            List<ImageEntity> imageEntities = new ArrayList<>();
            List<String> imagesOne = new ArrayList<>();
            List<String> imagesTwo = new ArrayList<>();
            for (int i = 0, size = images.size(); i < size; i++) {
                if (i < 2) {
                    imagesOne.add(images.get(i));
                } else {
                    imagesTwo.add(images.get(i));
                }
            }
            ImageEntity imageEntityOne = new ImageEntity(1, imagesOne);
            ImageEntity imageEntityTwo = new ImageEntity(2, imagesTwo);
            imageEntities.add(imageEntityOne);
            imageEntities.add(imageEntityTwo);
        } else if (images.size() == 4) {
            // Four images use two columns and form a 2x2 grid.
            rvImage.setLayoutManager(new GridLayoutManager(mContext, 2));
            DynamicImageAdapter adapter = new DynamicImageAdapter(com.welnetro.dynamic.R.layout.item_dynamic_image, images);
            // A tap opens the preview on the full image list, starting at the tapped cell.
            adapter.setOnItemClickListener((adapter1, view, position1) -> previewPhotosFromGrid(images, adapter1, view, position1));
            rvImage.setAdapter(adapter);
        } else {
            // The column count is the image count capped at 3; for example, 1 gives 1, 2 gives 2,
            // and 3, 6 or 9 give 3.
            rvImage.setLayoutManager(new GridLayoutManager(mContext, images.size() > 2 ? 3 : images.size()));
            DynamicImageAdapter adapter = new DynamicImageAdapter(com.welnetro.dynamic.R.layout.item_dynamic_image, images);
            adapter.setOnItemClickListener((adapter1, view, position1) -> previewPhotosFromList(images, adapter1, view, position1));
            rvImage.setAdapter(adapter);
        }
    }

    private void previewPhotosFromGrid(List<String> images, BaseQuickAdapter adapter1, View view, int position1) {
        // The preview starts at position1, so the index of the tapped grid cell selects the first
        // photo shown.
        PreviewPhotoActivity.start(mContext, (ArrayList<String>) images, position1);
    }

    private void previewPhotosFromList(List<String> images, BaseQuickAdapter adapter1, View view, int position1) {

        // Same as the grid variant: it opens the preview at the tapped index of the images list.
        PreviewPhotoActivity.start(mContext, (ArrayList<String>) images, position1);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, and the
     * OkHttp callbacks post their view updates through it.
     */
    private Handler handler = new Handler();
    /**
     * Placeholder backgrounds for video covers; loadCoverSize picks one at random for each
     * request.
     */
    private Integer[] backgroundResIds = {
            R.drawable.bg_99bdac_5dp,
            R.drawable.bg_a6dae0_5dp,
            R.drawable.bg_c4dae8_5dp,
            R.drawable.bg_ededed_5dp,
            R.drawable.bg_f3d4ab_5dp,
            R.drawable.bg_f9eaba_5dp
    };

}
