/*
 * Lays out children left to right and wraps to a new line when the next child, margins included,
 * would overrun the available width. onMeasure groups the children into lines and records each
 * line's height in the parallel lists lines and lineHeights. onLayout reads those lists to place
 * the children, so it depends on the most recent measure pass. Children need MarginLayoutParams.
 * With an EXACTLY spec the view takes that size; otherwise its width is the widest line and its
 * height is the sum of the line heights.
 */
package com.evveza.personal.view.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * lines.get(i) holds the views of line i, and lineHeights.get(i) holds its height.
     */
    private List<List<View>> lines = new ArrayList<>();
    private List<Integer> lineHeights =new ArrayList<>();
    private String logTag = "TAG";

    public FlowLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //清空
        lines.clear();
        // Both lists are cleared so a re-measure does not append to old lines.
        lineHeights.clear();
        //父空间告诉自己的空间度量相关信息
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The spec size is the wrap limit whatever the mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        //wrap_content
        int realWidth = 0;
        int realHeight = 0;

        //存放一行里面的childview
        List<View> lineViews = new ArrayList<>();
        //记录当前行的行宽、行高
        int lineWidth = 0;
        int lineHeight = 0;

        // With no children the loop is skipped, and one empty line of height 0 is still recorded
        // below.
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            //测量childview
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            //的到chlidview的lp
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();

            //子view占据的宽度
            int childWith = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            //子view占据的高度
            int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            //换行
            if (lineWidth + childWith > width) {
                //换算viewgroup的宽度 取最大值
                realWidth = Math.max(realWidth, lineWidth);
                //存储当前行的view
                lines.add(lineViews);
                //存储高度
                lineHeights.add(lineHeight);

                // The height stored for a closed line is the height of its tallest child.
                realHeight += lineHeight;

                //重置行宽，行高，lineviews
                lineViews = new ArrayList<>();
                // The overflowing child starts the new line. With a width of 300 and children of
                // 100, 150 and 80, the first two fill 250, and 250 + 80 > 300 sends the third to
                // line two. A child wider than the limit that comes first closes an empty line of
                // height 0.
                lineWidth = childWith;
                lineHeight = childHeight;
                lineViews.add(childView);
            } else {
                //不换行  累加行宽，行高取最大值
                lineHeight = Math.max(lineHeight, childHeight);
                // Within a line, lineHeight follows the tallest child.
                lineWidth += childWith;
                lineViews.add(childView);
            }
            //已经是最后一个控件 不论换不换行 都要算上去
            if (i == cCount - 1) {
                // The last child's line is never closed inside the loop, so its width and height
                // are added here.
                realWidth = Math.max(realWidth, lineWidth);
                realHeight += lineHeight;
            }
        }

        // The still-open line is always stored, so the two lists stay the same length.
        lineHeights.add(lineHeight);
        lines.add(lineViews);

        //设置最终的宽高
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? width : realWidth, //宽度
                (heightMode == MeasureSpec.EXACTLY) ? height : realHeight); //高度
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<Integer> iy=new ArrayList<>();
        int lineCount = lines.size();

        // Top of the current line, in this view's own coordinates.
        int ct = 0;
        int lineHeight = 0;

        for (int i = 0; i < lineCount; i++) {
            List<View> lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);
            int cl = 0;

            for (int j = 0; j < lineViews.size(); j++) {
                View childView = lineViews.get(j);

                // Gone children are skipped and take up no width here, though measure still
                // counted them.
                if (childView.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();

                // The child's left and top edges sit inside its left and top margins.
                int cr = cl + lp.leftMargin;
                int cb = ct + lp.topMargin;

                childView.layout(cr, cb, childView.getMeasuredWidth() + cr, childView.getMeasuredHeight() + cb);

                // Advances past the child's full width including both margins, matching the width
                // used in measure.
                cl += (childView.getMeasuredWidth() + lp.rightMargin + lp.leftMargin);
            }
            // The next line starts below this one's height.
            ct += lineHeight;

        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Views inflated from XML get MarginLayoutParams, so the casts in measure and layout
        // succeed. Views added in code must bring their own, such as the LinearLayout.LayoutParams
        // from MyTagAdapter.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
