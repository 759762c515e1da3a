/*
 * A ViewGroup that places children left to right and wraps to a new row when the next child would
 * pass the right padding edge. onMeasure measures the children, and compute works out each child's
 * box and stores it as a Rect in that child's tag. onLayout later reads those tags, so it needs
 * measuring to have run first, and the child tags are taken over for this use.
 */
package com.quabeza.peipei.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The right limit is widthSize minus the right padding; rows start at the left padding,
        // and margins count inside this width.
        Map<String, Integer> measure = this.compute(widthSize - getPaddingRight());
        int measuredWidth = 0, measuredHeight = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // For wrap content, the width shrinks to the content of one row when every child fits
            // on one line; otherwise it takes the limit passed to compute.
            measuredWidth = measure.get("allChildWidth");
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            // Wrap content, or no limit at all inside a scrolling parent: as tall as the rows.
            measuredHeight = measure.get("allChildHeight");
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            Rect tag = (Rect) getChildAt(i).getTag();
            childAt.layout(tag.left, tag.top, tag.right, tag.bottom);
        }
    }

    //根据控件的总宽度计算子控件的位置以及本控件的宽高
    private Map<String, Integer> compute(int widthAll) {
        int currentWidth = getPaddingLeft(), currentHeight = getPaddingTop(), maxHeight = 0;
        boolean singleRow = true;
        for (int i = 0; i < this.getChildCount(); i++) {
            View childAt = this.getChildAt(i);
            int width = childAt.getMeasuredWidth();
            int height = childAt.getMeasuredHeight();
            // Each child's layout params must be MarginLayoutParams, or this cast throws.
            MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            width = layoutParams.leftMargin + layoutParams.rightMargin + width;
            height = layoutParams.topMargin + layoutParams.bottomMargin + height;
            // Example: limit 300, left padding 10, children 120, 150 and 80 wide with margins;
            // they end at 130 and 280, then 360 > 300 moves the third to a new row starting at 10
            // and ending at 90. A first child wider than the limit also takes this branch: it
            // stays on row one at the same height but marks the layout as multi-row.
            if (currentWidth + width > widthAll) {
                currentWidth = getPaddingLeft();
                currentHeight = currentHeight + maxHeight;
                maxHeight = height;
                singleRow = false;
            }
            maxHeight = Math.max(maxHeight, height);
            currentWidth += width;
            // The box is the slot minus the margins, so margins space out neighbours without being
            // drawn.
            childAt.setTag(new Rect(
                    currentWidth - width + layoutParams.leftMargin,//left
                    currentHeight + layoutParams.topMargin,//top
                    currentWidth - layoutParams.rightMargin,//right,
                    currentHeight + height - layoutParams.bottomMargin//bottom
            ));

        }

        Map<String, Integer> map = new HashMap<String, Integer>();
        if (singleRow) {
            map.put("allChildWidth", currentWidth);
        } else {
            map.put("allChildWidth", widthAll);
        }
        // The height is the top of the last row plus its tallest child and the bottom padding;
        // with no children it is just the two paddings.
        map.put("allChildHeight", currentHeight + maxHeight + getPaddingBottom());
        return map;
    }
}
