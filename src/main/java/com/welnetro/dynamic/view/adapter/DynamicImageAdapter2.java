/*
 * Lays out a post's images as two fixed rows. Position 0 shows the first image in one large view.
 * Position 1 shows the rest in a grid: two square tiles when the list holds exactly three images,
 * four smaller tiles otherwise. All sizes are converted from dp to pixels once in the constructor
 * and reused on every bind. Each load gets a randomly picked solid placeholder, and rounding goes
 * only on the outer corners: left for the first image, top-right and bottom-right for the
 * right-hand tiles. Clicks report the tapped image's index in data through OnItemClickListener.
 */
package com.welnetro.dynamic.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.dynamic.R;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DynamicImageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Drawable resources that loadImage picks from at random to show while an image loads.
     */
    private Integer[] placeholders;
    private List<String> data;
    private Context context;
    private int imageCorner;
    private int wideWidth;
    private int tallHeight;
    private int narrowWidth;
    private int shortHeight;
    private final int largeSize;
    private final int smallSize;

    public DynamicImageAdapter2(List<String> data, Context context) {
        this.data = data;
        this.context = context;

        imageCorner = DensityUtils.dip2px(context, 20.0F);
        // The first image's width follows the screen width minus a fixed dp amount: 142dp for the
        // three-image layout and 226dp otherwise. On a 360dp-wide screen that gives 218dp or
        // 134dp.
        wideWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 142.0F);
        tallHeight = DensityUtils.dip2px(context, 202.0F);

        narrowWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 226.0F);
        shortHeight = DensityUtils.dip2px(context, 185f);

        // largeSize is the square edge of each of the two tiles in the three-image grid; smallSize
        // is the edge of each of the four tiles otherwise.
        largeSize = DensityUtils.dip2px(context, 100f);
        smallSize = DensityUtils.dip2px(context, 91.0F);

        placeholders = new Integer[]{R.drawable.bg_99bdac_5dp, R.drawable.bg_a6dae0_5dp,
            R.drawable.bg_c4dae8_5dp, R.drawable.bg_ededed_5dp,
            R.drawable.bg_f3d4ab_5dp, R.drawable.bg_f9eaba_5dp};

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 for position 0 and 1 for any other position.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_2_image, parent, false);
                return new SingleImageHolder(view);
            }

            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_3_image, parent, false);
                return new ThreeImageHolder(view);
            }

            default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The data size alone picks the layout. Exactly three entries gives the big first image
        // and two large tiles. Any other size uses four small tiles reading indices 1 through 4,
        // so that branch needs at least five entries.
        int dataSize = data.size();
        if (holder instanceof SingleImageHolder) {
            ImageView imageView = ((SingleImageHolder) holder).image;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The layout params are changed in place and then set back so the view requests a new
            // layout with the new size.
            layoutParams.width = dataSize == 3 ? wideWidth : narrowWidth;
            layoutParams.height = dataSize == 3 ? tallHeight : shortHeight;
            imageView.setLayoutParams(layoutParams);
            // The single view always shows data[0], rounded on its left corners only.
            loadImage(data.get(0), imageView, imageCorner, RoundedCornersTransformation.CornerType.LEFT);

        } else {
            ThreeImageHolder threeImageHolder = (ThreeImageHolder) holder;
            ImageView iv1 = threeImageHolder.firstImage;
            ImageView iv2 = threeImageHolder.secondImage;
            ImageView iv3 = threeImageHolder.thirdImage;
            ImageView iv4 = threeImageHolder.fourthImage;

            // Three images: the first and third views (iv_2 and iv_4) show data[1] and data[2] at
            // largeSize, and the other two views are hidden.
            if (dataSize == 3) {
                applySize(iv1, true);
                applySize(iv3, true);

                iv2.setVisibility(View.GONE);
                iv4.setVisibility(View.GONE);

                loadImage(data.get(1), iv1, imageCorner, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                loadImage(data.get(2), iv3, imageCorner, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            } else {
                applySize(iv1, false);
                applySize(iv2, false);
                applySize(iv3, false);
                applySize(iv4, false);

                // Visibility is reset here because a reused holder may still carry GONE from the
                // three-image branch.
                iv2.setVisibility(View.VISIBLE);
                iv4.setVisibility(View.VISIBLE);

                // Left-column tiles pass corner 0, which selects the unrounded center-crop load.
                // The right column rounds its top-right and bottom-right corners.
                loadImage(data.get(1), iv1, 0, null);
                loadImage(data.get(2), iv2, imageCorner, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                loadImage(data.get(3), iv3, 0, null);
                loadImage(data.get(4), iv4, imageCorner, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Applies one value to both width and height, so every grid tile is square.
     */
    private void applySize(View view, boolean large) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = large ? largeSize : smallSize;
        layoutParams.height = large ? largeSize : smallSize;
        view.setLayoutParams(layoutParams);
    }

    private void loadImage(String imageUrl, ImageView imageView, int corner, RoundedCornersTransformation.CornerType cornerType) {
        // Picks an index in [0, placeholders.length), which is 0 to 5 for the six drawables.
        int max = new Random().nextInt(placeholders.length);
        // A corner of 0 selects the plain center-cropped load, and cornerType is not used in that
        // case, which is why callers pass null with 0.
        if (corner == 0) {
            ImageLoader.loadCenterCroppedImage(context, imageUrl, imageView, placeholders[max]);
        } else {
            ImageLoader.loadCornerImage(context, imageUrl, imageView, placeholders[max], corner, cornerType);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at two rows, the single-image row and the grid row, whatever the size
        // of data.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * A null listener means clicks are ignored. It can be set through the setter or directly.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class SingleImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;

        public SingleImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // This holder exists only at position 0, so the adapter position equals the
                // image's index in data.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    class ThreeImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView firstImage;
        private ImageView secondImage;
        private ImageView thirdImage;
        private ImageView fourthImage;

        public ThreeImageHolder(View itemView) {
            super(itemView);
            // firstImage through fourthImage map to iv_2 through iv_5; onClick maps those ids back
            // to data indices.
            firstImage = itemView.findViewById(R.id.iv_2);
            secondImage = itemView.findViewById(R.id.iv_3);
            thirdImage = itemView.findViewById(R.id.iv_4);
            fourthImage = itemView.findViewById(R.id.iv_5);

            firstImage.setOnClickListener(this);
            secondImage.setOnClickListener(this);
            thirdImage.setOnClickListener(this);
            fourthImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // map the clicked view to its image index in data; with 3 images iv_4 shows the third one
                int index = 1;
                if (v.getId() == R.id.iv_3) {
                    index = 2;
                } else if (v.getId() == R.id.iv_4) {
                    index = data.size() == 3 ? 2 : 3;
                } else if (v.getId() == R.id.iv_5) {
                    index = 4;
                }
                onItemClickListener.onItemClick(v, index);
            }


        }
    }

    /**
     * index is the clicked image's position in data: 0 for the single image and 1 to 4 for the
     * grid tiles.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }
}
