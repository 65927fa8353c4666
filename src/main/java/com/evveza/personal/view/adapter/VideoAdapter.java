/*
 * Binds video entries to cells laid out three across and sizes each cell from the screen width.
 * Each cell is marked by review status, shows a formatted barrage count and loads a rounded cover.
 * Because cells are recycled, each bind first hides the status icon and overlay and then shows
 * them again as the status requires. An entry with an empty cover hides the edit area and count
 * badge, and personal_video_add is passed as the image placeholder. Taps on the edit area are
 * reported through the adapter's child-click mechanism.
 */
package com.evveza.personal.view.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evveza.personal.R;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class VideoAdapter extends BaseQuickAdapter<VideoInfo.VideosBean, BaseViewHolder> {
    /**
     * Drawables placed at the end and start of the barrage count. setCompoundDrawables draws them
     * only if their bounds have already been set.
     */
    private Drawable rightIcon;
    private Drawable leftIcon;


    @Override
    protected void convert(BaseViewHolder helper, VideoInfo.VideosBean item) {
        bindVideo(helper, item);
    }

    protected void bindVideo(BaseViewHolder helper, VideoInfo.VideosBean t) {
        ImageView imageStatus = helper.getView(R.id.image_status);
        TextView tvStatus = helper.getView(R.id.tv_stauts);

        ConstraintLayout flEdit = helper.getView(R.id.cnt_edit);

        ImageView ivTextStatus = helper.getView(R.id.iv_text_status);

        ConstraintLayout cntImage = helper.getView(R.id.cnt_image);

        ImageView ivStatused = helper.getView(R.id.item_person_video_status_mongolia_iv);

        // 宽高
        ViewGroup.LayoutParams lp = cntImage.getLayoutParams();
        // Width is the screen width minus 60dp, split three ways, and height is four thirds of
        // that. For example, a 1080px screen at density 3 gives (1080-180)/3=300 wide and 400
        // high. Because the division comes first, a width of 301 also gives 400.
        lp.width = (DensityUtils.getScreenWidth(imageStatus.getContext()) - DensityUtils.dip2px(mContext, 60.0F)) / 3;
        lp.height = lp.width / 3 * 4;
        cntImage.setLayoutParams(lp);
        // Hide both overlays before the status checks, since a recycled cell may still show them
        // from an earlier entry.
        ivTextStatus.setVisibility(View.GONE);
        ivStatused.setVisibility(View.GONE);
        // Statuses 0 and 5 share the in_review text and the video_review icon. A status other than
        // 0, 1, 2 or 5 leaves the text, colour and status image from the previous bind unchanged.
        if (t.getStatus() == 0 || t.getStatus() == 5) {
            tvStatus.setText(tvStatus.getContext().getText(R.string.in_review));
            tvStatus.setTextColor(Color.parseColor("#FF39E2C6"));
            ivTextStatus.setImageResource(R.drawable.video_review);
            ivTextStatus.setVisibility(View.VISIBLE);
            ivStatused.setVisibility(View.VISIBLE);
        } else if (t.getStatus() == 1) {
            // Status 1 clears the status image and text, and the overlay stays hidden from the
            // reset above.
            imageStatus.setImageResource(0);
            tvStatus.setText("");
            ivTextStatus.setImageResource(R.drawable.video_success);
            ivTextStatus.setVisibility(View.VISIBLE);
        } else if (t.getStatus() == 2) {
            tvStatus.setText(tvStatus.getContext().getText(R.string.audit_failure));
            tvStatus.setTextColor(Color.parseColor("#FFFFB723"));
            ivTextStatus.setImageResource(R.drawable.video_faild);
            ivTextStatus.setVisibility(View.VISIBLE);
            ivStatused.setVisibility(View.VISIBLE);
        }
        View barrageCountLayout = helper.getView(R.id.fl_barrage_count);
        TextView barrageCountView = helper.getView(R.id.tv_barrage_count);
        barrageCountView.setText(FormatUtils.formatCountCapped(t.getTotal()));
        // The right-hand icon appears only when unread is above zero. Otherwise only the left icon
        // is shown.
        if (t.getUnRead() > 0) {
            barrageCountView.setCompoundDrawables(leftIcon, null, rightIcon, null);
        } else {
            barrageCountView.setCompoundDrawables(leftIcon, null, null, null);
        }
        // TextUtils.isEmpty treats both null and "" as no cover, which hides the edit area and the
        // count badge.
        if (TextUtils.isEmpty(t.getCover())) {
            flEdit.setVisibility(View.GONE);
            barrageCountLayout.setVisibility(View.GONE);
        } else {
            flEdit.setVisibility(View.VISIBLE);
            barrageCountLayout.setVisibility(View.VISIBLE);
        }
        // Registers cnt_edit so its taps reach the adapter's OnItemChildClickListener instead of
        // the item click.
        helper.addOnClickListener(R.id.cnt_edit);
        ImageLoader.loadRoundedImage(mContext, t.getCover(), (ImageView) helper.getView(R.id.image), R.drawable.personal_video_add, DensityUtils.dip2px(mContext, 5.0F));
    }

    protected VideoAdapter() {
        super(0);

    }

}
