// Stand-in for MultiView's adapter (library not served): holds the items of a MultiView picture grid
// and builds one view per item; the grid re-lays itself out whenever the items change.
package cn.lemon.multi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lemon.multi.MultiView;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiAdapter<T> {
    private final List<T> items = new ArrayList<>();
    private MultiView view;

    public MultiAdapter(Context context) {
    }

    /** Builds the view of the item at position. */
    public abstract View getView(ViewGroup parent, int position);

    /** Binds an item; called right after getView built its view. */
    public void setData(T item) {
    }

    /** Click hook, called once per item after it is bound, to wire the item's clicks. */
    public void setOnItemClick() {
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyChanged();
    }

    public void clear() {
        items.clear();
        notifyChanged();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** Called by MultiView.setAdapter. */
    public void attach(MultiView multiView) {
        view = multiView;
    }

    private void notifyChanged() {
        if (view != null) view.refresh();
    }
}
