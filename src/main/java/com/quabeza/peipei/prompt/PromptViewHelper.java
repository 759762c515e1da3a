/*
 * Links a PromptViewManager, which supplies the prompt's view and its placement, to one popup that
 * is reused. A long press does nothing until setPromptViewManager has run. setPromptViewManager
 * wraps the manager's listener, so each item tap first closes the popup and then reaches the
 * helper's own listener. On each long press the prompt is measured, the Location's calculator
 * turns the anchor's screen position into popup coordinates, and the popup is shown there.
 */
package com.quabeza.peipei.prompt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Long-pressing a view added with addPrompt shows the manager's prompt in a popup, placed by the
 * manager's Location. Tapping an item closes the popup and reports the item's index.
 */
public class PromptViewHelper {
    private final Activity activity;
    private PromptViewManager promptViewManager;
    private OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public PromptViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPromptViewManager(PromptViewManager promptViewManager) {
        this.promptViewManager = promptViewManager;
        // Replaces any listener already set on the manager. The helper's listener is read at tap
        // time, so setOnItemClickListener may be called before or after this.
        promptViewManager.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        };
    }

    public void addPrompt(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPrompt(v);
                // Returning true marks the long press as handled, so the view's normal click does
                // not follow it.
                return true;
            }
        });
    }

    private void showPrompt(View anchor) {
        // Without a manager nothing is shown, and no popup opens over an activity that is
        // finishing.
        if (promptViewManager == null || activity.isFinishing()) {
            return;
        }
        View promptView = promptViewManager.getPromptView();
        // Built once, around the view the manager returns on the first long press, and reused
        // after that.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(promptView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a background set and outside touches allowed, a touch outside the popup closes
            // it.
            popupWindow.setOutsideTouchable(true);
        }
        // Laid out now, so the calculator can read the prompt's size before it is shown.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        promptView.measure(unspecified, unspecified);
        promptView.layout(0, 0, promptView.getMeasuredWidth(), promptView.getMeasuredHeight());
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        // The calculator receives the anchor's screen position, the anchor and the measured
        // prompt, and returns the popup's x and y.
        int[] xy = promptViewManager.location.calculateLocation.calculate(anchorLocation, anchor, promptView);
        // With no gravity, x and y place the popup's top-left corner on the screen.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Makes the prompt's view (inflateView) and fills it with the items (bindData); the view must
     * report taps to onItemClickListener.
     */
    public static abstract class PromptViewManager {
        protected Activity activity;
        protected OnItemClickListener onItemClickListener;
        private final String[] dataArray;
        /**
         * The helper reads this to pick the calculator that places the popup.
         */
        private final Location location;
        private View promptView;

        public PromptViewManager(Activity activity, String[] dataArray, Location location) {
            this.activity = activity;
            this.dataArray = dataArray;
            this.location = location;
        }

        public abstract View inflateView();

        public abstract void bindData(View view, String[] dataArray);

        private View getPromptView() {
            // The view is inflated and filled only on first use, so later calls return the same
            // view with the same items.
            if (promptView == null) {
                promptView = inflateView();
                bindData(promptView, dataArray);
            }
            return promptView;
        }
    }
}
