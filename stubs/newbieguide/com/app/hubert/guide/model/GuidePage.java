/*
 * Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, not served): one page of
 * a guide: the layout shown, the views in it that move on, and whether a tap anywhere moves on.
 */
package com.app.hubert.guide.model;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

public class GuidePage {

    private int layoutResId;
    private int[] clickToDismissIds = new int[0];
    private boolean everywhereCancelable = true;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** The page's layout; a click on a view with one of ids moves on to the next page. */
    public GuidePage setLayoutRes(int resId, int... ids) {
        this.layoutResId = resId;
        this.clickToDismissIds = ids != null ? ids : new int[0];
        return this;
    }

    /** Whether a tap anywhere on the page moves on (true unless set otherwise). */
    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
