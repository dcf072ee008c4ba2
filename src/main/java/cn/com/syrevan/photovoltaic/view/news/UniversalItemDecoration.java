/*
 * Adds a 2-pixel gap under each RecyclerView row and paints a gray divider drawable into that gap
 * below every visible child except the last. getItemOffsets reserves the space, and onDraw fills
 * it through drawDividers, so both rely on the same dividerHeight.
 */
package cn.com.syrevan.photovoltaic.view.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.EmptyItemDecoration;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;

public class UniversalItemDecoration extends EmptyItemDecoration {

    private static final String TAG = "UniversalItemDecoration";
    private Drawable divider;
    /**
     * This height is in pixels, not dp, and sizes both the reserved gap and the drawn divider.
     */
    private int dividerHeight = 2;

    public UniversalItemDecoration(Context context) {
        // The drawable's own size does not matter because drawDividers sets explicit bounds on
        // every draw.
        divider = ContextCompat.getDrawable(context, R.drawable.gray_divider_50dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        int itemCount = parent.getAdapter().getItemCount();


        int deletableHeight = OkUtils.dp2px(parent.getContext(), 1);
        int subtitleHeight = OkUtils.dp2px(parent.getContext(), 10);
        int title1Height = OkUtils.dp2px(parent.getContext(), 8);
        int title2Height = OkUtils.dp2px(parent.getContext(), 25);
        int groupTitleHeight = OkUtils.dp2px(parent.getContext(), 50);

        // Only the bottom offset is set, so every row, the last one included, gets 2 px of space
        // below it.
        outRect.set(0, 0, 0, dividerHeight);


    }


    // Draws a divider below every child except the last one.
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);


    }



    public void drawDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft();
            final int right = child.getRight();
            // The divider starts below the child's bottom margin, matching where the reserved gap
            // begins. For example, a bottom of 300 with a margin of 4 gives bounds from 304 to
            // 306.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + this.dividerHeight;
            // The check uses the child index, so the last visible child is the one left without a
            // divider, which is not the adapter's final item unless that item is on screen.
            if (i != childCount - 1) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }



}
