/*
 * Binds TopicInfo rows with the topic name and a selection marker. In any mode other than 0, it
 * also shows an animated fire on hot topics and a post count. The fire animation is decoded from
 * the assets once in the constructor and cached in fireVideo for every row. A hot row bound before
 * that decode finishes starts its own decode and fills the cache when it completes.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.TopicInfo;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dravaren.common.utils.FormatUtils;

public class TopicsAdapter extends BaseQuickAdapter {
    private int mode;
    private SVGAParser svgaParser;
    /**
     * This stays null until a decode completes; a failed decode leaves it null, so later hot rows
     * try decoding again.
     */
    private SVGAVideoEntity fireVideo;

    public TopicsAdapter(int layoutResId, int mode, Context context) {
        super(layoutResId);
        this.mode = mode;

        svgaParser = new SVGAParser(context);
        svgaParser.decodeFromAssets("fire.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                fireVideo = svgaVideoEntity;
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        TopicInfo topicInfo = (TopicInfo) item;
        bindTopic(helper, topicInfo);
    }

    protected void bindTopic(BaseViewHolder helper, final TopicInfo topicInfo) {
        TextView tvTopics = helper.getView(R.id.tv_topics);
        String topicName = topicInfo.getTopicName();
        tvTopics.setText(topicName);

        View ivSelected = helper.getView(R.id.iv_selected);
        boolean selected = topicInfo.isSelected();
        // The selected flag drives both the text's selected state and the marker's visibility, so
        // reused rows are always reset.
        tvTopics.setSelected(selected);
        ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);

        SVGAImageView fireView = helper.getView(R.id.iv_fire);
        TextView tvDynamicCount = helper.getView(R.id.tv_dynamic_count);
        // Mode 0 hides the fire and the count entirely, and the hot flag is not read.
        if (mode == 0) {
            fireView.setVisibility(View.GONE);
            tvDynamicCount.setVisibility(View.GONE);
        } else {
            if (topicInfo.isHot()) {
                // A hot row's holder is kept out of recycling, so its animating fire view, or a
                // pending decode callback that targets it, is not reused for another topic.
                helper.setIsRecyclable(false);
                fireView.setVisibility(View.VISIBLE);
                if (fireVideo != null) {
                    fireView.setImageDrawable(new SVGADrawable(fireVideo));
                    fireView.startAnimation();
                } else {
                    // The callback captures this row's fireView and also stores the result in
                    // fireVideo for rows bound later.
                    svgaParser.decodeFromAssets("fire.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            fireVideo = svgaVideoEntity;
                            SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                            fireView.setImageDrawable(svgaDrawable);
                            fireView.startAnimation();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            } else {
                fireView.setVisibility(View.GONE);
            }

            // The count is hidden when it is zero or negative, but its text is still set. The text
            // is the formatted number followed by the posts string with no separator.
            tvDynamicCount.setVisibility(topicInfo.getDynamicNumber() > 0 ? View.VISIBLE : View.GONE);
            tvDynamicCount.setText(String.format("%s%s", FormatUtils.formatCount(topicInfo.getDynamicNumber()), mContext.getString(R.string.posts)));
        }
    }
}
