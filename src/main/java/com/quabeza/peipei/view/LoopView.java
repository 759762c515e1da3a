/*
 * Draws a vertical picker wheel of strings and turns touch into one scroll offset, totalScrollY,
 * which decides the chosen index. Drags change the offset directly in onTouchEvent and clamp it
 * when the list doesn't loop. Gestures that keep moving after the finger lifts are handed to tasks
 * on a Timer. newTimer cancels the previous Timer before making a new one, so the field holds one
 * scheduled gesture at a time. getSelectItem rounds the offset to the nearest row, snapToItem
 * settles onto it, and notifyItemSelected posts the result to loopListener.
 */
package com.quabeza.peipei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quabeza.peipei.interfaces.LoopListener;
import com.quabeza.peipei.pickerdialog.LoopRunnable;
import com.quabeza.peipei.pickerdialog.LoopTimerTask;
import com.quabeza.peipei.pickerdialog.MTimer;
import com.quabeza.peipei.pickerdialog.MessageHandler;
import com.quabeza.peipei.pickerdialog.MyTimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择器。The item at index position sits in the middle when totalScrollY is 0; every item
 * height of scroll moves one item further. Drags move the wheel, a fling runs LoopTimerTask, a tap
 * on another row runs MyTimerTask, and every stop is snapped to an item by MTimer; the timer tasks
 * report back through handler (MessageHandler): 1000 redraws, 2000 calls snapToItem, 3000 calls
 * notifyItemSelected.
 */
public class LoopView extends View {
    /**
     * Number of rows onMeasure asks height for: the centre row plus three above and three below.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Period in ms of every timer task scheduled here.
     */
    private static final long TICK_MS = 10;

    /** Told the selected index after each stop; may stay null. */
    public LoopListener loopListener;
    public Handler handler;
    /**
     * volatile so a value written on one thread, such as a Timer's, is seen by the other.
     */
    public volatile int totalScrollY;
    public boolean isLoop;
    /** Index shown in the middle at totalScrollY 0. */
    public int position;
    /** Row height as a multiple of textHeight. */
    public float lineSpacingMultiplier = 2.0F;
    /** Text height in px. */
    public int textHeight;
    /**
     * Empty by default. getSelectItem then returns 0, and onDraw draws only the two centre lines.
     */
    public List<String> arrayList = new ArrayList<>();

    private final Paint textPaint;
    private final Paint centerPaint;
    private final Paint linePaint;
    private final GestureDetector gestureDetector;
    private Timer timer;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; snapToItem does nothing while a
     * finger is down.
     */
    private boolean touching;
    /**
     * Y of the last move, advanced only by the whole pixels actually scrolled, so the fraction cut
     * off each dy carries into the next move.
     */
    private float lastY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#AFAFAF"));
        centerPaint = new Paint(textPaint);
        centerPaint.setColor(Color.parseColor("#313131"));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Takes the larger of font height and text size, rounded up. For example, 16 sp at a
        // scaled density of 2 gives textSize 32, so textHeight is at least 32 px and a row at
        // least 64 px.
        textHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, textSize));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report a fling or
                // a tap.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Timer t = newTimer();
                t.schedule(new LoopTimerTask(LoopView.this, velocityY, t), 0, TICK_MS);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts the rows between the tap and the centre, rounded. With rows of 64 and
                // height 448, a tap at y 300 gives round(76 / 64) = 1, the item just below the
                // centre.
                int rows = Math.round((e.getY() - getHeight() / 2F) / itemHeight());
                if (rows == 0 || arrayList.isEmpty()) {
                    return false;
                }
                int target = getSelectItem(LoopView.this) + rows;
                if (!isLoop) {
                    // Without looping, the target is clamped to the list, so a tap beyond the last
                    // item lands on the last item.
                    target = Math.max(0, Math.min(arrayList.size() - 1, target));
                }
                Timer t = newTimer();
                t.schedule(new MyTimerTask(LoopView.this, target, t), 0, TICK_MS);
                return true;
            }
        });
    }

    /** Index of the item nearest the middle. */
    public static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        if (size == 0) {
            return 0;
        }
        // Each itemHeight of scroll is one index. For example, position 2, totalScrollY 100 and
        // rows of 64 give 2 + round(1.56) = 4.
        int index = loopView.position + Math.round(loopView.totalScrollY / loopView.itemHeight());
        if (loopView.isLoop) {
            // Java's % keeps the sign, so -1 in a list of 5 stays -1 here and becomes 4 on the
            // next line.
            index %= size;
            return index < 0 ? index + size : index;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    /** A fling or a move to an item has ended: snap to the nearest item. */
    public static void snapToItem(LoopView loopView) {
        if (loopView.touching) {
            return;
        }
        // The part of the offset past the last whole row, with the sign of totalScrollY: 150 with
        // rows of 64 gives 22, and -150 gives -22.
        int offset = (int) (loopView.totalScrollY % loopView.itemHeight());
        Timer t = loopView.newTimer();
        t.schedule(new MTimer(loopView, offset, t), 0, TICK_MS);
    }

    /** The snap has ended: tell the listener, if any, which item is selected. */
    public void notifyItemSelected() {
        if (loopListener != null) {
            // Posted through handler rather than called directly, so the listener runs later from
            // the handler's queue.
            handler.post(new LoopRunnable(this));
        }
    }

    /** Shows list with the item at position in the middle. */
    public void setArrayList(ArrayList<String> list) {
        // Stops any running motion so it can't carry on over the new list.
        cancelTimer();
        arrayList = list;
        totalScrollY = 0;
        // Keeps position inside the new list; an empty list gives max(0, -1) = 0.
        position = Math.max(0, Math.min(list.size() - 1, position));
        // Layout is redone because onMeasure's width depends on the widest item.
        requestLayout();
        invalidate();
    }

    public String getCurrentItemValue() {
        // An empty list gives the empty string instead of an index error.
        return arrayList.isEmpty() ? "" : arrayList.get(getSelectItem(this));
    }

    private float itemHeight() {
        return lineSpacingMultiplier * textHeight;
    }

    private Timer newTimer() {
        cancelTimer();
        // A daemon Timer, so a pending task doesn't keep the JVM alive.
        timer = new Timer(true);
        return timer;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimer();
                touching = true;
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, lastY 100 and y 97.4 give dy (int) 2.6 = 2, and lastY becomes 98,
                // so 0.6 px waits for the next move.
                int dy = (int) (lastY - event.getY());
                lastY -= dy;
                scrollByClamped(dy);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        // Every event still reaches the detector, so a drag that ends in a fling starts its task.
        // An UP the detector doesn't consume, such as a release without a fling or a tap on the
        // centre row, snaps instead.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            snapToItem(this);
        }
        // Always true, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private void scrollByClamped(int dy) {
        int y = totalScrollY + dy;
        if (!isLoop) {
            // Without looping, the offset is bounded so neither the first item nor the last can
            // leave the centre. For example, position 1, 5 items and rows of 64 give -64..192.
            // Math.max(min, max) keeps the range valid for an empty list, where the result is min.
            int min = (int) (-position * itemHeight());
            int max = (int) ((arrayList.size() - 1 - position) * itemHeight());
            y = Math.max(min, Math.min(Math.max(min, max), y));
        }
        totalScrollY = y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : arrayList) {
            textWidth = Math.max(textWidth, centerPaint.measureText(item));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        // Height is seven rows plus padding; width is the widest item as centerPaint measures it,
        // plus padding.
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        float itemH = itemHeight();
        float centerY = getHeight() / 2F;
        canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, linePaint);
        canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, linePaint);
        if (size == 0) {
            return;
        }
        int scroll = totalScrollY;
        // floor rather than a cast, so a scroll of -20 with rows of 64 gives whole -1 and frac 44,
        // keeping frac in [0, itemH).
        int whole = (int) Math.floor(scroll / itemH);
        float frac = scroll - whole * itemH;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this offset puts the text's vertical middle on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        float centerX = getWidth() / 2F;
        // Enough rows to cover half the height, plus one more on each side for rows that are only
        // partly visible.
        int rows = (int) Math.ceil(centerY / itemH) + 1;
        for (int k = -rows; k <= rows; k++) {
            int index = position + whole + k;
            if (isLoop) {
                index %= size;
                if (index < 0) {
                    index += size;
                }
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + k * itemH - frac;
            // Only the row whose centre lies within half a row of the middle gets the darker
            // centre paint.
            Paint paint = Math.abs(y - centerY) < itemH / 2 ? centerPaint : textPaint;
            canvas.drawText(arrayList.get(index), centerX, y + baseline, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the Timer so no task keeps running for a view that has left the window.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
