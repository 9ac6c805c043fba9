/*
 * Cycles a list of strings through a TextSwitcher, one every three seconds, each new line sliding
 * down into view as the old one slides out below. setContents copies the texts and starts a worker
 * thread that posts message 199 to a main-thread Handler every 3000 ms. The handler shows the
 * string at index and advances it, wrapping at the end. The worker exits once running is cleared
 * or another thread is stored in worker, and a view detached while scrolling starts a new thread
 * when it is attached again.
 */
package com.VelriTra.douxi.ui.home.customview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.VelriTra.douxi.R;

import java.util.ArrayList;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory,
        Runnable {

    private Context context;
    private ArrayList<String> contents = new ArrayList();
    private int index = 0;
    /**
     * These fields are volatile because the worker thread reads them in its loop while the main
     * thread writes them.
     */
    private volatile boolean running = false;
    private volatile Thread worker;
    private boolean resumeOnAttach = false;

    private ScrollAnimation inAnimation;
    private ScrollAnimation outAnimation;

    /**
     * The Handler is bound to the constructing thread, normally the main thread, so handleMessage
     * may change the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                // This restores this view's own animations before every switch in case other code
                // replaced them.
                updateAnimations();
                if (contents != null && contents.isEmpty() == false) {
                    // index grows on every tick and is reset once it reaches the size, so three
                    // strings show in the order 0, 1, 2, 0 and so on.
                    if (index >= contents.size()) {
                        index = 0;
                    }
                    setTextContent(contents.get(index % contents.size()));
                }
                // This increments even while the list is empty; the wrap above brings index back
                // into range once texts arrive.
                index++;
            }
        }
    };

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    /**
     * Copies the caller's list, so later changes to it don't show; a null list throws in addAll.
     * Every call starts a new thread, and the previous one leaves its loop after its current sleep.
     */
    public void setContents(ArrayList<String> textContents) {
        contents.clear();
        contents.addAll(textContents);
        running = true;
        index = 0;
        // This drops ticks still queued from an earlier worker, so the new list starts cleanly at
        // index 0.
        handler.removeMessages(199);
        worker = new Thread(this);
        worker.start();
    }

    public void stopScrolling() {
        running = false;
        worker = null;
        handler.removeMessages(199);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            running = true;
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This is read before stopScrolling clears worker, to remember whether scrolling was on.
        resumeOnAttach = worker != null;
        stopScrolling();
        super.onDetachedFromWindow();
    }

    class ScrollAnimation extends Animation {

        private final boolean appearing;
        private final boolean downward;
        private float pivotY;
        private float pivotX;
        private Camera camera;

        public ScrollAnimation(boolean appearing, boolean downward) {
            this.appearing = appearing;
            this.downward = downward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // The pivots are the view's full height and width; the height is also the distance one
            // slide travels.
            pivotY = getHeight();
            pivotX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float pivotX = this.pivotX;
            final float pivotY = this.pivotY;
            final Camera camera = this.camera;
            final int directionModifier = downward ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            camera.save();
            // With downward true and a 40 px tall view, the incoming text sits at -40 at time 0,
            // at -20 at 0.5 and at 0 at the end. The outgoing text moves from 0 down to 40.
            if (appearing) {
                camera.translate(0, directionModifier * pivotY * (interpolatedTime - 1.0f), 0);
            } else {
                camera.translate(0, directionModifier * pivotY * (interpolatedTime), 0);
            }

            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

    }

    private ScrollAnimation createAnimation(boolean in, boolean vertical) {
        ScrollAnimation animation = new ScrollAnimation(in, vertical);
        // Each slide takes 1200 ms, well inside the 3000 ms between ticks. AccelerateInterpolator
        // makes it start slowly and speed up.
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.LEFT);
        t.setTextSize(14);
        t.setSingleLine(true);
        // This later call replaces the LEFT gravity above, so the text is vertically centred.
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(context.getResources().getColor(R.color.dx_home_comment_color));
        return t;
    }

    public void updateAnimations() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    public void setTextContent(String t) {
        setText(t);
    }

    @Override
    public void run() {
        while (running && Thread.currentThread() == worker) {
            // The message is sent before the sleep, so the first text appears as soon as the
            // thread starts.
            handler.sendEmptyMessage(199);
            SystemClock.sleep(3000);
        }
    }

}
