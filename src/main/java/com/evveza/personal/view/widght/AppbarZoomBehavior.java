/*
 * Adds pull-to-zoom to an AppBarLayout. When the bar is at its laid-out height and the user drags
 * down by touch, the iv_img image is scaled up and the bar's bottom is pushed down. Dragging back
 * up consumes the scroll and shrinks the image again. When the nested scroll stops, resetZoom
 * returns to the rest state, animated over 220 ms unless a fling faster than 100 cleared
 * restoreAnimated. Any other scroll goes to the default behaviour unless a restore animation is
 * running. Heights are re-read on every layout.
 */
package com.evveza.personal.view.widght;

import android.animation.ValueAnimator;
import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evveza.personal.R;

public class AppbarZoomBehavior extends AppBarLayout.Behavior {

    private ImageView zoomImage;
    /**
     * The bar's height at layout, used as its resting bottom.
     */
    private int initialHeight;
    private int imageHeight;
    /**
     * Accumulated downward drag in pixels, capped at 500 and reset to 0 when the zoom is restored.
     */
    private float overScroll;
    private float scale;
    ValueAnimator zoomAnimator;

    /**
     * The last bottom set by zoom, which is where the restore animation starts.
     */
    private int targetBottom;
    /**
     * Set again at the start of every nested scroll, and cleared only by a fast fling.
     */
    private boolean restoreAnimated;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return handleNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public AppbarZoomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean ret = super.onLayoutChild(parent, child, layoutDirection);
        initHeights(child);
        return ret;
    }


    private void initHeights(AppBarLayout child) {
        // Child clipping is turned off so the enlarged image can draw beyond its own bounds.
        child.setClipChildren(false);
        initialHeight = child.getHeight();
        zoomImage = child.findViewById(R.id.iv_img);
        if(zoomImage != null) {
            // If the bar has no iv_img, zoomImage stays null and every zoom branch is skipped.
            imageHeight = zoomImage.getHeight();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        //开始滚动时，说明可能需要还原
        restoreAnimated = true;
        // Every nested scroll is accepted, whatever its axis.
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {

        if(zoomImage != null && child.getBottom() >= initialHeight && dy < 0 && type == ViewCompat.TYPE_TOUCH) {
            //在初始位置并且是向下拉动的
            zoom(child, dy);
        } else if(zoomImage != null && child.getBottom() > initialHeight && dy > 0 && type == ViewCompat.TYPE_TOUCH) {
            //放大位置并且是向上滚动的
            consumed[1] = dy;
            //底部在初始位置以下时缩小图片
            zoom(child, dy);
        } else if(zoomAnimator == null || !zoomAnimator.isRunning()){
            // While a restore animation runs, the scroll is dropped here so the normal collapse
            // does not fight the animation.
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    private void zoom(AppBarLayout child, int dy) {
        //处理并调整缩放大小和比例
        overScroll += -dy;
        overScroll = Math.min(overScroll, 500);
        // A drag of 250px gives scale 1.5, and the 500px cap gives 2. Math.max keeps the scale at
        // 1 or above when upward drags push overScroll below zero.
        scale = Math.max(1f, (overScroll/500f + 1));
        ViewCompat.setScaleX(zoomImage, scale);
        ViewCompat.setScaleY(zoomImage, scale);
        // The bottom moves by half of the image's growth. With imageHeight 400 and scale 1.5, it
        // moves 200 * 0.5 = 100px below initialHeight.
        targetBottom = initialHeight + (int) (imageHeight/2 * (scale-1));
        child.setBottom(targetBottom);
    }

    /**
     * 纵向fling速度大于100时，还原时不使用动画
     */
    public boolean handleNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY) {
        if(velocityY > 100) {
            restoreAnimated = false;
        }
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // The zoom is reset before the base behaviour finishes its own stop handling.
        resetZoom(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void resetZoom(final AppBarLayout abl) {
        // Only a drag that left a positive overScroll needs restoring.
        if(overScroll > 0) {
            //恢复缩放，下拉回弹效果
            overScroll = 0;
            if(restoreAnimated) {
                // Animates the scale from its current value back to 1 over 220 ms.
                zoomAnimator = ValueAnimator.ofFloat(scale, 1).setDuration(220);
                zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedFraction = animation.getAnimatedFraction(); // 0.0f ~ 1.0f
                        float animatedValue = (float) animation.getAnimatedValue();
                        ViewCompat.setScaleX(zoomImage, animatedValue);
                        ViewCompat.setScaleY(zoomImage, animatedValue);
                        // The bottom moves linearly from targetBottom back to initialHeight. With
                        // 1100 and 1000 at fraction 0.5, it sits at 1050.
                        abl.setBottom((int) (targetBottom - (targetBottom - initialHeight) * animatedFraction));
                    }
                });
                zoomAnimator.start();
            } else {
                // Without animation, the scale and bottom snap back at once.
                ViewCompat.setScaleX(zoomImage, 1);
                ViewCompat.setScaleY(zoomImage, 1);
                abl.setBottom(initialHeight);
            }
        }
    }
}
