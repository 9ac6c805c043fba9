/*
 * Makes a ListView whose row can be dragged once a caller starts it with startDrag. The row is
 * drawn into a floating bitmap painted over the list in dispatchDraw, the real row is hidden, and
 * touch moves shift that bitmap. When the drag moves vertically past a neighbouring row, the code
 * calls OnItemMoveListener.onItemMove and notifyDataSetChanged so the caller reorders its data,
 * then slides the swapped row in from its old top. Near the top or bottom edge the list scrolls by
 * a density-scaled step, and the scroll listener re-checks neighbours as rows come into view. On
 * release the bitmap animates back onto the row, and this waits until scrolling stops.
 */
package com.VelriTra.base.widget.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.VelriTra.base.R;

public class DraggableListView extends ListView {

    /**
     * PADDING_TOP moves the bitmap's bounds 5 px above the row, and PADDING_EXTRA adds 10 px to
     * their width and height.
     */
    static final int PADDING_TOP = 5;
    static final int DRAG_THRESHOLD = 10;
    static final int PADDING_EXTRA = 10;

    static final int SCROLL_EDGE_DP = 15;
    private final int scrollSlop = SCROLL_EDGE_DP;
    private final int ANIMATION_DURATION = 150;
    /**
     * Interpolates each edge of a Rect linearly, so ObjectAnimator can animate the drawable's
     * bounds in endDrag. The int cast truncates: a top going from 100 to 301 at fraction 0.5
     * becomes 200.
     */
    private static final TypeEvaluator<Rect> EVALUATOR = new TypeEvaluator() {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Rect) startValue, (Rect) endValue);
        }

        public Rect interpolate(float fraction, Rect start, Rect end) {
            return new Rect(
                    lerp(start.left, end.left, fraction),
                    lerp(start.top, end.top, fraction),
                    lerp(start.right, end.right, fraction),
                    lerp(start.bottom, end.bottom, fraction));
        }

        public int lerp(int start, int end, float fraction) {
            return (int) (start + (fraction * (end - start)));
        }
    };

    public interface OnItemMoveListener {
        void onItemMove(int from, int to);
    }

    OnItemMoveListener listener;
    RelativeLayout dragItemLayout;

    /**
     * originalRect holds the bitmap's bounds when the drag started; dragRect is moved relative to
     * it on every move.
     */
    private BitmapDrawable dragDrawable;
    private Rect originalRect;
    private Rect dragRect;
    /**
     * downY is reset to currentY after each swap, and scrollOffset adds up the Y distance covered
     * before each swap, so originalRect.top + (currentY - downY) + scrollOffset keeps following
     * the finger.
     */
    private int downY = -1;
    private int currentY = -1;
    private int downX = -1;
    private int scrollOffset = 0;
    private boolean isDragging = false;
    private boolean needsAutoScroll = false;
    private int scrollStepPx = 0;
    private final int NO_POSITION = -1;
    /**
     * Ids of the dragged row and of its neighbours, looked up again by id because positions change
     * with every swap; -1 means no drag.
     */
    private long aboveItemId = NO_POSITION;
    private long dragItemId = NO_POSITION;
    private long belowItemId = NO_POSITION;
    private int dragItemWidth = NO_POSITION;
    private final int NO_ID = -1;
    private int activePointerId = NO_ID;
    /**
     * Set when a release happens while the list is still scrolling; the scroll listener finishes
     * it once scrolling goes idle.
     */
    private boolean pendingRelease = false;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Axis lock for the current gesture; lastX and lastY record where the finger was when the lock
     * last changed.
     */
    boolean isHorizontalDrag = false;
    boolean isVerticalDrag = false;
    int lastX;
    int lastY;
    /**
     * True while the bitmap is shifted left by more than half the row width.
     */
    boolean isOnRight = false;

    /**
     * previousFirst and previousVisible start at -1, and the first callback copies the current
     * values into them, so it does not count as a change.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int previousFirst = -1;
        private int previousVisible = -1;
        private int currentFirst, currentVisible, currentState;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            currentFirst = firstVisibleItem;
            currentVisible = visibleItemCount;
            previousFirst = (previousFirst == -1) ? currentFirst : previousFirst;
            previousVisible = (previousVisible == -1) ? currentVisible : previousVisible;
            handleFirstItemChange();
            handleLastItemChange();
            previousFirst = currentFirst;
            previousVisible = currentVisible;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            currentState = scrollState;
            DraggableListView.this.scrollState = scrollState;
            handleScrollIdle();
        }

        // 滚动停止时，如仍需滚动则继续滚动，否则完成挂起的松手处理
        private void handleScrollIdle() {
            // Acts only when idle with rows visible. It keeps auto-scrolling while the drag still
            // needs it, and otherwise finishes a release that endDrag put off.
            if ((currentVisible > 0) && (currentState == OnScrollListener.SCROLL_STATE_IDLE)) {
                if (isDragging && needsAutoScroll) {
                    updateScrollNeeded();
                } else if (pendingRelease) {
                    endDrag();
                }
            }
        }

        // 拖动中第一条可见item变化时，更新相邻item并检查交换
        public void handleFirstItemChange() {
            if (currentFirst != previousFirst && isDragging && dragItemId != NO_POSITION) {
                updateNeighborIds(dragItemId);
                checkItemSwap();
            }
        }

        // 拖动中最后一条可见item变化时，更新相邻item并检查交换
        public void handleLastItemChange() {
            // Compares the index just past the last visible row, so it also notices rows entering
            // or leaving at the bottom.
            if (currentFirst + currentVisible != previousFirst + previousVisible &&
                    isDragging && dragItemId != NO_POSITION) {
                updateNeighborIds(dragItemId);
                checkItemSwap();
            }
        }
    };

    public DraggableListView(Context context) {
        super(context);
        init(context);
    }

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context) {
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // AbsListView keeps a single scroll listener, so a caller setting its own would stop the
        // swaps during scrolling and the put-off release.
        setOnScrollListener(scrollListener);
        // The step is 15 multiplied by the screen density. For example, density 2.0 gives 30 px and
        // density 3.0 gives 45 px.
        scrollStepPx = (int) (scrollSlop * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(OnItemMoveListener listener) {
        this.listener = listener;
    }

    /**
     * The position is turned into an adapter id right away, because every later lookup goes by id.
     * rl must already be laid out, since its size and position become the bitmap's bounds. It is
     * then hidden so that only the floating copy shows.
     */
    public void startDrag(int lastClickedPosition, RelativeLayout rl) {
        scrollOffset = 0;
        dragItemId = getAdapter().getItemId(lastClickedPosition);
        dragDrawable = createDragDrawable(rl);
        dragItemLayout = rl;
        rl.setVisibility(View.INVISIBLE);
        isDragging = true;
        updateNeighborIds(dragItemId);
    }

    /**
     * Example: a view 300 by 80 at left 0 and top 200 gives originalRect (0, 195, 310, 285), and
     * dragItemWidth 300.
     */
    private BitmapDrawable createDragDrawable(View dragView) {
        final int extraWidth = PADDING_EXTRA;
        final int extraHeight = PADDING_EXTRA;
        final int width = dragView.getWidth() + extraWidth;
        dragItemWidth = dragView.getWidth();
        final int height = dragView.getHeight() + extraHeight;
        final int top = dragView.getTop() - PADDING_TOP;
        final int left = dragView.getLeft() - 0;
        Bitmap bitmap = createDragBitmap(dragView);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        originalRect = new Rect(left, top, width + left, height + top);
        dragRect = new Rect(originalRect);
        drawable.setBounds(dragRect);
        return drawable;
    }

    private Bitmap createDragBitmap(View dragView) {
        // 创建白色背景、带灰色阴影和描边的bitmap，再画上item的内容
        final int extraWidth = PADDING_EXTRA;
        // The canvas is 10 px wider and 15 px taller than the row to leave room for the shadow.
        // The row itself is drawn into a bitmap 15 px narrower than the view, so its right 15 px
        // are cut off.
        Bitmap bitmap = Bitmap.createBitmap(dragView.getWidth() + extraWidth,
                dragView.getHeight() + 15, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint();
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Color.parseColor("#FFFFFF"));
        fill.setShadowLayer(8.0f, 2.0f, 4.0f, Color.parseColor("#999999"));
        Rect rect = new Rect(5, 0, dragView.getWidth() - 10, dragView.getHeight());
        canvas.drawRect(rect, fill);
        rect = new Rect(5, 0, dragView.getWidth() - 10, dragView.getHeight());
        Paint draw = new Paint();
        draw.setStyle(Paint.Style.STROKE);
        draw.setStrokeWidth(1);
        draw.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawRect(rect, draw);
        Bitmap b = Bitmap.createBitmap(dragView.getWidth() - 15, dragView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        dragView.draw(c);
        canvas.drawBitmap(b, 0, 0, null);
        return bitmap;
    }

    /**
     * Neighbour ids come from the positions just above and below the dragged row's current
     * position, so this must run again after each swap and whenever the visible range shifts.
     */
    private void updateNeighborIds(final long itemID) {
        final int position = getPositionForId(itemID);
        final Adapter adapter = getAdapter();
        aboveItemId = adapter.getItemId(position - 1);
        belowItemId = adapter.getItemId(position + 1);
    }

    /**
     * Only attached children are checked: child i is mapped to position firstVisible + i and
     * compared by adapter id. Returns null when the row is scrolled out of view.
     */
    public View findViewForId(long itemId) {
        final int firstVisiblePosition = getFirstVisiblePosition();
        final Adapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            final int position = firstVisiblePosition + i;
            final long id = adapter.getItemId(position);
            if (id == itemId) {
                return view;
            }
        }
        return null;
    }

    public int getPositionForId(long itemId) {
        View v = findViewForId(itemId);
        if (v == null) {
            return -1;
        } else {
            return getPositionForView(v);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index bits, so a secondary pointer's events match the plain
        // action constants.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                isHorizontalDrag = false;
                isVerticalDrag = false;
                lastX = downX;
                lastY = downY;
                // Only the first pointer of the gesture is tracked.
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) ev.getX();
                if (downX - upX > dragItemWidth / 2 && isDragging && isOnRight) {
                    endDrag();
                } else {
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Despite the name, this is the index of the pointer that went up; the drag ends
                // only if that pointer is the tracked one.
                int pointerId = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (ev.getPointerId(pointerId) == activePointerId) {
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == NO_ID) break;
                int pointerIndex = ev.findPointerIndex(activePointerId);
                // currentY comes from the tracked pointer, while x and y below read the pointer at
                // index 0.
                currentY = (int) ev.getY(pointerIndex);
                if (isDragging) {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    int deltaX = downX - x;
                    int deltaY = currentY - downY;
                    int deltaXX = Math.abs(deltaX);
                    int deltaYY = Math.abs(downY - y);
                    // The first axis to move more than 10 px from the down point is locked. Until
                    // then, both axes move the bitmap.
                    if (deltaXX > 10 && isHorizontalDrag == false && isVerticalDrag == false) {
                        isHorizontalDrag = true;
                        isVerticalDrag = false;
                        lastY = y;
                    } else if (deltaYY > 10 && isVerticalDrag == false && isHorizontalDrag == false) {
                        isHorizontalDrag = false;
                        isVerticalDrag = true;
                        lastX = x;
                    }

                    int deltaDragX = 0;
                    int deltaDragY = 0;
                    if (isHorizontalDrag == true) {
                        deltaDragX = deltaX;
                    } else if (isVerticalDrag == true) {
                        deltaDragY = deltaY;
                    } else {
                        deltaDragX = deltaX;
                        deltaDragY = deltaY;
                    }

                    // The lock switches once the finger has moved more than 100 px along the other
                    // axis since the last lock. For example, locked horizontal with lastY 400,
                    // reaching y 520 switches to vertical.
                    if (isHorizontalDrag == true && 100 < Math.abs(lastY - y)) {
                        isHorizontalDrag = false;
                        isVerticalDrag = true;
                        lastX = x;
                    } else if (isVerticalDrag == true && 100 < Math.abs(lastX - x)) {
                        isHorizontalDrag = true;
                        isVerticalDrag = false;
                        lastY = y;
                    }

                    // deltaX is down minus current, so a leftward move shifts the bitmap left:
                    // down at x 400 and now at 250 gives deltaDragX 150, and the bitmap's left
                    // becomes originalRect.left - 150.
                    dragRect.offsetTo(originalRect.left - deltaDragX, originalRect.top + deltaDragY + scrollOffset);
                    dragDrawable.setBounds(dragRect);
                    invalidate();

                    if (isVerticalDrag) {
                        setSwapped(false);
                        checkItemSwap();
                    } else if (deltaDragX > dragItemWidth / 2 && isOnRight == false) {
                        setSwapped(true);
                    } else if (deltaDragX < dragItemWidth / 2 && isOnRight == true) {
                        setSwapped(false);
                    }
                    // 在需要的时候滚动列表
                    needsAutoScroll = false;
                    updateScrollNeeded();
                    // Returning without calling super stops the ListView's own scrolling and click
                    // handling for the rest of the drag.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    void setSwapped(boolean swapped) {
        isOnRight = swapped;
    }

    private void checkItemSwap() {
        // top is where the bitmap's top would be. It swaps down once that passes the top of the
        // row below, and up once it is above the top of the row above. For example,
        // originalRect.top 195, scrollOffset 0 and deltaY 100 give 295, which swaps with a lower
        // row starting at 280.
        final int deltaY = currentY - downY;
        final int top = originalRect.top + scrollOffset + deltaY;
        // 拖动的item越过上方或下方相邻的item时，与其交换
        View belowView = findViewForId(belowItemId);
        View mobileView = findViewForId(dragItemId);
        View aboveView = findViewForId(aboveItemId);

        Boolean bc = belowView != null && top > belowView.getTop();
        Boolean tc = aboveView != null && top < aboveView.getTop();

        if (bc || tc) {
            final long switchItemId = bc ? belowItemId : aboveItemId;
            final View switchView = bc ? belowView : aboveView;

            if (switchView != null) {
                dragItemLayout = (RelativeLayout) switchView.findViewById(R.id.lytPattern);
            }

            int originalItem = getPositionForView(mobileView);
            if (switchView == null) {
                updateNeighborIds(dragItemId);
                return;
            } else {
                // The listener has to reorder the adapter's data, so that rebinding places the
                // dragged id at the neighbour's position.
                listener.onItemMove(originalItem, getPositionForView(switchView));
                // 通知adapter数据已变化
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
            // Resets the reference point; the deltaY covered so far is added to scrollOffset in
            // the pre-draw step.
            downY = currentY;
            final int switchViewStartTop = switchView.getTop();
            mobileView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.INVISIBLE);
            // 交换之后更新相邻item的id
            updateNeighborIds(dragItemId);
            // Runs once after the relayout from notifyDataSetChanged, because it removes itself.
            // It finds the swapped row by id at its new top, shifts it back to its old top, and
            // animates the translation to 0 over 150 ms so the row slides into place; returning
            // true lets that frame draw.
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);

                    View switchView = findViewForId(switchItemId);
                    scrollOffset += deltaY;

                    final int switchViewNewTop = switchView.getTop();
                    final int delta = switchViewStartTop - switchViewNewTop;

                    switchView.setTranslationY(delta);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(switchView,
                            View.TRANSLATION_Y, 0);
                    animator.setDuration(ANIMATION_DURATION);

                    animator.start();

                    return true;
                }
            });
        }
    }

    /**
     * If scrolling is not idle, only pendingRelease is set. The flags are already cleared, so when
     * the scroll listener calls again once idle, it gets through because pendingRelease is true.
     * Otherwise the bitmap animates to the row's current top at the original left.
     */
    private void endDrag() {
        View mobileView = findViewForId(dragItemId);
        if (isDragging || pendingRelease) {
            isDragging = false;
            pendingRelease = false;
            needsAutoScroll = false;
            activePointerId = NO_ID;

            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                dragRect.offsetTo(originalRect.left, mobileView.getTop());
                // With one target value the animator reads the start bounds from the drawable and
                // calls setBounds with each evaluated Rect.
                ObjectAnimator animator = ObjectAnimator.ofObject(dragDrawable, "bounds",
                        EVALUATOR, dragRect);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        invalidate();// 重画listview
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Disabling the list blocks touches until the bitmap has settled and the
                        // ids have been cleared.
                        setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        aboveItemId = NO_POSITION;
                        dragItemId = NO_POSITION;
                        belowItemId = NO_POSITION;
                        mobileView.setVisibility(View.VISIBLE);
                        dragDrawable = null;
                        setEnabled(true);
                        invalidate();
                    }
                });
                animator.start();
            } else {
                pendingRelease = true;
            }
        } else {
            cancelDrag();
        }
    }

    /**
     * Ends the drag at once, without animation: the row is shown again and the bitmap is dropped.
     */
    private void cancelDrag() {
        View mobileView = findViewForId(dragItemId);
        if (isDragging) {
            aboveItemId = NO_POSITION;
            dragItemId = NO_POSITION;
            belowItemId = NO_POSITION;
            mobileView.setVisibility(View.VISIBLE);
            dragDrawable = null;
            invalidate();
        }
        isDragging = false;
        needsAutoScroll = false;
        activePointerId = NO_ID;
    }

    private void updateScrollNeeded() {
        needsAutoScroll = autoScrollIfNeeded(dragRect);
    }

    /**
     * Scrolls up by one step when the bitmap's top is at or above the list top and the content is
     * scrolled, and down when its bottom reaches the list height and more content is below. For
     * example, with height 1000, top 930 and height 90, the bottom is at 1020, so it scrolls down.
     * Returning true keeps needsAutoScroll set, so the scroll listener repeats the step once
     * scrolling goes idle.
     */
    public boolean autoScrollIfNeeded(Rect bounds) {
        final int scrollY = computeVerticalScrollOffset();
        final int height = getHeight();
        final int extent = computeVerticalScrollExtent();
        final int range = computeVerticalScrollRange();
        final int hoveredTop = bounds.top;
        final int hoveredHeight = bounds.height();
        if ((hoveredTop <= 0) && (scrollY > 0)) {
            smoothScrollBy(-scrollStepPx, 0);
            return true;
        } else if ((hoveredTop + hoveredHeight >= height)
                && (scrollY + extent < range)) {
            smoothScrollBy(scrollStepPx, 0);
            return true;
        }
        return false;
    }


}
