/*
 * Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, not served): told
 * when a page's layout has been inflated, to adjust its views.
 */
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
