/*
 * Draws a row of text items on one rounded background and turns a tap into an item index.
 * onMeasure works out each item's right edge from its text width plus padding. onDraw and the
 * touch handling both rely on those edges, so items must be measured before they can be drawn or
 * hit. setContentArray requests a new layout so the edges follow the new items.
 */
package com.quabeza.peipei.prompt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The items side by side on a dark rounded bar, split by thin lines; a tap reports the item's
 * index.
 */
public class PromptView extends View {
    /**
     * Empty until set, so the view draws only its background and reports no taps.
     */
    private String[] contentArray = new String[0];
    private OnItemClickListener onItemClickListener;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float paddingH;
    private final float paddingV;
    private final float radius;
    /**
     * The right edges, added up item by item. Item i spans from the previous edge, or from 0 for
     * the first item, up to itemRights[i].
     */
    private float[] itemRights = new float[0];
    /**
     * -1 means no item is pressed.
     */
    private int pressedIndex = -1;

    public PromptView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled to pixels. At density 2, paddingH is 28 px.
        paddingH = 14 * density;
        paddingV = 9 * density;
        radius = 5 * density;
        backgroundPaint.setColor(Color.parseColor("#E6333333"));
        pressedPaint.setColor(Color.parseColor("#FF555555"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.parseColor("#80FFFFFF"));
    }

    public void setContentArray(String[] contentArray) {
        this.contentArray = contentArray;
        requestLayout();
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemRights = new float[contentArray.length];
        float right = 0;
        for (int i = 0; i < contentArray.length; i++) {
            // At density 1, texts 28 and 42 px wide give edges 56 and 126, because each item adds
            // its text width plus 28 px of padding.
            right += textPaint.measureText(contentArray[i]) + 2 * paddingH;
            itemRights[i] = right;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One line of text plus the top and bottom padding. resolveSize keeps the wanted size
        // unless the parent's spec limits it.
        int height = (int) Math.ceil(fm.descent - fm.ascent + 2 * paddingV);
        setMeasuredDimension(resolveSize((int) Math.ceil(right), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this baseline puts the middle of the text at the view's vertical
        // centre.
        float baseline = getHeight() / 2F - (fm.ascent + fm.descent) / 2;
        float left = 0;
        // Also bounded by itemRights, which only onMeasure refreshes, in case a new array arrives
        // between layouts.
        for (int i = 0; i < contentArray.length && i < itemRights.length; i++) {
            float right = itemRights[i];
            if (i == pressedIndex) {
                canvas.drawRoundRect(new RectF(left, 0, right, getHeight()), radius, radius, pressedPaint);
            }
            canvas.drawText(contentArray[i], (left + right) / 2, baseline, textPaint);
            // A divider sits on the left edge of each item except the first, inset top and bottom
            // by the vertical padding.
            if (i > 0) {
                canvas.drawLine(left, paddingV, left, getHeight() - paddingV, dividerPaint);
            }
            left = right;
        }
    }

    private int indexAt(float x) {
        for (int i = 0; i < itemRights.length; i++) {
            // The edges only grow, so the first edge beyond x belongs to the item under it. An x
            // left of 0 or past the last edge gives -1.
            if (x >= 0 && x < itemRights[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = indexAt(event.getX());
                invalidate();
                // Returning true for every action keeps the rest of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                int index = indexAt(event.getX());
                // A tap counts only when the finger lifts on the item it went down on. Sliding to
                // another item or off the items gives no click.
                boolean tapped = index >= 0 && index == pressedIndex;
                pressedIndex = -1;
                invalidate();
                if (tapped && onItemClickListener != null) {
                    onItemClickListener.onItemClick(index);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
