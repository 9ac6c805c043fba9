/*
 * ScrollView that takes over a vertical drag from its children once the finger has moved more than
 * the system touch slop. It reports reaching the scroll limit to a listener while the finger is
 * moving upward. On each move, onInterceptTouchEvent records whether the finger is above its
 * ACTION_DOWN point. onOverScrolled passes clampedY to the listener only when that flag is set and
 * the view is not at scroll position 0.
 */
package com.VelriTra.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollInterceptScrollView extends ScrollView {
    private int downX;
    private int downY;
    private int touchSlop;
    private OnScrollToEdgeListener onScrollToEdgeListener;
    /**
     * True while the finger is above its down point, i.e. content is being scrolled toward the
     * bottom; reset on every ACTION_DOWN.
     */
    private boolean isTop = false;

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public ScrollInterceptScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY 0 is the top, so together with isTop this fires only when scrolling toward the
        // bottom, and clampedY is true once the bottom limit stops the scroll.
        if (scrollY != 0 && onScrollToEdgeListener != null) {
            if(isTop()){
                onScrollToEdgeListener.onScrollToEdge(clampedY);
            }
        }
    }

    public void setOnScrollToBottomLintener(OnScrollToEdgeListener listener) {
        onScrollToEdgeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                if (downY - moveY > 0) {
                    setTop(true);
                } else {
                    setTop(false);
                }
                // Returning true takes the rest of the gesture from the child; with a slop of 24
                // px, a 30 px drag in either direction is intercepted.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                setTop(false);
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnScrollToEdgeListener {
        void onScrollToEdge(boolean isBottom);
    }
}
