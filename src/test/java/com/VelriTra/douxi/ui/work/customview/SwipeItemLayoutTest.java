package com.VelriTra.douxi.ui.work.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A script line is swiped left to show its delete button, and a touch elsewhere hides it. */
@RunWith(RobolectricTestRunner.class)
public class SwipeItemLayoutTest {

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aLeftSwipeOpensTheRowAndATouchElsewhereClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                SwipeItemLayout row = new SwipeItemLayout(parent.getContext());
                TextView line = new TextView(parent.getContext());
                line.setText("Hello");
                row.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                row.addView(new View(parent.getContext()), new ViewGroup.LayoutParams(200, 100));
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        SwipeItemLayout first = (SwipeItemLayout) list.getChildAt(0);

        touch(list, MotionEvent.ACTION_DOWN, 700, 50);
        touch(list, MotionEvent.ACTION_MOVE, 650, 52);
        touch(list, MotionEvent.ACTION_MOVE, 520, 52);
        touch(list, MotionEvent.ACTION_UP, 520, 52);
        assertTrue(first.isOpen());
        assertEquals(200, first.getScrollX());

        // A short drag is not enough: the row springs back.
        touch(list, MotionEvent.ACTION_DOWN, 700, 250);
        touch(list, MotionEvent.ACTION_UP, 700, 250);
        assertFalse(first.isOpen());
        SwipeItemLayout third = (SwipeItemLayout) list.getChildAt(2);
        touch(list, MotionEvent.ACTION_DOWN, 700, 250);
        touch(list, MotionEvent.ACTION_MOVE, 650, 250);
        touch(list, MotionEvent.ACTION_MOVE, 640, 250);
        touch(list, MotionEvent.ACTION_UP, 640, 250);
        assertFalse(third.isOpen());
    }
}
