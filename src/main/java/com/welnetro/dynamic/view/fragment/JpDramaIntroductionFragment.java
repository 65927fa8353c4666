/*
 * Shows the introduction tab of a drama detail screen: title, summary, follow button, play and
 * barrage counts, an episode strip, a related-video strip and a recommendation list. The host
 * pushes drama data in through setCurrentEpisode, which is parked in pendingEpisode until the
 * views exist and replayed from initiate, while the presenter supplies recommendations through
 * showVideos. A tap in either horizontal strip marks one item selected, clears the other strip,
 * updates the counts and reports the choice through EpisodeSelectListener. selectedSource and
 * selectedIndex remember the current pick so showPlayDialog can open VideoInfoDialog for it, and
 * the follow button sends the inverted like flag to the presenter.
 */
package com.welnetro.dynamic.view.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo;
import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.welnetro.dynamic.presenter.JpDramaIntroductionPresenter;
import com.welnetro.dynamic.view.VideoRecommendView;
import com.welnetro.dynamic.view.activity.JpDramaDetailsActivity;
import com.welnetro.dynamic.view.adapter.JpRelatedVideosAdapter;
import com.welnetro.dynamic.view.adapter.MyChasingJpTvSeriesAdapter;
import com.welnetro.dynamic.view.adapter.VideoAnthologyAdapter;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.widget.SpaceItemDecoration;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

/**
 * @Description: 简介
 */
@CreatePresenter(JpDramaIntroductionPresenter.class)
public class JpDramaIntroductionFragment extends BaseMvpFragment<VideoRecommendView, JpDramaIntroductionPresenter> implements View.OnClickListener, VideoRecommendView {

    private TextView titleView;
    private TextView summaryView;
    private TextView playCountView;
    private TextView barrageCountView;
    private TextView sourceView;
    private RecyclerView anthologyList;
    /**
     * titleTouchView and summaryTouchView are looked up by the same ids as titleView and
     * summaryView, so they hold the same two views.
     */
    private TextView titleTouchView;
    private TextView summaryTouchView;
    public VideoAnthologyAdapter episodeAdapter;
    private TextView expandView;
    private TextView serializeView;
    private TextView likeCountView;
    private LinearLayout emptyLayout;
    private NestedScrollView scrollView;
    private TextView emptyRetryView;
    /**
     * Drama id read from the arguments; it stays 0 when no arguments were given, and it is used
     * for both the recommendation request and follow requests.
     */
    private long jpTvId;
    private TextView yearTagView;
    private RecyclerView recommendList;
    private ImageView bingeIcon;
    private TextView bingeText;
    private LinearLayout bingeLayout;
    private LinearLayout recommendLayout;
    private MyChasingJpTvSeriesAdapter chasingAdapter;
    /**
     * Last non-empty list passed to showVideos; null until then.
     */
    private List<JpVideoRecommendBean> recommendData;
    private LinearLayout relatedLayout;
    private RecyclerView relatedList;
    private JpRelatedVideosAdapter relatedAdapter;
    private RelativeLayout anthologyLayout;
    /**
     * Last non-null drama passed to setCurrentEpisode; null until then, and read by the follow
     * toggle in showEmpty, onClick and showPlayDialog.
     */
    private JapaneseDramaDetailsInfo drama;

    /**
     * Stores the id under the key "jpTvId", which onCreate reads back into jpTvId.
     */
    public static JpDramaIntroductionFragment newInstance(long jpTvId) {
        JpDramaIntroductionFragment fragment = new JpDramaIntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("jpTvId", jpTvId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            jpTvId = getArguments().getLong("jpTvId");
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_jp_drama_introduction;
    }


    /**
     * Binds every view and builds the three adapters. onSetListener attaches item listeners to
     * those adapters, so it must run after this. Both horizontal strips get a 15dp gap between
     * items.
     */
    @Override
    public void onFindViews() {
        titleView = mView.findViewById(R.id.tv_jp_brief_introduction_title);
        summaryView = mView.findViewById(R.id.tv_jp_brief_introduction_summary);
        playCountView = mView.findViewById(R.id.tv_jp_play_count);
        barrageCountView = mView.findViewById(R.id.tv_jp_barrage_count);
        sourceView = mView.findViewById(R.id.tv_jp_reproduced_source_brief_introduction);
        anthologyList = mView.findViewById(R.id.rv_jp_video_anthology);
        titleTouchView = mView.findViewById(R.id.tv_jp_brief_introduction_title);
        summaryTouchView = mView.findViewById(R.id.tv_jp_brief_introduction_summary);
        titleTouchView.setOnClickListener(this);
        summaryTouchView.setOnClickListener(this);
        expandView = mView.findViewById(R.id.tv_open);
        serializeView = mView.findViewById(R.id.tv_jp_video_serialize);
        scrollView = mView.findViewById(R.id.jp_brief_introduction_sv);
        emptyLayout = mView.findViewById(R.id.empty_view_layout);
        emptyRetryView = mView.findViewById(R.id.empty_view_requset_tv);
        yearTagView = mView.findViewById(R.id.tv_jp_yearTag);
        emptyRetryView.setOnClickListener(this);
        anthologyLayout = mView.findViewById(R.id.rl_jp_video_anthology);
        anthologyList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        episodeAdapter = new VideoAnthologyAdapter(R.layout.item_video_anthology);
        anthologyList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContext(), 15)));
        anthologyList.setAdapter(episodeAdapter);
        likeCountView = mView.findViewById(R.id.tv_jp_like_video_count);
        bingeLayout = mView.findViewById(R.id.ll_binge_watching);
        bingeIcon = mView.findViewById(R.id.iv_binge_watching);
        bingeText = mView.findViewById(R.id.tv_binge_watching);
        bingeLayout.setOnClickListener(this);
        relatedLayout = mView.findViewById(R.id.ll_jp_video_related_videos);
        relatedList = mView.findViewById(R.id.rv_jp_video_related_videos);
        relatedAdapter = new JpRelatedVideosAdapter(R.layout.item_jp_related_videos,null);
        relatedList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        relatedList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContext(), 15)));
        relatedList.setAdapter(relatedAdapter);
        recommendLayout = mView.findViewById(R.id.ll_jp_video_relevant_recommendations);
        recommendList = mView.findViewById(R.id.rv_jp_video_relevant_recommendations);
        recommendList.setLayoutManager(new LinearLayoutManager(mContext));
        // recommendData is still null here unless showVideos already ran; the list is filled later
        // through setNewData.
        chasingAdapter = new MyChasingJpTvSeriesAdapter(R.layout.item_my_chasing_tv_series,recommendData);
        recommendList.setAdapter(chasingAdapter);
    }

    @Override
    public void onSetListener() {
        // Episode tap: marks only the tapped item selected, shows its play and barrage counts,
        // tells the host, then clears every selection in the related strip. As a result, at most
        // one item across both strips is highlighted. With no listener set, the tap does nothing,
        // not even the highlight.
        episodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(episodeSelectListener!=null){
                    // Remembered so showPlayDialog opens the info for this item; source 1 means
                    // the episode strip.
                    selectedIndex = position;
                    selectedSource = 1;
                    List<JapaneseDramaDetailsInfo.VideoListBean> data = episodeAdapter.getData();
                    if(data!=null&&data.size()>0){
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            if(i==position){
                                data.get(i).setSelection(true);
                            }else {
                                data.get(i).setSelection(false);
                            }
                        }
                    }
                    playCountView.setText(FormatUtils.formatCountWan(data.get(position).getPlayNum()));
                    barrageCountView.setText(FormatUtils.formatCountWan(data.get(position).getBarrageNum()));
                    episodeAdapter.notifyDataSetChanged();
                    episodeSelectListener.onEpisodeSelected(position);
                    if(relatedAdapter!=null){
                        List<JapaneseDramaDetailsInfo.VideoListBean> data1 = relatedAdapter.getData();
                        if(data1!=null&&data1.size()>0){
                            int size = data1.size();
                            for (int i = 0; i < size; i++) {
                                data1.get(i).setSelection(false);
                            }
                        }
                        relatedAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        // Mirror of the episode handler for the related strip. It uses source 2 and
        // onRelatedSelected, and clears the episode strip's selection instead.
        relatedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(episodeSelectListener!=null){
                    selectedIndex = position;
                    selectedSource = 2;
                    List<JapaneseDramaDetailsInfo.VideoListBean> data = relatedAdapter.getData();
                    if(data!=null&&data.size()>0){
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            if(i==position){
                                data.get(i).setSelection(true);
                            }else {
                                data.get(i).setSelection(false);
                            }
                        }
                    }
                    playCountView.setText(FormatUtils.formatCountWan(data.get(position).getPlayNum()));
                    barrageCountView.setText(FormatUtils.formatCountWan(data.get(position).getBarrageNum()));
                    relatedAdapter.notifyDataSetChanged();
                    episodeSelectListener.onRelatedSelected(position);
                    if(episodeAdapter!=null){
                        List<JapaneseDramaDetailsInfo.VideoListBean> data1 = episodeAdapter.getData();
                        if(data1!=null&&data1.size()>0){
                            int size = data1.size();
                            for (int i = 0; i < size; i++) {
                                data1.get(i).setSelection(false);
                            }
                        }
                        episodeAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

        chasingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens a new detail screen for the drama id of the tapped recommendation.
                JpDramaDetailsActivity.start(getActivity(),((JpVideoRecommendBean)chasingAdapter.getData().get(position)).getJpTvId());
            }
        });
    }

    public interface EpisodeSelectListener {
        void onEpisodeSelected(int pos);
        void onRelatedSelected(int pos);
    }

    /**
     * Host callback; taps in both strips are ignored while it is null.
     */
    private EpisodeSelectListener episodeSelectListener;
    /**
     * Holds only the latest setCurrentEpisode call made before the views existed; each new early
     * call replaces the previous one.
     */
    private Runnable pendingEpisode;
    /**
     * Index into the list chosen by selectedSource: 1 is the episode strip and 2 the related
     * strip. With any other source value, showPlayDialog does nothing.
     */
    private int selectedIndex;
    private int selectedSource;

    /**
     * Requests recommendations for jpTvId. It then replays a deferred setCurrentEpisode once and
     * clears it so the data is not applied twice.
     */
    @Override
    public void initiate() {
        getMvpPresenter().loadRecommendations(jpTvId);
        if (pendingEpisode != null) {
            pendingEpisode.run();
            pendingEpisode = null;
        }
    }


    /**
     * Swaps the scroll content for the retry view; it does nothing if the views are not bound yet.
     */
    public void showError(Throwable e) {
        if(emptyLayout!=null&&scrollView!=null){
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideos(List<JpVideoRecommendBean> recommends) {
        if(recommends!=null&&recommends.size()>0){
            recommendLayout.setVisibility(View.VISIBLE);
            recommendData = recommends;
            chasingAdapter.setNewData(recommends);
        }

    }

    /**
     * Flips the local follow flag and moves the like count by one in the matching direction. drama
     * must already be set by setCurrentEpisode. The toast appears only when following.
     */
    @Override
    public void showEmpty() {
        drama.setLike(!drama.isLike());
        if(drama.isLike()){
            bingeLayout.setBackgroundResource(R.drawable.bg_f8f8f8_30dp);
            bingeIcon.setImageResource(R.drawable.ic_black_binge_watching);
            bingeText.setTextColor(Color.parseColor("#222222"));
            bingeText.setText("已追剧");
            drama.setLikeNum(drama.getLikeNum()+1);
            toast("追剧成功");
        }else {
            bingeLayout.setBackgroundResource(R.drawable.point_f765c4);
            bingeIcon.setImageResource(R.drawable.ic_white_binge_watching);
            bingeText.setTextColor(Color.parseColor("#ffffff"));
            bingeText.setText("追剧");
            drama.setLikeNum(drama.getLikeNum()-1);
        }
        // The count is written after the adjustment, so following at 9 shows 10 and unfollowing
        // again shows 9.
        likeCountView.setText(drama.getLikeNum()+"");
    }

    /**
     * source picks the strip (1 episodes, 2 related) and pos the item in it to mark selected. A
     * null drama only records source and leaves the screen unchanged.
     */
    public void setCurrentEpisode(int source, int pos, JapaneseDramaDetailsInfo drama) {
        // Details can come before this tab's views exist (before the pager's first layout); they
        // are shown once it has them.
        if (emptyLayout == null) {
            pendingEpisode = () -> setCurrentEpisode(source, pos, drama);
            return;
        }
        selectedSource = source;
        if(drama!=null){
            emptyLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            this.drama = drama;
            String name = drama.getName(); // 剧集名
            String desc = drama.getSummary(); // 介绍
            String uploadBy = drama.getUploadBy(); // 转载来源
            int serialize = drama.getSerialize(); // 连载状态 0: 已完结;    1: 连载中；
            // The year tag and the upload source are written only when present; an empty value
            // leaves the earlier text and visibility in place.
            if(!TextUtils.isEmpty(drama.getYearTag())){
                yearTagView.setVisibility(View.VISIBLE);
                yearTagView.setText(drama.getYearTag());
            }
            titleView.setText(name);
            summaryView.setText(desc);
            if(!TextUtils.isEmpty(uploadBy)){
                sourceView.setText(uploadBy);
            }
            likeCountView.setText(drama.getLikeNum()+"");
            bingeLayout.setVisibility(View.VISIBLE);
            // Button styling matches the toggle in showEmpty: the light grey drawable with dark
            // text when followed, the pink drawable with white text otherwise.
            if(drama.isLike()){
                bingeLayout.setBackgroundResource(R.drawable.bg_f8f8f8_30dp);
                bingeIcon.setImageResource(R.drawable.ic_black_binge_watching);
                bingeText.setTextColor(Color.parseColor("#222222"));
                bingeText.setText("已追剧");
            }else {
                bingeLayout.setBackgroundResource(R.drawable.point_f765c4);
                bingeIcon.setImageResource(R.drawable.ic_white_binge_watching);
                bingeText.setTextColor(Color.parseColor("#ffffff"));
                bingeText.setText("追剧");
            }
            // 标题或简介显示不全时显示展开按钮
            Paint textPaint = new Paint();
            // Compares the single-line pixel width of each text, measured at the view's own text
            // size, with the view's width. Before layout getWidth returns 0, so any text counts as
            // too wide there. Example: a 320px title in a 300px view shows the expand button. The
            // button is only ever made visible here, never hidden again.
            textPaint.setTextSize(titleView.getTextSize());
            float textWidth = textPaint.measureText(titleView.getText().toString());
            Paint summaryPaint = new Paint();
            summaryPaint.setTextSize(summaryView.getTextSize());
            float summaryTextWidth = summaryPaint.measureText(summaryView.getText().toString());
            if (textWidth >= titleView.getWidth() || summaryTextWidth >= summaryView.getWidth()) {
                expandView.setVisibility(View.VISIBLE);
                titleView.setOnClickListener(this);
                summaryView.setOnClickListener(this);
                expandView.setOnClickListener(this);
            }
            // 设置选集
            List<JapaneseDramaDetailsInfo.VideoListBean> videoList = drama.getVideoList();
            if(videoList!=null&&videoList.size()>0){
                anthologyLayout.setVisibility(View.VISIBLE);
                // serialize 0 shows the finished label, and 1 shows the ongoing label with lastNum
                // appended when present. Any other value keeps the earlier text.
                if(serialize==0){
                    serializeView.setText("已完结");
                }else if(serialize==1){
                    if(!TextUtils.isEmpty(drama.getLastNum())){
                        serializeView.setText("连载中，"+drama.getLastNum());
                    }else {
                        serializeView.setText("连载中");
                    }
                }
                episodeAdapter.setNewData(videoList);

            }else {
                anthologyLayout.setVisibility(View.GONE);
            }
            //相关链接专页
            List<JapaneseDramaDetailsInfo.VideoListBean> spVideoList = drama.getSpVideoList();
            if(spVideoList!=null&&spVideoList.size()>0){
                relatedLayout.setVisibility(View.VISIBLE);
                relatedAdapter.setNewData(spVideoList);
            }else {
                relatedLayout.setVisibility(View.GONE);
            }


            // Marks the item at pos in the chosen strip and shows its counts. If pos lies outside
            // the list, nothing is selected, and the counts and selectedIndex keep their old
            // values. Example: source 1 with pos 2 and four episodes selects the third episode
            // only.
            if(source==1){
                if(videoList!=null&&videoList.size()>0){
                    int size = videoList.size();
                    for (int i = 0; i < size; i++) {
                        if(i==pos){
                            playCountView.setText(FormatUtils.formatCountWan(videoList.get(i).getPlayNum()));
                            barrageCountView.setText(FormatUtils.formatCountWan(videoList.get(i).getBarrageNum()));
                            videoList.get(i).setSelection(true);
                            selectedIndex = i;
                        }else {
                            videoList.get(i).setSelection(false);
                        }
                    }
                }
            }else if(source ==2){
                if(spVideoList!=null&&spVideoList.size()>0){
                    int size = spVideoList.size();
                    for (int i = 0; i < size; i++) {
                        if(i==pos){
                            playCountView.setText(FormatUtils.formatCountWan(spVideoList.get(i).getPlayNum()));
                            barrageCountView.setText(FormatUtils.formatCountWan(spVideoList.get(i).getBarrageNum()));
                            spVideoList.get(i).setSelection(true);
                            selectedIndex = i;
                        }else {
                            spVideoList.get(i).setSelection(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be set before the user taps the strips, because taps are ignored until then.
     */
    public void setOnEpisodeSelectListener(EpisodeSelectListener listener){

        this.episodeSelectListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Title, summary and the expand button all open the info dialog. The retry view asks the
        // host activity to reload. The follow button sends the opposite of the current like state,
        // which relies on drama having been set.
        int id = view.getId();
        if (id == R.id.tv_jp_brief_introduction_title || id == R.id.tv_jp_brief_introduction_summary
                || id == R.id.tv_open) {
            showPlayDialog();
        } else if (id == R.id.empty_view_requset_tv) {
            // The cast requires the host activity to be JpDramaDetailsActivity.
            JpDramaDetailsActivity activity = (JpDramaDetailsActivity) getActivity();
            if(activity!=null){
                activity.reloadData();
            }
        } else if (id == R.id.ll_binge_watching) {
            getMvpPresenter().followDrama(jpTvId,!drama.isLike());
        }
    }

    /**
     * Builds VideoInfoDialog from the drama plus the barrage count of the selected item in
     * whichever strip selectedSource names. The index is only checked against the list size, so it
     * has to be non-negative. Nothing opens when drama is null.
     */
    private void showPlayDialog() {
        if(selectedSource==1){
            if(drama!=null){
                if(selectedIndex<episodeAdapter.getData().size()){
                    JapaneseDramaDetailsInfo.VideoListBean videoListBean = (JapaneseDramaDetailsInfo.VideoListBean) episodeAdapter.getData().get(selectedIndex);
                    VideoInfoDialog dialog = VideoInfoDialog.newInstance(drama.getCover(),drama.getName(),drama.getPlayNum(),drama.getLikeNum(),drama.getSerialize(),drama.getLastNum(),drama.getYearTag(),drama.getJpTvTagList(),videoListBean.getBarrageNum(),null,drama.getUploadBy(),drama.getSummary(),1);
                    dialog.show(getActivity(), null);
                }
            }
        }else if(selectedSource==2){
            if(drama!=null){
                if(selectedIndex<relatedAdapter.getData().size()){
                    JapaneseDramaDetailsInfo.VideoListBean videoListBean = (JapaneseDramaDetailsInfo.VideoListBean) relatedAdapter.getData().get(selectedIndex);
                    VideoInfoDialog dialog = VideoInfoDialog.newInstance(drama.getCover(),drama.getName(),drama.getPlayNum(),drama.getLikeNum(),drama.getSerialize(),drama.getLastNum(),drama.getYearTag(),drama.getJpTvTagList(),videoListBean.getBarrageNum(),null,drama.getUploadBy(),drama.getSummary(),1);
                    dialog.show(getActivity(), null);
                }
            }
        }
    }
}
