/*
 * Wraps Glide so each image style loads into an ImageView through one call: circle avatars, gender
 * avatars, blurred, rounded, corner-cut, centre-cropped, sized and resource images. Every loading
 * method, directly or through the method it calls, casts the Context to Activity and skips the
 * load when that activity is destroyed. Only an Activity context may be passed. Where
 * orDefaultCover is used, a placeholder of 0 becomes the default cover; the other methods pass
 * their resource to Glide unchanged. Some methods delegate, for example loadImage to loadAvatar to
 * loadCircleImage, and repeat the destroyed check at each step.
 */
package com.dravaren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dravaren.common.glide.GlideApp;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    /**
     * The default cover is used for placeholder and error images when a caller passes 0, and
     * always in loadRoundedImageDp.
     */
    private static final int defaultCoverRes = R.drawable.default_cover;

    /**
     * The given placeholder, or the default cover when it is 0.
     */
    private static int orDefaultCover(int placeholder) {
        // Android never assigns 0 as a resource id, so 0 can safely mean that no placeholder was
        // chosen.
        return placeholder == 0 ? defaultCoverRes : placeholder;
    }


    public static void loadAvatar(Context context, String url, ImageView imageView, boolean circleCrop) {
        // Glide throws when asked to load for a destroyed activity, so this check returns first;
        // an application or service context fails the cast with ClassCastException.
        if (((Activity) context).isDestroyed()) return;
        if (circleCrop) {
            // The circle path sets the boy head only as the error image, while the plain path also
            // shows it as the placeholder during loading.
            loadCircleImage(context, url, imageView, R.drawable.default_user_head_boy);
        } else {
            loadImageWithDefault(context, url, imageView, R.drawable.default_user_head_boy);
        }
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes, boolean circleCrop) {
        if (((Activity) context).isDestroyed()) return;
        if (circleCrop) {
            loadCircleImage(context, url, imageView, placeholderRes);
        } else {
            loadImageWithDefault(context, url, imageView, placeholderRes);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (((Activity) context).isDestroyed()) return;
        // Always loads a circle avatar with the boy default head as the error image.
        loadAvatar(context, url, imageView, true);
    }


    /**
     * 加载图片 （有性别差异）
     */
    public static void loadGenderAvatar(Context context, String url, ImageView imageView, int gender) {
        if (((Activity) context).isDestroyed()) return;
        loadGenderAvatarOption(context, url, imageView, true, gender);
    }

    public static void loadGenderAvatarOption(Context context, String url, ImageView imageView, boolean circleCrop, int gender) {
        if (((Activity) context).isDestroyed()) return;
        if (circleCrop) {
            // A gender of 1 picks the boy head, and every other value, including unknown ones,
            // picks the girl head.
            loadCircleImage(context, url, imageView, gender == 1 ? R.drawable.default_user_head_boy : R.drawable.default_user_head_gril);
        } else {
            loadImageWithDefault(context, url, imageView, gender == 1 ? R.drawable.default_user_head_boy : R.drawable.default_user_head_gril);
        }
    }

    public static void loadBlurredImage(final Context context, String url, final ImageView imageView) {
        if (((Activity) context).isDestroyed()) return;
        // The image is decoded at 75 by 75 pixels and cached on disk only as the transformed
        // result, so the 10-radius BlurTransformation runs on a small bitmap.
        GlideApp.with(context)
                .load(url)
                .dontTransform().dontAnimate().override(75, 75).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure in its usual way.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true from the fade-in method tells Glide the view is already
                        // set, so its own target does not set the drawable a second time.
                        return setImageWithFadeIn(resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean setImageWithFadeIn(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setImageDrawable(resource);
                        // The 500 ms fade runs only when isFirstResource is false; the first
                        // resource a request delivers appears at once.
                        if (!isFirstResource) {
                            imageView.setAlpha(0f);
                            imageView.animate().alpha(1f).setDuration(500).start();
                        }
                        return true;
                    }
                })
                .transform(new jp.wasabeef.glide.transformations.BlurTransformation(10, 1))
                .into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        if (((Activity) context).isDestroyed()) return;
        // Skipping both memory and disk cache means each call fetches the image again; the given
        // resource appears only on error, with no placeholder while loading.
        GlideApp.with(context)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .transform(new CircleCrop())
                .error(placeholder)
                .into(imageView);
    }

    /**
     * 加载图片 网络占位图
     */
    public static void loadImageWithDefault(Context context, String url, ImageView imageView, int placeholder) {
        if (((Activity) context).isDestroyed()) return;
        // One resource serves as both placeholder and error image, so a failed load looks the same
        // as one still in progress.
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedImage(Context context, String url, ImageView imageView, int defaultsImage, int radius) {
        if (((Activity) context).isDestroyed()) return;
        // Centre-crop runs before rounding so the corners are cut from the visible area; the
        // radius here is in pixels, unlike the float overloads, which convert from dp.
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(radius)
                )
                .placeholder(orDefaultCover(defaultsImage))
                .error(orDefaultCover(defaultsImage))
                .into(imageView);
    }

    /**
     * 加载圆角图片 网络占位图
     */
    public static void loadCornerImage(Context context, String url, ImageView imageView, int defaultsImage, int radius, RoundedCornersTransformation.CornerType cornerType) {
        if (((Activity) context).isDestroyed()) return;
        // With margin 0, RoundedCornersTransformation rounds only the corners named by cornerType;
        // for example, TOP rounds the two upper corners.
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, cornerType)
                )
                .placeholder(orDefaultCover(defaultsImage))
                .error(orDefaultCover(defaultsImage))
                .into(imageView);
    }


    public static void loadImageSimple(Context context, String url, ImageView imageView) {
        if (((Activity) context).isDestroyed()) return;
        // Has no placeholder or error image, so the view shows nothing while loading or after a
        // failure.
        GlideApp.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void loadResourceImage(Context context, int resId, ImageView imageView) {
        if (((Activity) context).isDestroyed()) return;
        // Caches only the decoded resource on disk, not source data.
        GlideApp.with(context).asDrawable().load(resId).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
    }

    /**
     * A drawable resource, animated when it is a GIF.
     */
    public static void loadGif(Context context, int resId, ImageView imageView) {
        if (((Activity) context).isDestroyed()) return;
        // No type is forced here, so Glide decides from the resource whether to play it as an
        // animation or show it still.
        GlideApp.with(context).load(resId).into(imageView);
    }

    /**
     * The image scaled to width x height pixels; 0 keeps the side that the other one implies.
     */
    public static void loadImageWithSize(Context context, String url, ImageView imageView, int width, int height) {
        if (((Activity) context).isDestroyed()) return;
        // A side of 0 or below becomes Target.SIZE_ORIGINAL, and fitCenter then scales the image
        // inside the view while keeping its aspect ratio.
        GlideApp.with(context).load(url).override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                .fitCenter().into(imageView);
    }

    public static void loadCroppedImage(Context context, String url, ImageView imageView) {
        if (((Activity) context).isDestroyed()) return;
        GlideApp.with(context).load(url).centerCrop().dontAnimate().into(imageView);
    }

    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imageView, int defaultsImage, float radius) {
        if (((Activity) context).isDestroyed()) return;
        // Unlike the int overloads, defaultsImage is passed on without the 0 fallback; the radius
        // is converted from dp through DensityUtils.
        GlideApp.with(context)
                .load(url)
                .placeholder(defaultsImage)
                .error(defaultsImage)
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(DensityUtils.dip2px(context, radius))
                )
                .dontAnimate()
                .into(imageView);
    }

    public static void loadRoundedDefault(Context context, String url, ImageView imageView, int defaultsImage) {
        // Uses isActivityInvalid, so a finishing activity is skipped as well as a destroyed one;
        // the corner radius is fixed at 20 dp.
        if (isActivityInvalid((Activity) context)) return;
        GlideApp.with(context)
                .load(url)
                .placeholder(orDefaultCover(defaultsImage))
                .error(orDefaultCover(defaultsImage))
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(DensityUtils.dip2px(context, 20f))
                )
                .into(imageView);
    }

    public static void loadCenterCroppedImage(Context context, String url, ImageView imageView, int defaultsImage) {
        if (((Activity) context).isDestroyed()) return;
        // Centre-crops without rounding and falls back to the default cover when defaultsImage is
        // 0.
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(orDefaultCover(defaultsImage))
                .error(orDefaultCover(defaultsImage))
                .into(imageView);
    }

    /**
     * A radius in dp, as {@link #loadRoundedImageDp}.
     */
    public static void loadRoundedImage(Context context, String url, ImageView imageView, float radius) {
        loadRoundedImageDp(context, url, imageView, radius);
    }

    public static void loadRoundedImageDp(Context context, String url, ImageView imageView, float radius) {
        if (((Activity) context).isDestroyed()) return;
        // Always uses the default cover for placeholder and error, whatever the caller shows
        // elsewhere.
        GlideApp.with(context)
                .load(url)
                .placeholder(defaultCoverRes)
                .error(defaultCoverRes)
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(DensityUtils.dip2px(context, radius))
                )
                .dontAnimate()
                .into(imageView);
    }

    public static boolean isActivityInvalid(Activity mActivity){
        // Null, finishing and destroyed activities all count as invalid; isDestroyed exists only
        // from API 17, hence the version check.
        return mActivity==null||mActivity.isFinishing()||(Build.VERSION.SDK_INT>=17&&mActivity.isDestroyed());
    }
}
