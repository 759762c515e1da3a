// Stand-in for MultiView (library not served): a picture grid that lays out its adapter's views in
// rows of square cells (three a row, two for four items).
package cn.lemon.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.lemon.multi.adapter.MultiAdapter;

public class MultiView extends ViewGroup {
    private final int gap;
    private MultiAdapter<?> adapter;

    public MultiView(Context context) {
        this(context, null);
    }

    public MultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(MultiAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.attach(null);
        this.adapter = adapter;
        if (adapter != null) adapter.attach(this);
        refresh();
    }

    public MultiAdapter<?> getAdapter() {
        return adapter;
    }

    /** Removes the laid-out views; the adapter stays attached. */
    public void clear() {
        removeAllViews();
    }

    /** Rebuilds the grid from the adapter's items. */
    public void refresh() {
        removeAllViews();
        if (adapter != null) bind(adapter);
    }

    private <T> void bind(MultiAdapter<T> a) {
        for (int i = 0; i < a.getCount(); i++) {
            View child = a.getView(this, i);
            a.setData(a.getItem(i));
            a.setOnItemClick();
            addView(child);
        }
    }

    private int columns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    private int cell(int width) {
        int cols = columns();
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (cols - 1)) / cols);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        int n = getChildCount();
        int cell = cell(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++) getChildAt(i).measure(spec, spec);
        int rows = (n + columns() - 1) / columns();
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell(r - l);
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int x = getPaddingLeft() + (i % cols) * (cell + gap);
            int y = getPaddingTop() + (i / cols) * (cell + gap);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
