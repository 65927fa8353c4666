/*
 * Binds a list of user cards, each holding a horizontally paged player list of that user's videos
 * and a column of page indicators. Each bind of a card with videos builds a fresh VideoCardAdapter
 * and AlivcVideoListView and inserts the list into the card's fl_content. onBindViewHolder then
 * shows the list only on the card at currentPosition and keeps that view for resumePlay and
 * pausePlay. The videoListView and cardAdapter fields hold the ones from the latest bind that had
 * videos, and isPlaying, releasePlayer and getCardRecyclerView use them. Child clicks inside a
 * card reach the ItemChildClickListener with the card's list position.
 */
package com.welnetro.video_card_list.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.view.widget.AlivcVideoListView;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

/**
 * <p>视频信息卡片
 */
public class VideoCardListAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    /**
     * Set by bindVideoInfo only when a card has videos; onBindViewHolder compares it before and
     * after the base bind to tell whether a new list was built.
     */
    private AlivcVideoListView videoListView;
    private VideoCardAdapter cardAdapter;
    /**
     * Player view of the item at currentPosition, set when that item is bound.
     */
    private AlivcVideoListView currentVideoListView;
    /**
     * Card position whose player list is visible; -1 means none, so no list shows until
     * setCurrentPosition is called.
     */
    private int currentPosition = -1;
    private ItemChildClickListener childClickListener;
    private AlivcVideoListView.PageListener pageListener;
    private int lastPage;

    public VideoCardListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        bindVideoInfo(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Snapshot of the field before the bind: if bindVideoInfo returns early for a card without
        // videos, the list left from another card is not shown or wired up here.
        AlivcVideoListView bound = videoListView;
        super.onBindViewHolder(holder, position);
        if (videoListView == null || videoListView == bound) {
            return;
        }
        // Keeps only the current card's player visible; a rebind of any other card hides its fresh
        // list.
        videoListView.setVisibility(currentPosition == position ? View.VISIBLE : View.GONE);
        if (currentPosition == position) {
            currentVideoListView = videoListView;
        }
        // 设置点击事件监听
        cardAdapter.setOnItemChildClickListener((adapter, view, i) -> onChildClick(position, adapter, view, i));
    }

    /**
     * Passes the card's list position, not the page index i inside the card, so the listener
     * learns which card was tapped, while the tapped view tells like from dislike.
     */
    private void onChildClick(int position, BaseQuickAdapter adapter, View view, int i) {
        if (childClickListener != null) {
            childClickListener.onItemChildClick(adapter, view, position);
        }
    }

    protected void bindVideoInfo(BaseViewHolder helper, VideoInfo item) {
        List<VideoInfo.VideosBean> videosBeans = item.getVideos();
        // A card without videos keeps whatever cover, indicators and player list the reused view
        // already had, and no new cardAdapter or videoListView is made.
        if (videosBeans == null || videosBeans.isEmpty()) {
            return;
        }
        ImageLoader.loadRoundedImage(mContext, videosBeans.get(0).getCover(), (ImageView) helper.getView(R.id.iv_cover),
                0, DensityUtils.dip2px(mContext, 10.0F));
        final LinearLayout pointLayout = helper.getView(R.id.ll_point);
        // Builds one indicator per video: the first starts as a 7x16dp bar, the rest are 7x7dp
        // points 5dp apart; e.g. 3 videos give one bar and two points. A single video hides the
        // indicators.
        if (videosBeans.size() > 1) {
            pointLayout.removeAllViews();
            pointLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < videosBeans.size(); i++) {
                if (i == 0) {
                    View currentPoint = new View(mContext);
                    currentPoint.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 7.0F), DensityUtils.dip2px(mContext, 16.0F)));
                    currentPoint.setBackgroundResource(R.drawable.bg_white_15dp);
                    pointLayout.addView(currentPoint);
                } else {
                    View point = new View(mContext);
                    LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 7.0F), DensityUtils.dip2px(mContext, 7.0F));
                    pointLayoutParams.topMargin = DensityUtils.dip2px(mContext, 5.0F);
                    point.setLayoutParams(pointLayoutParams);
                    point.setBackgroundResource(R.drawable.bg_white_15dp);
                    pointLayout.addView(point);
                }
            }
        } else {
            pointLayout.setVisibility(View.GONE);
        }
        // Copies the card's user info and tags onto every video bean, because VideoCardAdapter
        // binds each page from its bean alone.
        for (VideoInfo.VideosBean videosBean : videosBeans) {
            videosBean.setUserInfo(item.getUserInfo());
            videosBean.setMyTag(item.getMyTag());
        }
        cardAdapter = new VideoCardAdapter(R.layout.item_video_card, videosBeans);
        cardAdapter.isUseEmpty(false);
        // The page listener is attached before the adapter is set, and the list stays hidden until
        // onBindViewHolder checks currentPosition.
        videoListView = new AlivcVideoListView(mContext);
        if (pageListener != null) {
            videoListView.setOnPageListener(pageListener);
        }
        videoListView.setAdapter(cardAdapter);
        videoListView.setVisibility(View.GONE);
        videoListView.setPlayerCount(1);
        FrameLayout content = helper.getView(R.id.fl_content);
        // The list an earlier bind put into this reused card goes first, as the bars do above.
        if (content.getChildAt(1) instanceof AlivcVideoListView) {
            content.removeViewAt(1);
        }
        // Index 1 places the list after the first child of fl_content, so it is drawn over that
        // child.
        content.addView(videoListView, 1);
        videoListView.setOnPageSelectedListener(new AlivcVideoListView.PageSelectedListener() {
            // Separate from the adapter's lastPage field; it remembers the indicator last grown
            // for this card and starts at 0.
            private int lastPage;

            @Override
            public void onPageSelected(int position) {
                // Grows the indicator of the new page to 16dp, then shrinks the one at lastPage to
                // 7dp; e.g. moving from page 0 to 2 makes indicator 2 tall and indicator 0 short,
                // and lastPage becomes 2. lastPage advances only when that earlier indicator
                // exists.
                View childAt = pointLayout.getChildAt(position);
                if (childAt != null) {
                    ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                    layoutParams.height = DensityUtils.dip2px(mContext, 16.0F);
                    childAt.setLayoutParams(layoutParams);
                }
                View view = pointLayout.getChildAt(lastPage);
                if (view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = DensityUtils.dip2px(mContext, 7.0F);
                    view.setLayoutParams(layoutParams);
                    lastPage = position;
                }
                // Reads the cardAdapter field when the callback runs, which is the adapter of the
                // most recently bound card with videos, and marks the selected page there to start
                // its label scroll.
                cardAdapter.setScrollPosition(position);
            }

            @Override
            public void onPageRelease(boolean b, int i) {

            }
        });
    }

    /**
     * A repeat of the current position does nothing; otherwise every card is rebound so the player
     * list shows on the new card alone.
     */
    public void setCurrentPosition(int currentPosition) {
        if (this.currentPosition == currentPosition) {
            return;
        }
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // Acts on the player recorded when the current card was last bound; it is null before that
        // bind.
        if (currentVideoListView != null) {
            currentVideoListView.resume();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (currentVideoListView != null) {
            currentVideoListView.pause();
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // Checks the list from the latest bind, which may not be currentVideoListView.
        if (videoListView != null) {
            return videoListView.isPlaying();
        }
        return false;
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Detaches the latest list from its FrameLayout before removing its player views, and does
        // nothing if no card with videos was ever bound.
        if (videoListView != null) {
            ViewParent parent = videoListView.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                ((ViewGroup) parent).removeView(videoListView);
            }
            videoListView.removePlayerViews();
        }
    }

    /**
     * 获取卡片内的RecyclerView
     */
    public RecyclerView getCardRecyclerView() {
        if (videoListView != null) {
            return videoListView.getRecyclerView();
        }
        return null;
    }

    public interface ItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setChildClickListener(ItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * pageListener is read in bindVideoInfo, so setting it after cards are bound only reaches
     * lists built by later binds.
     */
    public void setPageListener(AlivcVideoListView.PageListener pageListener) {
        this.pageListener = pageListener;
    }
}
