/*
 * Binds a mixed search-result list in which each item's getItemType picks one of five row layouts:
 * users, Japanese dramas, posts, and two kinds of partition rows. bindItem registers the
 * child-click ids and then switches on the type, sending posts to bindDynamic, which sets the
 * header, text, translation, media, article block and counters from workType and businessType.
 * Post media goes either to bindImages, which picks a layout manager and an image adapter by image
 * count, or to loadCoverImage, which requests the cover's dimensions over HTTP off the main thread
 * and posts the resize back through handler. Image taps open the photo preview, or for atlases go
 * to the PicturesClickListener given to setPicturesClickListener.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.widget.ExpandableTextView;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.photo.PreviewPhotoActivity;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultComprehensiveAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Created on the thread that builds the adapter, so the HTTP callbacks in loadCoverImage post
     * their view changes back to that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Shared by all rows and passed to ExpandableTextView together with each row's adapter
     * position; translateExpanded does the same for the translation text.
     */
    private SparseBooleanArray contentExpanded = new SparseBooleanArray();
    private SparseBooleanArray translateExpanded = new SparseBooleanArray();
    /**
     * Six background drawables; loadCoverImage picks one at random per load and uses it as the
     * cover placeholder.
     */
    private Integer[] placeholderDrawables = {R.drawable.bg_99bdac_5dp, R.drawable.bg_a6dae0_5dp, R.drawable.bg_c4dae8_5dp, R.drawable.bg_ededed_5dp, R.drawable.bg_f3d4ab_5dp, R.drawable.bg_f9eaba_5dp};
    /**
     * Pixel sizes fixed at construction: smallWidth is 168dp, fullWidth is the screen width minus
     * 40dp, and cornerRadius is 20dp for the article cover's top corners.
     */
    private int smallWidth;
    private int fullWidth;
    private int cornerRadius;
    private PicturesClickListener listener;

    /**
     * Receives taps on atlas images (workType 2) instead of the built-in photo preview.
     */
    public interface PicturesClickListener {
        void onPicturesClick(View v, int position, DynamicInfo dynamicInfo);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MultiItemEntity)item);
    }

    public SearchResultComprehensiveAdapter(List data) {
        super(data);
        Context context = BasicConfig.INSTANCE.getAppContext();
        fullWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 40f);
        smallWidth = DensityUtils.dpToPx(context, 168f);
        cornerRadius = DensityUtils.dpToPx(context, 20f);
        // Maps each getItemType value to its row layout. Types 3 and 4 share one layout and differ
        // only in the icon and text that bindItem sets.
        addItemType(0, R.layout.item_search_result_user);
        addItemType(1, R.layout.item_search_result_japanese_drama);
        addItemType(2, R.layout.item_dynamic);
        addItemType(3, R.layout.item_search_result_partition);
        addItemType(4, R.layout.item_search_result_partition);
    }

    protected void bindItem(BaseViewHolder mHelper, MultiItemEntity item) {
        // Every row registers all of these ids so taps reach the adapter's child-click listener,
        // whichever layout the row uses.
        mHelper.addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.iv_head_portrait)
                .addOnClickListener(R.id.tv_follow)
                .addOnClickListener(R.id.tv_translate)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.tv_collection)
                .addOnClickListener(R.id.iv_more)
                .addOnClickListener(R.id.tv_share)
                .addOnClickListener(R.id.expandable_text);
        int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                UserInfo userInfo = (UserInfo) item;
                ImageLoader.loadImage(mContext, userInfo.getAvatar(), (ImageView) mHelper.getView(R.id.iv_avatar));
                mHelper.setText(R.id.tv_nick, userInfo.getNick());
                // Builds the user detail line as "sex/age/country", then three spaces, then the
                // fan count. An empty sex or country is skipped, and age is skipped only when it
                // equals "0"; sex "F", age "20" and no country give "F/20/" followed by the count.
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(userInfo.getSex())) {
                    stringBuilder.append(userInfo.getSex());
                    stringBuilder.append("/");
                }
                if(!"0".equals(userInfo.getAge())){
                    stringBuilder.append(userInfo.getAge());
                    stringBuilder.append("/");
                }
                if (!TextUtils.isEmpty(userInfo.getCountry())) {
                    stringBuilder.append(userInfo.getCountry());
                }
                stringBuilder.append("   ")
                        .append(FormatUtils.formatCountWan(userInfo.getFansNum()))
                        .append("粉丝");
                mHelper.setText(R.id.tv_user_info, stringBuilder);
                TextView tvFollow = mHelper.getView(R.id.tv_follow);
                // The viewer's own entry gets no follow button; other users show "已关注" or "+关注",
                // and the selected state tracks isFollow.
                if (UserSession.getInstance().getUid() == userInfo.getUid()) {
                    tvFollow.setVisibility(View.GONE);
                } else {
                    tvFollow.setVisibility(View.VISIBLE);
                    tvFollow.setText(userInfo.isFollow() ? "已关注" : "+关注");
                    tvFollow.setSelected(userInfo.isFollow());
                }
                break;
            case 1:
                JapaneseDramaInfo japaneseDramaInfo = (JapaneseDramaInfo) item;
                ImageLoader.loadImageSimple(mContext, japaneseDramaInfo.getCover(), (ImageView) mHelper.getView(R.id.iv_cover));
                mHelper.setText(R.id.tv_name, japaneseDramaInfo.getName());
                mHelper.setText(R.id.tv_introduction, japaneseDramaInfo.getSummary());
                mHelper.setText(R.id.tv_play_count, FormatUtils.formatCountWan(japaneseDramaInfo.getPlayNumber()));
                break;
            case 2:
                DynamicInfo dynamicInfo = (DynamicInfo) item;
                bindDynamic(mHelper, dynamicInfo);
                break;
            case 3:
            case 4:
                ChannelInfo channelInfo = (ChannelInfo) item;
                // Type 3 shows "partition-channel" with the channel icon, while type 4 shows the
                // tag name with the label icon.
                mHelper.setImageResource(R.id.iv_partition, itemType == 3 ? R.drawable.ic_dynamic_channel_push : R.drawable.ic_publish_label);
                mHelper.setText(R.id.tv_partition, itemType == 3 ? channelInfo.getPartitionName() + "-" + channelInfo.getChannelName() : channelInfo.getTagName());
                mHelper.setText(R.id.tv_dynamic_count, FormatUtils.formatCount(channelInfo.getDynamicNumber()) + "篇内容");
                break;

        }
    }

    private void bindDynamic(BaseViewHolder mHelper, DynamicInfo dynamicInfo) {
        ImageLoader.loadGenderAvatar(mContext, dynamicInfo.getAvatar(), (ImageView) mHelper.getView(R.id.iv_head_portrait), dynamicInfo.getGender());
        mHelper.setText(R.id.tv_nick, dynamicInfo.getNick());
        mHelper.setText(R.id.tv_fans_count, FormatUtils.formatCountWan(dynamicInfo.getFansNum()) + "粉丝");
        int workType = dynamicInfo.getWorkType();
        TextView tvBrowseCount = mHelper.getView(R.id.tv_browse_count);
        // Video posts (workType 3) hide the browse count; their play count appears in the video
        // block further down.
        if (workType == 3) {//视频稿件
            tvBrowseCount.setVisibility(View.GONE);
        } else {//其他类型稿件
            tvBrowseCount.setVisibility(View.VISIBLE);
            tvBrowseCount.setText(String.format("%s浏览", FormatUtils.formatCountWan(dynamicInfo.getViewCount())));
        }
        View ivMore = mHelper.getView(R.id.iv_more);
        // The more button and the follow button are both hidden for the viewer's own posts.
        ivMore.setVisibility(dynamicInfo.getUid() == UserSession.getInstance().getUid() ? View.GONE : View.VISIBLE);
        TextView tvTime = mHelper.getView(R.id.tv_time);
        tvTime.setVisibility(View.GONE);
        TextView tvFollow = mHelper.getView(R.id.tv_follow);
        if (UserSession.getInstance().getUid() == dynamicInfo.getUid()) {
            mHelper.setGone(R.id.iv_delete, true);
            tvFollow.setVisibility(View.GONE);
        } else {
            mHelper.setGone(R.id.iv_delete, false);
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setText(dynamicInfo.isFollow() ? "已关注" : "+关注");
            tvFollow.setSelected(dynamicInfo.isFollow());
        }
        ExpandableTextView expandableTextView = mHelper.getView(R.id.etv_content);
        final DynamicInfo.DynamicLotteryVoBean dynamicLotteryVo = dynamicInfo.getDynamicLotteryVo();
        // Without a lottery, atlases and videos (workType 2 or 3) show their title, and all other
        // posts show their content. With a lottery, the content gets a gift icon whose tap opens
        // the lottery page.
        if (dynamicLotteryVo == null) {
            if (workType == 2 || workType == 3) {
                expandableTextView.setContent(dynamicInfo.getTitle(), contentExpanded, mHelper.getAdapterPosition());
            } else {
                expandableTextView.setContent(dynamicInfo.getContent(), contentExpanded, mHelper.getAdapterPosition());
            }
        } else {
            expandableTextView.setContentWithIcon(dynamicInfo.getContent(), contentExpanded, mHelper.getAdapterPosition(), R.drawable.ic_gift_dynamic, v -> {
                onLotteryClick(dynamicLotteryVo, v);
            });
        }
        View tvTranslate = mHelper.getView(R.id.tv_translate);
        ExpandableTextView etvTranslateContent = mHelper.getView(R.id.etv_translate_content);
        // An empty translation deselects the translate button and hides the translated text, so a
        // recycled row doesn't keep the previous item's translation.
        if (TextUtils.isEmpty(dynamicInfo.getTranslateContent())) {
            tvTranslate.setSelected(false);
            etvTranslateContent.setVisibility(View.GONE);
        } else {
            tvTranslate.setSelected(true);
            etvTranslateContent.setVisibility(View.VISIBLE);
            etvTranslateContent.setContent(dynamicInfo.getTranslateContent(), translateExpanded, mHelper.getAdapterPosition());
        }
        View llVoice = mHelper.getView(R.id.ll_voice);
        View flVideo = mHelper.getView(R.id.fl_video);
        View flImage = mHelper.getView(R.id.fl_image);
        RecyclerView rvImage = mHelper.getView(R.id.rv_image);
        int businessType = dynamicInfo.getBusinessType();
        // The media block is used for businessType 1 and for workType 1 to 3; everything else
        // hides the image frame.
        if (businessType == 1 || workType == 1 || workType == 2 || workType == 3) {
            flImage.setVisibility(View.VISIBLE);

            List<String> images = dynamicInfo.getImageUrl();
            // Overwrites the model's type from workType: articles (1) become 0, so no media
            // container shows, while 2 and 3 map to atlas and video. Other workTypes keep the type
            // already on the item.
            switch (workType) {
                case 1:
                    dynamicInfo.setType(0);
                    break;
                case 2:
                case 3:
                    dynamicInfo.setType(workType);
                    break;
            }
            // fl_image was made visible just above, and each case below sets all three media
            // containers for the chosen type.
            switch (dynamicInfo.getType()) {//0 正常 1语音 2图集  3视频
                case 0:
                    llVoice.setVisibility(View.GONE);
                    flVideo.setVisibility(View.GONE);
                    flImage.setVisibility(View.GONE);
                    break;
                case 1:
                    llVoice.setVisibility(View.VISIBLE);
                    flVideo.setVisibility(View.GONE);
                    flImage.setVisibility(View.GONE);
                    TextView tvVoiceDuration = mHelper.getView(R.id.tv_voice_duration);
                    tvVoiceDuration.setText(String.format("%sS", dynamicInfo.getVoiceLength()));
                    break;
                case 2:
                    llVoice.setVisibility(View.GONE);
                    flVideo.setVisibility(View.GONE);
                    flImage.setVisibility(View.VISIBLE);
                    bindImages(rvImage, images, workType, dynamicInfo);
                    break;
                case 3:
                    llVoice.setVisibility(View.GONE);
                    flVideo.setVisibility(View.VISIBLE);
                    flImage.setVisibility(View.GONE);
                    ImageView ivVideoCover = mHelper.getView(R.id.iv_video_cover);
                    loadCoverImage(dynamicInfo.getCover(), ivVideoCover, workType);
                    View llVideo = mHelper.getView(R.id.ll_video_info);
                    // Only real video posts show play count, danmaku count and duration; an atlas
                    // cover leaves that info bar hidden.
                    if (workType == 3) {
                        llVideo.setVisibility(View.VISIBLE);
                        mHelper.setText(R.id.tv_play_count, FormatUtils.formatCountWan(dynamicInfo.getPlayNum()));
                        mHelper.setText(R.id.tv_barrage_count, FormatUtils.formatCountWan(dynamicInfo.getBarrageNum()));
                        mHelper.setText(R.id.tv_video_duration, dynamicInfo.getVideoLengthName());
                    } else {
                        llVideo.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            flImage.setVisibility(View.GONE);
        }
        // Runs after the media switch, so businessType 2 never shows the voice bar, whatever the
        // type chose.
        if (businessType == 2) {
            llVoice.setVisibility(View.GONE);
        }
        View llPictureAndTitle = mHelper.getView(R.id.ll_picture_and_word);
        // Articles show their title, a cover with only the top corners rounded, and a summary that
        // is parsed as HTML and hidden when empty.
        if (workType == 1) {//文章
            llPictureAndTitle.setVisibility(View.VISIBLE);
            mHelper.setText(R.id.tv_title, dynamicInfo.getTitle());
            ImageLoader.loadCornerImage(mContext, dynamicInfo.getCover(), (ImageView) mHelper.getView(R.id.iv_cover), 0, cornerRadius, RoundedCornersTransformation.CornerType.TOP);
            String contentText = dynamicInfo.getSummary();
            TextView tvContent = mHelper.getView(R.id.tv_content);
            if (!TextUtils.isEmpty(contentText)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml(contentText));
            } else {
                tvContent.setVisibility(View.GONE);
            }
        } else {
            llPictureAndTitle.setVisibility(View.GONE);
        }
        TextView tvPictureCount = mHelper.getView(R.id.tv_picture_count);
        // getImageUrl() must be non-null here. An atlas of 5 images shows a badge of "2", because
        // bindImages displays only the first 3.
        int imgSize = dynamicInfo.getImageUrl().size();
        if (workType == 2 && imgSize > 3) {//图集类型 超过3张圈数标记
            tvPictureCount.setVisibility(View.VISIBLE);
            tvPictureCount.setText(String.valueOf(imgSize - 3));
        } else {
            tvPictureCount.setVisibility(View.GONE);
        }
        TextView tvType = mHelper.getView(R.id.tv_type);
        tvType.setText(dynamicInfo.getTypeName());
        int typeImg;
        // businessType 1 takes priority over workType when choosing the type icon; any workType
        // other than 2 or 3 falls through to the article icon.
        if (businessType == 1) {
            typeImg = R.drawable.ic_dynamic;
        } else if (workType == 2) {//图集
            typeImg = R.drawable.ic_atlas_dynamic;
        } else if (workType == 3) {//视频
            typeImg = R.drawable.ic_video_dynamic;
        } else {
            typeImg = R.drawable.ic_article_dynamic;
        }
        tvType.setCompoundDrawablesWithIntrinsicBounds(typeImg, 0, 0, 0);
        TextView tvChannel = mHelper.getView(R.id.tv_channel);
        tvChannel.setVisibility(View.VISIBLE);
        String partitionName = dynamicInfo.getPartitionName();
        // The channel label reads "partition·channel", or only the partition when there is no
        // channel. An empty partition hides the label even if a channel is set.
        if (!TextUtils.isEmpty(partitionName)) {
            StringBuilder builder = new StringBuilder(partitionName);
            if (!TextUtils.isEmpty(dynamicInfo.getChannelName())) {
                builder.append("·");
                builder.append(dynamicInfo.getChannelName());
            }
            tvChannel.setText(builder.toString());
        } else {
            tvChannel.setVisibility(View.GONE);
        }
        setCountText(mHelper, R.id.tv_comment, dynamicInfo.getCommentCount());
        setCountText(mHelper, R.id.tv_like, dynamicInfo.getLikeCount());
        setCountText(mHelper, R.id.tv_collection, dynamicInfo.getCollectCount());
        setCountText(mHelper, R.id.tv_share, dynamicInfo.getShareCount());
        mHelper.getView(R.id.tv_like).setSelected(dynamicInfo.isLike());
        mHelper.getView(R.id.tv_collection).setSelected(dynamicInfo.isCollect());
        mHelper.setGone(R.id.rv_message, true);


    }

    /**
     * Logs an analytics event before opening the lottery's show URL in the in-app web view.
     */
    private void onLotteryClick(DynamicInfo.DynamicLotteryVoBean dynamicLotteryVo, View v) {
        MobclickAgent.onEvent(mContext, "Mlottery_button", "Mlottery_button");
        CommonWebViewActivity.start(mContext, dynamicLotteryVo.getShowUrl());
    }

    /**
     * A count of zero or below shows an empty label instead of "0".
     */
    private void setCountText(BaseViewHolder mHelper, int viewId, int count) {
        mHelper.setText(viewId, count > 0 ? FormatUtils.formatCount(count) : "");
    }

    private void loadCoverImage(String url, final ImageView imageView, int type) {
        // A one-element array so the anonymous callbacks can read it; the index is chosen once per
        // call, so every path below uses the same placeholder.
        final int[] placeholderDrawableIndex = {new Random().nextInt(placeholderDrawables.length)};
        try {
            // These are the params object that the posted runnables later change and set back on
            // the view.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Only a "?imageslim" query is rewritten. Other URLs are requested as they are. A null
            // url throws here, and the outer catch leaves the view unchanged.
            // The view keeps the latest cover url asked for, so a callback only updates a view
            // still showing its item.
            imageView.setTag(R.id.iv_video_cover, url);
            String infoUrl = url.replace("?imageslim", "?imageInfo");
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(infoUrl).build();
            // enqueue runs the callbacks on an OkHttp background thread, so each one posts its
            // view changes through handler.
            mOkHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // The fallback is a 3:4 portrait box at smallWidth. For example, a smallWidth
                    // of 504 px gives a height of (int)(504 / 3f * 4) = 672.
                    int height = (int) (smallWidth / 3f * 4);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!url.equals(imageView.getTag(R.id.iv_video_cover))) return;
                            layoutParams.width = smallWidth;//设置封面宽高
                            layoutParams.height = height;
                            imageView.setLayoutParams(layoutParams);
                            ImageLoader.loadRoundedDefault(mContext, url, imageView, placeholderDrawables[placeholderDrawableIndex[0]]);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // string() reads and closes the body. The parsed "width" and "height" fall
                        // back to 0 when missing.
                        String string = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int width = jsonObject.optInt("width");
                            int height = jsonObject.optInt("height");
                            int imageWidth;
                            int imageHeight;
                            // Videos always get fullWidth at a 17:10 ratio; for example, a
                            // fullWidth of 1000 gives (int)(1000 / 17f * 10) = 588.
                            if (type == 3) {
                                imageWidth = fullWidth;
                                imageHeight = (int) (imageWidth / 17f * 10);
                            } else {
                                // Only a strictly wider image gets a full-width square. Equal
                                // sides, or sizes missing as 0, take the 3:4 smallWidth box.
                                if (width > height) {//宽图
                                    imageWidth = fullWidth;
                                    imageHeight = fullWidth;
                                } else {//长图
                                    imageWidth = smallWidth;
                                    imageHeight = (int) (smallWidth / 3f * 4);
                                }
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!url.equals(imageView.getTag(R.id.iv_video_cover))) return;
                                    layoutParams.width = imageWidth;
                                    layoutParams.height = imageHeight;
                                    imageView.setLayoutParams(layoutParams);
                                    ImageLoader.loadRoundedDefault(mContext, url, imageView, placeholderDrawables[placeholderDrawableIndex[0]]);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            int height = (int) (smallWidth / 3f * 4);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!url.equals(imageView.getTag(R.id.iv_video_cover))) return;
                                    layoutParams.width = smallWidth;
                                    layoutParams.height = height;
                                    imageView.setLayoutParams(layoutParams);
                                    ImageLoader.loadRoundedDefault(mContext, url, imageView, placeholderDrawables[placeholderDrawableIndex[0]]);
                                }
                            });
                        }
                    } else {
                        // A non-2xx reply is closed and passed to onFailure with the status code
                        // as the message, so it ends in the same fallback layout.
                        response.close();
                        onFailure(call, new IOException(String.valueOf(response.code())));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindImages(RecyclerView recyclerView, List<String> images, int workType, DynamicInfo dynamicInfo) {
        int divideSize = 3;//分割样式大小（行列数）
        // Atlases with more than 3 images are cut to the first 3, so every atlas of 3 or more ends
        // up in the horizontal list below.
        if (workType == 2 && images.size() > 3) {//稿件类型 图集 取前3张图
            images = images.subList(0, 3);
        }
        // A copy of the possibly shortened list is given to the click handlers, so preview
        // positions match the images that are shown.
        final ArrayList<String> imgUrls = new ArrayList<>(images);
        int size = images.size();
        // 3 or 5 images go in a horizontal strip, 4 in a 2×2 grid, and any other count in a grid
        // of min(size, 3) columns; for example, 2 images give 2 columns and 6 give 3.
        if (size == 3 || size == 5) {//横向列表
            DynamicImageAdapter2 imgAdapter = new DynamicImageAdapter2(images, mContext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            imgAdapter.setOnItemClickListener((view, position) -> onImageClick(workType, imgUrls, dynamicInfo, view, position));
            recyclerView.setAdapter(imgAdapter);
        } else if (size == 4) {//二列
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            recyclerView.setLayoutManager(layoutManager);

            DynamicImageAdapter setListPreViewAdapter = new DynamicImageAdapter(R.layout.item_dynamic_image, images);
            // Only 4-image rows land here. An atlas never has 4 images after the cut, so this path
            // always opens the preview.
            setListPreViewAdapter.setOnItemClickListener((adapter, view, position) -> openListPreview(imgUrls, adapter, view, position));
            recyclerView.setAdapter(setListPreViewAdapter);
        } else {//宫格形式
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, size <= 2 ? size : divideSize);
            recyclerView.setLayoutManager(layoutManager);
            DynamicImageAdapter imgAdapter = new DynamicImageAdapter(R.layout.item_dynamic_image, images);
            imgAdapter.setOnItemClickListener((adapter, view, position) -> onGridImageClick(workType, imgUrls, dynamicInfo, adapter, view, position));
            recyclerView.setAdapter(imgAdapter);
        }
    }

    private void onImageClick(int workType, ArrayList<String> imgUrls, DynamicInfo dynamicInfo, View view, int position) {
        // Non-atlas taps open the photo preview at the tapped index. Atlas taps go to the listener
        // and do nothing when none is set.
        if (workType != 2) {//除图集
            PreviewPhotoActivity.start(mContext, imgUrls, position);
        } else {//图集
            if (listener != null) {
                listener.onPicturesClick(view, position, dynamicInfo);
            }
        }
    }

    private void openListPreview(ArrayList<String> imgUrls, BaseQuickAdapter adapter, View view, int position) {
        PreviewPhotoActivity.start(mContext, imgUrls, position);
    }

    private void onGridImageClick(int workType, ArrayList<String> imgUrls, DynamicInfo dynamicInfo, BaseQuickAdapter adapter, View view, int position) {
        // Applies the same atlas rule as onImageClick for taps on images in the grid layouts.
        if (workType != 2) {//除图集
            PreviewPhotoActivity.start(mContext, imgUrls, position);
        } else {//图集
            if (listener != null) {
                listener.onPicturesClick(view, position, dynamicInfo);
            }
        }
    }

    /**
     * Passing null turns off atlas image taps, since both click handlers check for null first.
     */
    public void setPicturesClickListener(PicturesClickListener listener) {
        this.listener = listener;
    }
}
