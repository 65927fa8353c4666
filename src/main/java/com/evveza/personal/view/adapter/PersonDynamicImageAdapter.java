/*
 * Binds image paths to ImageView items and sizes each view by the total number of images in the
 * adapter. One image is sized from its own proportions, two use twoImageHeight, and three or more
 * use multiImageHeight. Each bind picks a random placeholder from placeholderIds. The item view
 * itself is cast to ImageView, so the item layout's root must be an ImageView.
 */
package com.evveza.personal.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravaren.common.glide.GlideApp;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.Random;

public class PersonDynamicImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Drawable ids for placeholders. bindImage picks one at random on each bind, so the array
     * needs at least one entry or nextInt throws.
     */
    private Integer[] placeholderIds;

    /**
     * Height in pixels given to each view when the adapter holds three or more images.
     */
    private int multiImageHeight;
    /**
     * Height in pixels given to each view when the adapter holds exactly two images.
     */
    private int twoImageHeight;
    /**
     * Corner radius passed to ImageLoader in the two-image and multi-image cases.
     */
    private int cornerRadius;


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindImage(helper, item);
    }

    //展示图片
    protected void bindImage(BaseViewHolder helper, String item) {
        ImageView imageView = (ImageView) helper.itemView;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // The index falls in 0..length-1.
        int index = new Random().nextInt(placeholderIds.length);
        // The switch keys on the total item count, not on this item's position, so every item in a
        // list of one takes the first branch.
        switch (getData().size()) {
            case 1://单图
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    //只解码图片的尺寸
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, decodeFile reads only the size into outWidth
                    // and outHeight and returns no bitmap, so item is read as a local file path
                    // here. If decoding fails, both sizes are -1 and the else branch is taken.
                    BitmapFactory.decodeFile(item, options);
                    int htScaled;
                    int wtScaled;
                    // A landscape image fills the screen width minus 40dp at 16:9. For example, a
                    // 1080px screen at density 3 gives 960 wide and 540 high. A square or portrait
                    // image is 168dp wide at 2:3, which is 504 by 756 at density 3.
                    if (options.outWidth > options.outHeight) {
                        wtScaled = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 40.0F);//根据屏幕自适应
                        htScaled = (int) (wtScaled * 0.5625F);
                    } else {
                        wtScaled = DensityUtils.dip2px(mContext, 168.0F);
                        htScaled = (int) (wtScaled / 2f * 3f);
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize=1;

                    options.inInputShareable=true;
                    options.inPurgeable=true;
                    layoutParams.width = wtScaled;
                    layoutParams.height = htScaled;
                    imageView.setLayoutParams(layoutParams);
                    // Cropping first fills the fixed box, and the 5dp rounding is then applied to
                    // the cropped edges that are shown.
                    GlideApp.with(mContext).load(item).placeholder(placeholderIds[index]).transforms(
                            new CenterCrop(),
                            new RoundedCorners(DensityUtils.dip2px(mContext, 5.0F))).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2://2图
                layoutParams.height = twoImageHeight;
                imageView.setLayoutParams(layoutParams);
                ImageLoader.loadRoundedImage(mContext, item, imageView, placeholderIds[index], cornerRadius);
                break;
            default:
                layoutParams.height = multiImageHeight;
                imageView.setLayoutParams(layoutParams);
                ImageLoader.loadRoundedImage(mContext, item, imageView, placeholderIds[index], cornerRadius);
                break;
        }
    }

    protected PersonDynamicImageAdapter() {
        super(0);
    }


}
