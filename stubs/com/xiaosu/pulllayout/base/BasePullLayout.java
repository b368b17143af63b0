// Stand-in for the pulllayout library's BasePullLayout: wraps one list; a pull down at its top calls
// onRefresh, a pull up at its bottom calls onLoad, and the list stays shifted until finishPull().
package com.xiaosu.pulllayout.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BasePullLayout extends FrameLayout {

    public interface OnPullCallBackListener {
        void onRefresh();

        void onLoad();
    }

    private OnPullCallBackListener listener;
    private final int touchSlop;
    private float downY;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    /** True from a completed pull until finishPull(). */
    private boolean pulling;

    public BasePullLayout(Context context) {
        this(context, null);
    }

    public BasePullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullListener(OnPullCallBackListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh or load started by the last pull. */
    public void finishPull() {
        pulling = false;
        View child = getChildAt(0);
        if (child != null) {
            child.setTranslationY(0);
        }
    }

    private float threshold() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    /** Starts a drag when the move goes past the slop at an end of the list. */
    private boolean startDrag(float y) {
        View child = getChildAt(0);
        if (listener == null || pulling || child == null) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && !child.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && !child.canScrollVertically(1)) {
            dragging = -1;
        }
        return dragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging != 0 || startDrag(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return listener != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0 && !startDrag(ev.getY())) {
                    return true;
                }
                float dy = (ev.getY() - downY) / 2;
                child.setTranslationY(dragging > 0 ? Math.max(0, dy) : Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging != 0) {
                    if (Math.abs(child.getTranslationY()) >= threshold() / 2) {
                        pulling = true;
                        child.setTranslationY(dragging * threshold() / 2);
                        if (dragging > 0) {
                            listener.onRefresh();
                        } else {
                            listener.onLoad();
                        }
                    } else {
                        child.setTranslationY(0);
                    }
                }
                dragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0 && !pulling) {
                    child.setTranslationY(0);
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
