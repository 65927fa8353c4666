/*
 * Reserves an empty strip above each row whose group id differs from the previous row's, and
 * paints a grey band with the group name into that strip. getItemOffsets and onDraw both ask
 * isGroupStart, so the space made and the header drawn agree; the callback supplies ids and names,
 * while descList only bounds which positions count as rows.
 */
package com.dravaren.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws a group header (e.g. the letter "A") above the first row of each group of a country list.
 * Row i belongs to the group that the callback names for position i; descList runs parallel to the
 * rows.
 */
public class CountryIndexDecoration extends RecyclerView.ItemDecoration {

    private final Callback callback;
    private final int headerHeight;
    private final int textPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> descList;

    public CountryIndexDecoration(Context context, List<String> descList, Callback callback) {
        this.descList = descList;
        this.callback = callback;
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        backgroundPaint.setColor(0xFFF5F5F5);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the rows' descs, e.g. with those of a search result; null means no rows.
     */
    public void setDescList(List<String> descList) {
        this.descList = descList;
    }

    /**
     * Positions outside descList, including NO_POSITION (-1) for a view that has no adapter
     * position, never start a group, so the callback is only asked about positions inside
     * descList.
     */
    private boolean isGroupStart(int position) {
        if (descList == null || position < 0 || position >= descList.size()) {
            return false;
        }
        // Example: ids A, A, B make rows 0 and 2 group starts.
        return position == 0 || !callback.getGroupId(position).equals(callback.getGroupId(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The top offset pushes a group's first row down by headerHeight, leaving the empty strip
        // that onDraw fills; other rows get no offset.
        outRect.set(0, isGroupStart(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(position)) {
                continue;
            }
            // The header fills the strip the offset made, ending at the child's top edge.
            int bottom = child.getTop();
            int top = bottom - headerHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
            // Centres the text vertically; ascent is negative, so with headerHeight 28 px, ascent
            // -12 and descent 3 the baseline is top + (28 + 12 - 3) / 2 = top + 18.5.
            float baseline = top + (headerHeight - metrics.ascent - metrics.descent) / 2f;
            c.drawText(callback.getGroupName(position), left + textPadding, baseline, textPaint);
        }
    }

    public interface Callback {
        /**
         * Rows with equal ids form one group.
         */
        String getGroupId(int position);

        String getGroupName(int position);
    }
}
