/*
 * Binds each feed post (DynamicInfo) into a list row: author, follow state, counts, expandable
 * text and translation, media and an inline comment preview. bindDynamic is the single binding
 * path and is called from convert for every row. listType is set by the host, and each post's
 * businessType and workType come with the data; together they decide which blocks are visible.
 * Image sets go to bindImages, which picks a layout manager and child adapter by image count.
 * Video covers go to loadCoverImage, which sizes the view from an asynchronous metadata request
 * and applies the result on the handler's thread. Taps on comments and atlas images are forwarded
 * to the optional CommentClickListener and PicturesClickListener.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.widget.ExpandableTextView;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.photo.PreviewPhotoActivity;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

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
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAdapter extends BaseQuickAdapter<DynamicInfo, BaseViewHolder> {

    /**
     * Widest media size: screen width minus 40dp, used for videos and landscape covers; a 1080px
     * screen at density 3 gives 1080 - 120 = 960.
     */
    private int maxImageWidth;
    /**
     * Fixed 168dp width for portrait and fallback covers, whose height is 4/3 of it; 504px at
     * density 3 gives a height of 672px.
     */
    private int fixedImageWidth;
    /**
     * Radius of 20dp used for the article cover's top corners.
     */
    private int cornerRadius;
    /**
     * When 0, the channel label is built from the partition and channel names; otherwise only the
     * channel name is shown.
     */
    private long channelId;
    /**
     * Row mode read in bindDynamic: 1 hides the publish time, 2 hides the channel label, and 3
     * shows delete and hides follow. Modes 1 and 2 also show the inline comment list.
     */
    private int listType;

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo item) {
        bindDynamic(helper, item);
    }

    public DynamicAdapter(int layoutResId) {
        super(layoutResId);
        // Sizes are computed once from the application context, so they stay fixed for the
        // adapter's lifetime.
        Context mContext = BasicConfig.INSTANCE.getAppContext();
        maxImageWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40f);
        fixedImageWidth = DensityUtils.dip2px(mContext, 168f);
        cornerRadius = DensityUtils.dip2px(mContext, 20f);
    }

    /**
     * @param listType 列表类型
     */
    public void setListType(int listType) {
        // Takes effect on the next bind; rows already on screen keep their layout until they are
        // rebound.
        this.listType = listType;
    }

    protected void bindDynamic(BaseViewHolder holder, DynamicInfo dynamicInfo) {
        // Registers these child views with the base adapter, so a tap on any of them reaches its
        // item-child click listener together with the row position.
        holder.addOnClickListener(R.id.iv_head_portrait)
                .addOnClickListener(R.id.tv_follow)
                .addOnClickListener(R.id.expandable_text)
                .addOnClickListener(R.id.tv_translate)
                .addOnClickListener(R.id.ll_voice)
                .addOnClickListener(R.id.iv_play_video)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.tv_comment)
                .addOnClickListener(R.id.tv_collection)
                .addOnClickListener(R.id.tv_share)
                .addOnClickListener(R.id.iv_more)
                .addOnClickListener(R.id.iv_delete)
        ;
        // 头像、昵称
        ImageLoader.loadGenderAvatar(mContext, dynamicInfo.getAvatar(), holder.getView(R.id.iv_head_portrait), dynamicInfo.getGender());
        holder.setText(R.id.tv_nick, dynamicInfo.getNick());
        holder.setText(R.id.tv_fans_count, FormatUtils.formatCountWan(dynamicInfo.getFansNum()) + "粉丝");

        // 阅读量
        int businessType = dynamicInfo.getBusinessType();
        int workType = dynamicInfo.getWorkType(); //作品类型  1-文章、2-图集、3-视频
        TextView tvBrowseCount = holder.getView(R.id.tv_browse_count);
        // Browse count is hidden for businessType 1 and for videos (workType 3), which show a play
        // count in the video overlay instead.
        if (businessType == 1 || workType == 3) {
            tvBrowseCount.setVisibility(View.GONE);
        } else {
            tvBrowseCount.setVisibility(View.VISIBLE);
            tvBrowseCount.setText(String.format("%s浏览", FormatUtils.formatCountWan(dynamicInfo.getViewCount())));
        }

        // The more menu appears only on other users' posts.
        holder.getView(R.id.iv_more).setVisibility(dynamicInfo.getUid() == UserSession.getInstance().getUid() ? View.GONE : View.VISIBLE);

        // 创建时间
        TextView tvTime = holder.getView(R.id.tv_time);
        if (listType == 1) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(dynamicInfo.getPublishTime());
        }

        TextView tvFollow = holder.getView(R.id.tv_follow);
        // BaseViewHolder.setGone takes a visible flag, so the delete icon shows in list type 3 and
        // is hidden on other users' posts. On the user's own posts in other lists it keeps
        // whatever state it was last bound with.
        if (listType == 3) { // 我的动态
            holder.setGone(R.id.iv_delete, true);
            tvFollow.setVisibility(View.GONE);
        } else {
            if (UserSession.getInstance().getUid() == dynamicInfo.getUid()) { // 登录用户的动态
                tvFollow.setVisibility(View.GONE);
            } else { // 其他用户动态
                holder.setGone(R.id.iv_delete, false);
                tvFollow.setVisibility(View.VISIBLE);
                // Label and selected state both come from isFollow, so any styling keyed on
                // selection matches the text.
                tvFollow.setText(dynamicInfo.isFollow() ? "已关注" : "+关注");
                tvFollow.setSelected(dynamicInfo.isFollow());
            }
        }

        // 内容
        ExpandableTextView etvContent = holder.getView(R.id.etv_content);
        DynamicInfo.DynamicLotteryVoBean dynamicLotteryVo = dynamicInfo.getDynamicLotteryVo();
        // A lottery post shows its content with a gift icon that opens the lottery page. Otherwise
        // atlases and videos show the title and other posts show the content. Expansion is
        // remembered per adapter position in expandedContentStates, so it survives view recycling.
        if (dynamicLotteryVo == null) {
            if (workType == 2 || workType == 3) {
                etvContent.setContent(dynamicInfo.getTitle(), expandedContentStates, holder.getAdapterPosition());
            } else {
                etvContent.setContent(dynamicInfo.getContent(), expandedContentStates, holder.getAdapterPosition());
            }
        } else {
            etvContent.setContentWithIcon(dynamicInfo.getContent(), expandedContentStates, holder.getAdapterPosition(),
                    R.drawable.ic_gift_dynamic, v -> onLotteryClick(dynamicLotteryVo, v));
        }

        // 翻译
        View tvTranslate = holder.getView(R.id.tv_translate);
        ExpandableTextView etvTranslate = holder.getView(R.id.etv_translate_content);
        // An empty or null translation deselects the translate button and hides the translated
        // text. A present translation is shown with its own expansion map.
        if (TextUtils.isEmpty(dynamicInfo.getTranslateContent())) {
            tvTranslate.setSelected(false);
            etvTranslate.setVisibility(View.GONE);
        } else {
            tvTranslate.setSelected(true);
            etvTranslate.setVisibility(View.VISIBLE);
            etvTranslate.setContent(dynamicInfo.getTranslateContent(), expandedTranslateStates, holder.getAdapterPosition());
        }

        // 语音、视频、图片
        View llVoice = holder.getView(R.id.ll_voice);
        View flVideo = holder.getView(R.id.fl_video);
        View flImage = holder.getView(R.id.fl_image);
        RecyclerView rvImage = holder.getView(R.id.rv_image);
        // The media frame shows for businessType 1 and for articles, atlases and videos; the
        // switches below then refine which block is visible.
        if (businessType != 1) {
            if ((workType == 1 || workType == 2 || workType == 3)) {
                // 文章、图集、视频，显示图片和封面处理
                flImage.setVisibility(View.VISIBLE);
            } else {
                flImage.setVisibility(View.GONE);
            }
        } else {
            flImage.setVisibility(View.VISIBLE);
        }
        if (flImage.getVisibility() == View.VISIBLE) {
            List<String> imageUrl = dynamicInfo.getImageUrl();

            // workType overrides the stored type: an article maps to 0, which hides media because
            // the article block below shows the cover; an atlas maps to 2 and a video to 3. Other
            // workTypes keep the type carried in the data. This writes to the bean, so later
            // getType calls see the mapped value.
            switch (workType) {
                case 1:
                    dynamicInfo.setType(0);
                    break;
                case 2:
                    dynamicInfo.setType(2);
                    break;
                case 3:
                    dynamicInfo.setType(3);
                    break;
            }

            switch (dynamicInfo.getType()) {
                case 0: // none
                    llVoice.setVisibility(View.GONE);
                    flVideo.setVisibility(View.GONE);
                    flImage.setVisibility(View.GONE);
                    break;
                case 1: // 音频
                    llVoice.setVisibility(View.VISIBLE);
                    flVideo.setVisibility(View.GONE);
                    flImage.setVisibility(View.GONE);
                    TextView tvVoiceDuration = holder.getView(R.id.tv_voice_duration);
                    // Shows the raw voice length with an S suffix; a length of 15 becomes 15S.
                    tvVoiceDuration.setText(String.format("%sS", dynamicInfo.getVoiceLength()));
                    break;
                case 2: // 图集
                    llVoice.setVisibility(View.GONE);
                    flVideo.setVisibility(View.GONE);
                    flImage.setVisibility(View.VISIBLE);
                    bindImages(rvImage, imageUrl, workType, dynamicInfo);
                    break;
                case 3: // 视频
                    llVoice.setVisibility(View.GONE);
                    flVideo.setVisibility(View.VISIBLE);
                    flImage.setVisibility(View.GONE);
                    // 视频dynamic
                    ImageView ivVideoCover = holder.getView(R.id.iv_video_cover);
                    String cover = dynamicInfo.getCover();
                    // Sizing and loading happen asynchronously in loadCoverImage; the view keeps
                    // its current size until the reply is applied.
                    loadCoverImage(cover, ivVideoCover, workType);
                    //workType 作品类型  1-文章、2-图集、3-视频
                    View llVideoInfo = holder.getView(R.id.ll_video_info);
                    // The play, barrage and duration overlay is shown only for workType 3. A
                    // type-3 post with another workType gets a bare cover.
                    if (workType == 3) {
                        llVideoInfo.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_play_count, FormatUtils.formatCountWan(dynamicInfo.getPlayNum()));
                        holder.setText(R.id.tv_barrage_count, FormatUtils.formatCountWan(dynamicInfo.getBarrageNum()));
                        holder.setText(R.id.tv_video_duration, dynamicInfo.getVideoLengthName());
                    } else {
                        llVideoInfo.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        // Hides the voice block for businessType 2 even when the type switch showed it.
        if (businessType == 2) {
            llVoice.setVisibility(View.GONE);
        }
        // 头图+标题+简介 内容
        View llPictureAndWord = holder.getView(R.id.ll_picture_and_word);
        // Articles show a title, a cover rounded only on top, and the summary rendered as HTML; an
        // empty summary hides its line.
        if (workType == 1) {
            llPictureAndWord.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_title, dynamicInfo.getTitle());
            ImageLoader.loadCornerImage(mContext, dynamicInfo.getCover(), holder.getView(R.id.iv_cover), 0, cornerRadius, RoundedCornersTransformation.CornerType.TOP);
            String summary = dynamicInfo.getSummary();
            TextView tvContent = holder.getView(R.id.tv_content);
            if (!TextUtils.isEmpty(summary)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml(summary));
            } else {
                tvContent.setVisibility(View.GONE);
            }
        } else {
            llPictureAndWord.setVisibility(View.GONE);
        }
        TextView tvPictureCount = holder.getView(R.id.tv_picture_count);
        // Counts hidden atlas images: with 7 URLs only 3 are shown, so the badge reads 4.
        // getImageUrl must return a list here, even for posts with no media.
        int size = dynamicInfo.getImageUrl().size();
        if (workType == 2 && size > 3) { // 图集
            tvPictureCount.setVisibility(View.VISIBLE);
            tvPictureCount.setText(String.valueOf(size - 3));
        } else {
            tvPictureCount.setVisibility(View.GONE);
        }

        TextView tvType = holder.getView(R.id.tv_type);
        tvType.setText(dynamicInfo.getTypeName());
        // Posts with businessType 1 keep the generic icon. Otherwise any workType other than 2 or
        // 3 falls to the default case and gets the article icon.
        int iconRes = R.drawable.ic_dynamic;
        if (businessType == 1) {
            iconRes = R.drawable.ic_dynamic;
        } else {
            switch (workType) {
                default: // 文章
                    iconRes = R.drawable.ic_article_dynamic;
                    break;
                case 2: // 图集
                    iconRes = R.drawable.ic_atlas_dynamic;
                    break;
                case 3: // 视频
                    iconRes = R.drawable.ic_video_dynamic;
                    break;
            }
        }
        tvType.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);

        // 频道
        TextView tvChannel = holder.getView(R.id.tv_channel);
        if (listType == 2) { // 频道动态列表
            tvChannel.setVisibility(View.GONE);
        } else {
            tvChannel.setVisibility(View.VISIBLE);
            if (channelId == 0) {
                String partitionName = dynamicInfo.getPartitionName();
                if (!TextUtils.isEmpty(partitionName)) {
                    // Partition Music with channel Piano gives Music·Piano; a missing channel
                    // leaves just Music, and a missing partition hides the label.
                    StringBuilder col = new StringBuilder(partitionName);
                    if (!TextUtils.isEmpty(dynamicInfo.getChannelName())) {
                        col.append("·").append(dynamicInfo.getChannelName());
                    }
                    tvChannel.setText(col.toString());
                } else {
                    tvChannel.setVisibility(View.GONE);
                }

            } else {
                tvChannel.setText(dynamicInfo.getChannelName());
            }
        }

        // 评论数
        setCountText(holder, R.id.tv_comment, dynamicInfo.getCommentCount());
        // 点赞数
        setCountText(holder, R.id.tv_like, dynamicInfo.getLikeCount());
        // 收藏数
        setCountText(holder, R.id.tv_collection, dynamicInfo.getCollectCount());
        // 分享数
        setCountText(holder, R.id.tv_share, dynamicInfo.getShareCount());

        holder.getView(R.id.tv_like).setSelected(dynamicInfo.isLike());

        holder.getView(R.id.tv_collection).setSelected(dynamicInfo.isCollect());

        RecyclerView rvComment = holder.getView(R.id.rv_message);
        // In list types 1 and 2, every bind sets a fresh LinearLayoutManager and a fresh
        // DynamicMessageAdapter holding the post's loaded comments.
        if (listType == 1 || listType == 2) {
            rvComment.setVisibility(View.VISIBLE);
            rvComment.setLayoutManager(new LinearLayoutManager(mContext));
            DynamicMessageAdapter dynamicMessageAdapter =
                    new DynamicMessageAdapter(R.layout.item_dynamic_message, dynamicInfo.getCommentVoList());
            rvComment.setAdapter(dynamicMessageAdapter);
            View commentFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_message_more, null);
            // A more footer is added only when the total count exceeds the loaded comments, for
            // example 12 comments with 3 loaded; otherwise any footer is removed.
            if (dynamicInfo.getCommentCount() > dynamicMessageAdapter.getData().size()) {
                dynamicMessageAdapter.addFooterView(commentFooterView);
            } else {
                dynamicMessageAdapter.removeAllFooterView();
            }
            // All three comment callbacks report the post as adapter position minus header count,
            // so the listener receives an index into the data list.
            dynamicMessageAdapter.setOnItemChildClickListener((adapter, view, position) -> onCommentChildClick(holder, adapter, view, position));
            dynamicMessageAdapter.setOnItemClickListener((adapter, view, position) -> onCommentItemClick(holder, adapter, view, position));
            commentFooterView.setOnClickListener(view -> onCommentButtonClick(holder, view));
        } else {
            rvComment.setVisibility(View.GONE);
        }

        TextView tvOfficial = holder.getView(R.id.tv_official);
        // The official tag shows when FormatUtils.isSpecialUser accepts the post's uid.
        if (FormatUtils.isSpecialUser(dynamicInfo.getUid())) {
            tvOfficial.setVisibility(View.VISIBLE);
        } else {
            tvOfficial.setVisibility(View.GONE);
        }
    }

    private void onLotteryClick(DynamicInfo.DynamicLotteryVoBean dynamicLotteryVoBean, View v) {
        // Logs an analytics event, then opens the lottery page in the in-app web view.
        MobclickAgent.onEvent(mContext, "Mlottery_button", "Mlottery_button");//抽奖按钮
        CommonWebViewActivity.start(mContext, dynamicLotteryVoBean.getShowUrl());
    }

    private void onCommentChildClick(BaseViewHolder holder, BaseQuickAdapter adapter, View view, int position) {
        if (commentClickListener != null) {
            commentClickListener.onCommentItemChildClick(view, holder.getAdapterPosition() - getHeaderLayoutCount(), position);
        }
    }

    /**
     * A tap on the whole comment goes to the same listener method as a child tap, so the listener
     * can tell them apart only by the view passed in.
     */
    private void onCommentItemClick(BaseViewHolder holder, BaseQuickAdapter adapter, View view, int position) {
        if (commentClickListener != null) {
            commentClickListener.onCommentItemChildClick(view, holder.getAdapterPosition() - getHeaderLayoutCount(), position);
        }
    }

    private void onCommentButtonClick(BaseViewHolder holder, View view) {
        if (commentClickListener != null) {
            // The footer passes 0 as the item position, so the listener must tell it from the
            // first comment by the view.
            commentClickListener.onCommentItemChildClick(view, holder.getAdapterPosition() - getHeaderLayoutCount(), 0);
        }
    }

    private void setCountText(BaseViewHolder holder, int viewId, int count) {
        String text = "";
        // Zero or negative counts show an empty label instead of 0.
        if (count > 0) {
            text = FormatUtils.formatCount(count);
        }
        holder.setText(viewId, text);
    }

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Optional; when null, comment taps are ignored.
     */
    private CommentClickListener commentClickListener;

    public interface CommentClickListener {
        void onCommentItemChildClick(View view, int viewHolderPosition, int itemPosition);

    }

    private Handler handler = new Handler();

    /**
     * Expansion flags keyed by adapter position, shared by all rows and passed to
     * ExpandableTextView on each bind.
     */
    private SparseBooleanArray expandedContentStates = new SparseBooleanArray();
    private SparseBooleanArray expandedTranslateStates = new SparseBooleanArray();

    /**
     * Placeholder backgrounds; one is picked at random for each cover load.
     */
    private Integer[] placeholderDrawables = {
            R.drawable.bg_99bdac_5dp,
            R.drawable.bg_a6dae0_5dp,
            R.drawable.bg_c4dae8_5dp,
            R.drawable.bg_ededed_5dp,
            R.drawable.bg_f3d4ab_5dp,
            R.drawable.bg_f9eaba_5dp
    };

    private void loadCoverImage(String url, ImageView imageView, int workType) {
        // The random index is chosen once and held in a one-element array so the anonymous
        // callbacks can read it. Every branch therefore uses the same placeholder.
        int[] p = new int[]{new Random().nextInt(placeholderDrawables.length)};
        //请求网络的图片拿到size，固定宽度 根据宽高比调整显示大小
        try {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The size query uses the same URL with ?imageslim replaced by ?imageInfo, and the
            // width and height fields of the JSON reply decide the view size. A URL without
            // ?imageslim is requested unchanged.
            String imageUrl = url.replace("?imageslim", "?imageInfo");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(imageUrl).build();
            // The size request runs on an OkHttp worker thread, so every branch posts the layout
            // change and the image load through handler, which was created with the adapter and
            // uses that thread's looper. When the reply is not successful it is closed and the
            // failure fallback is used. A posted change is skipped if the view was rebound since.
            final Object token = new Object();
            // The token is stored using the cover view id as the tag key. Each bind replaces it,
            // and the posted runnables compare against it.
            imageView.setTag(R.id.iv_video_cover, token);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    final int width = fixedImageWidth;
                    final int height = (int) (fixedImageWidth / 3f * 4);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView.getTag(R.id.iv_video_cover) != token) return;
                            params.width = width;
                            params.height = height;
                            imageView.setLayoutParams(params);
                            ImageLoader.loadRoundedDefault(mContext, url, imageView, placeholderDrawables[p[0]]);
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        String result = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt yields 0 for absent fields, so a reply without sizes counts
                            // as not wider than tall and gets the portrait size.
                            final int originalWidth = jsonObject.optInt("width");
                            final int originalHeight = jsonObject.optInt("height");
                            final int width;
                            final int height;
                            // Videos always use full width at 17:10, so 960 wide gives 960 / 17 *
                            // 10 = 564 high. Landscape covers are square at full width. Portrait
                            // covers use the fixed width at 3:4, so 504 wide gives 672 high.
                            if (workType == 3) {
                                width = maxImageWidth;
                                height = (int) (width / 17f * 10);
                            } else {
                                if (originalWidth > originalHeight) {
                                    // 横图
                                    width = maxImageWidth;
                                    height = maxImageWidth;
                                } else {
                                    // 竖图
                                    width = fixedImageWidth;
                                    height = (int) (fixedImageWidth / 3f * 4);
                                }
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView.getTag(R.id.iv_video_cover) != token) return;
                                    params.width = width;
                                    params.height = height;
                                    imageView.setLayoutParams(params);
                                    ImageLoader.loadRoundedDefault(mContext, url, imageView, placeholderDrawables[p[0]]);
                                }
                            });

                        } catch (JSONException e) {
                            // JSON that cannot be parsed falls back to the portrait size, as a
                            // network failure does.
                            e.printStackTrace();
                            final int width = fixedImageWidth;
                            final int height = (int) (fixedImageWidth / 3f * 4);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView.getTag(R.id.iv_video_cover) != token) return;
                                    params.width = width;
                                    params.height = height;
                                    imageView.setLayoutParams(params);
                                    ImageLoader.loadRoundedDefault(mContext, url, imageView, placeholderDrawables[p[0]]);
                                }
                            });
                        }
                    } else {
                        response.close();
                        onFailure(call, new IOException("Unexpected code " + response.code()));
                    }
                }
            });
        } catch (Exception e) {
            // Setup errors, such as a null or invalid URL, are printed, and no size or image is
            // applied in that case.
            e.printStackTrace();
        }
    }

    /**
     * Atlases keep only their first three URLs, through a subList view. imageUrls is an ArrayList
     * copy of the kept URLs that is handed to the preview screen.
     */
    private void bindImages(RecyclerView rvImage, List<String> imageUrl, int workType, DynamicInfo dynamicInfo) {
        if (workType == 2 && imageUrl.size() > 3) { // 图集，超过3张只显示3张
            imageUrl = imageUrl.subList(0, 3);
        }
        ArrayList<String> imageUrls = new ArrayList<>(imageUrl);
        int size = imageUrl.size();
        // Three or five images go to a horizontal DynamicImageAdapter2 list, so every atlas with
        // three or more images lands here.
        if (size == 3 || size == 5) {
            DynamicImageAdapter2 adapter = new DynamicImageAdapter2(imageUrl, mContext);
            rvImage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            adapter.setOnItemClickListener((view, position) -> onPictureItemClick(workType, imageUrls, dynamicInfo, view, position));
            rvImage.setAdapter(adapter);
            return;
        } else if (size == 4) {
            rvImage.setLayoutManager(new GridLayoutManager(mContext, 2));
            DynamicImageAdapter adapter = new DynamicImageAdapter(R.layout.item_dynamic_image, imageUrl);
            adapter.setOnItemClickListener((adapter1, view, position)
                    -> previewPictures(imageUrls, adapter1, view, position));
            rvImage.setAdapter(adapter);
        } else {
            // Other counts use one column per image up to two, otherwise three: 1 image gives one
            // column, 2 give two, and 6 give three columns in two rows.
            rvImage.setLayoutManager(new GridLayoutManager(mContext, size <= 2 ? size : 3));
            DynamicImageAdapter adapter = new DynamicImageAdapter(R.layout.item_dynamic_image, imageUrl);
            adapter.setOnItemClickListener((adapter1, view, position)
                    -> onPictureGridClick(workType, imageUrls, dynamicInfo, adapter1, view, position));
            rvImage.setAdapter(adapter);
        }
    }


    // 列表动态-宫格图集点击
    private void onPictureGridClick(int workType, ArrayList<String> imageUrls, DynamicInfo dynamicInfo,
                                    BaseQuickAdapter adapter1, View view, int position) {
        // Non-atlas taps open the photo preview at the tapped index. Atlas taps go to
        // picturesClickListener with the whole post and do nothing if no listener is set.
        if (workType != 2) { // 非图集
            previewPictures(imageUrls, adapter1, view, position);
        } else { // 图集
            if (picturesClickListener != null) {
                picturesClickListener.onPicturesClick(view, position, dynamicInfo);
            }
        }
    }

    // 预览图片
    private void previewPictures(ArrayList<String> imageUrls, BaseQuickAdapter adapter1, View view, int position) {
        // 传入图片列表和需要预览图片的 position
        PreviewPhotoActivity.start(mContext, imageUrls, position);
    }

    /**
     * Optional; set through setPicturesClickListener.
     */
    private PicturesClickListener picturesClickListener;

    /**
     * Same routing as onPictureGridClick, used for the horizontal list's click callback.
     */
    private void onPictureItemClick(int workType, ArrayList<String> imageUrls, DynamicInfo dynamicInfo, View view, int position) {
        if (workType != 2) { // 非图集
            PreviewPhotoActivity.start(mContext, imageUrls, position);
        } else { // 图集
            if (picturesClickListener != null) {
                picturesClickListener.onPicturesClick(view, position, dynamicInfo);
            }
        }
    }

    // 图集图片点击事件
    public interface PicturesClickListener {
        void onPicturesClick(View view, int position, DynamicInfo dynamicInfo);
    }

    public void setPicturesClickListener(PicturesClickListener picturesClickListener) {
        this.picturesClickListener = picturesClickListener;
    }
}
