package com.VelriTra.base.widget;

import android.support.v4.view.ViewPager;

/**
 * Extending OnPageChangeListener lets an implementation be registered directly on the ViewPager
 * and receive its page events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    void onPageSelected(ViewPager view, int initialPosition);

    /**
     * <p>Set a page change listener which will receive forwarded events.</p>
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setCurrentItem(int item);

    int getCurrentItem();
}
