/*
 * Adds dp-based gaps around RecyclerView items, giving the item at position 0 its own right gap
 * and every other item the same gap on both sides.
 */
package com.aliyun.svideo.editor.effects.paint;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yizhuan.xchat_android_library.utils.DensityUtils;

public class SpaceItem extends RecyclerView.ItemDecoration {
    private int space;
    private int spaceLeft;
    public SpaceItem(int space, int spaceLeft){
        this.space = space;
        this.spaceLeft = spaceLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation zeroes outRect, so item 0 ends up with no left offset.
        super.getItemOffsets(outRect, view, parent, state);
        //第一个
        if (parent.getChildPosition(view) == 0){
            outRect.right = DensityUtils.dip2px(view.getContext(), space);
        }else {
            outRect.right = DensityUtils.dip2px(view.getContext(), spaceLeft);
        }
        // Example: space 10 and spaceLeft 4 give item 0 a 10dp right gap only, and each later item
        // 4dp on the left and on the right.
        if (parent.getChildPosition(view) != 0){
            outRect.left = DensityUtils.dip2px(view.getContext(), spaceLeft);
        }


    }
}
