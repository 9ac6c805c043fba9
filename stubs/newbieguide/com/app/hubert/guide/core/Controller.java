/*
 * Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, not served): puts a
 * guide's pages one after another in a dimmed layer over the activity's content, moves on when
 * the page is tapped (or one of its marked views is clicked), and takes the layer away after the
 * last page. Unless the guide always shows, its label is remembered in SharedPreferences and a
 * guide already shown is not shown again.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {

    private static final String PREFS = "NewbieGuide";
    private static final int BACKGROUND = 0xb2000000;

    private final Builder builder;
    private FrameLayout layer;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    private SharedPreferences prefs() {
        return builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the first page, unless the guide has no pages, is on screen, or was shown before. */
    public void show() {
        if (builder.guidePages.isEmpty() || layer != null) {
            return;
        }
        if (builder.label != null) {
            if (!builder.alwaysShow && prefs().getBoolean(builder.label, false)) {
                return;
            }
            prefs().edit().putBoolean(builder.label, true).apply();
        }
        Activity activity = builder.activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(BACKGROUND);
        layer.setClickable(true);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
        showPage(0);
    }

    private void showPage(int index) {
        current = index;
        GuidePage page = builder.guidePages.get(index);
        layer.removeAllViews();
        View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutResId(), layer, false);
        layer.addView(view);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrRemove();
            }
        };
        layer.setOnClickListener(page.isEverywhereCancelable() ? next : null);
        if (page.isEverywhereCancelable()) {
            // a page root that takes clicks itself would otherwise swallow the tap
            view.setOnClickListener(next);
        }
        for (int id : page.getClickToDismissIds()) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(next);
            }
        }
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
    }

    private void showNextOrRemove() {
        if (current < builder.guidePages.size() - 1) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (layer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) {
            parent.removeView(layer);
        }
        layer = null;
        current = -1;
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }
}
