/*
 * Stand-in for MultipleStatusView (com.classic.common.MultipleStatusView): a layout that shows
 * either its own children (the content) or an empty, error or loading status view in their place. The
 * status views are plain centred texts made on first use; a tap on the error view calls the
 * retry listener.
 */
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {

    private TextView mEmptyView;
    private TextView mErrorView;
    private TextView mLoadingView;
    private View.OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
    }

    public final void showContent() {
        show(null);
    }

    public final void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStatusView("No data");
        }
        show(mEmptyView);
    }

    public final void showError() {
        if (mErrorView == null) {
            mErrorView = addStatusView("Failed to load, tap to retry");
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRetryClickListener != null) {
                        mOnRetryClickListener.onClick(v);
                    }
                }
            });
        }
        show(mErrorView);
    }

    public final void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = addStatusView("Loading...");
        }
        show(mLoadingView);
    }

    private TextView addStatusView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Shows statusView alone, or every content child when statusView is null. */
    private void show(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatusView = child == mEmptyView || child == mErrorView || child == mLoadingView;
            boolean visible = statusView == null ? !isStatusView : child == statusView;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
