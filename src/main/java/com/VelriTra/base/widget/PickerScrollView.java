/*
 * Vertical wheel picker that draws a list of PickerItem labels around a selected index and lets
 * the user drag it. scrollOffset is the live drag distance: the selected label sits at the view's
 * vertical center plus that offset, its neighbours at multiples of minTextSize *
 * ITEM_SPACING_RATIO, and each label's size and alpha shrink with distance from the center. On
 * release, whole spacings are turned into a new selectedIndex and a Timer ticks every 10 ms,
 * handing each tick to a Handler that walks the remaining offset back to zero and then reports the
 * selection. In loop mode the list itself is rotated, so the list passed to setData is reordered
 * in place.
 */
package com.VelriTra.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.VelriTra.base.R;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动选择控件
 */
public class PickerScrollView extends View {
    /**
     * Distance between neighbouring labels as a multiple of minTextSize; with minTextSize 31.25 px
     * one spacing is 87.5 px.
     */
    public final static float ITEM_SPACING_RATIO = 2.8f;
    /**
     * Pixels moved toward zero on each settle tick, and also the distance under which the offset
     * snaps to zero.
     */
    public final static float SETTLE_THRESHOLD = 2.0f;

    /**
     * 滚动显示的文本的最大字体大小
     */
    private float maxTextSize = 20;
    /**
     * 滚动显示的文本的最小字体大小
     */
    private float minTextSize = 10;
    /**
     * 滚动文本的透明度的最大值
     */
    private float maxAlpha = 255;
    /**
     * 滚动文本的透明度的最小值
     */
    private float minAlpha = 120;

    /**
     * 滚动文本的颜色
     */
    private int textColor = 0x333333;

    /**
     * 滚动的值隐射列表{@link PickerItem}
     */
    private List<PickerItem> items;

    /**
     * 滚动列表的显示区域的Y方向的偏移量
     */
    private float scrollOffset = 0;
    /**
     * 是否已完成测量
     */
    private boolean measured = false;

    /**
     * 当前选择项的索引
     */
    private int selectedIndex;

    /**
     * 当前选择项切换时的回调
     */
    private OnItemSelectListener onItemSelectListener;

    private Timer timer;
    private ScrollTask scrollTask;
    private Paint paint;
    private int viewHeight;
    private int viewWidth;
    /**
     * Y of the previous move event; each ACTION_MOVE adds only the change since then.
     */
    private float lastTouchY;
    private boolean loop = false;

    public PickerScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 注册滚动项切换的监听器
     *
     * @param onItemSelectListener
     */
    public void setOnSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * 当选择项变化时调用
     */
    private void notifySelection() {
        if (onItemSelectListener != null) onItemSelectListener.onItemSelected(items.get(selectedIndex));
    }

    /**
     * 注册数据的显示内容
     *
     * @param items
     */
    public void setData(List<PickerItem> items) {
        // The list is kept, not copied, and the rotations done by setSelected and loop scrolling
        // reorder it, so it must support remove and add.
        this.items = items;
        selectedIndex = items.size() / 2;// 如果数据为奇数，取中间值，如果为偶数，默认取中间偏右的值
        notifySelection();
        invalidate();

    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
        invalidate();
    }

    public void setMinTextSize(float size) {
        minTextSize = size;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        // The alpha of this color is overwritten on every draw by the distance-based alpha, so
        // only its RGB part matters.
        paint.setColor(textColor);
        invalidate();
    }

    public void setSelected(int selected) {
        this.selectedIndex = selected;
        // 旋转列表，使选中项位于中间
        int count = items.size() / 2 - this.selectedIndex;
        // With five items the middle is index 2; selecting index 4 gives count -2, so two items
        // move from front to back and [a,b,c,d,e] becomes [c,d,e,a,b] with e at index 2.
        if (count < 0) {
            for (int i = 0; i < -count; i++) {
                shiftFirstToEnd();
                this.selectedIndex--;
            }
        } else if (count > 0) {
            for (int i = 0; i < count; i++) {
                shiftLastToStart();
                this.selectedIndex++;
            }
        }
        invalidate();
        notifySelection();
    }

    public void setSelected(PickerItem item) {
        for (int i = 0; i < items.size(); i++) {
            // PickerItem does not override equals, so only the same instance matches; the first
            // match wins and an unmatched item changes nothing.
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    private void shiftFirstToEnd() {
        PickerItem temp = items.get(0);
        items.remove(0);
        items.add(temp);
    }

    private void shiftLastToStart() {
        PickerItem temp = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, temp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = this.getMeasuredHeight();
        viewWidth = this.getMeasuredWidth();

        // Text sizes are derived from the measured height, replacing values from attributes or
        // setters; a 470 px tall view gives 50 px and 31.25 px.
        maxTextSize = viewHeight / 9.4f; //中间数字大小固定
        minTextSize = maxTextSize / 1.6f;

        // Drawing waits for this flag so viewHeight and the text sizes are set before any label is
        // drawn.
        measured = true;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        timer = new Timer();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PickScrollView);

        // attrs is null from the one-argument constructor, in which case these fall back to the
        // field initialisers.
        textColor = typedArray.getColor(R.styleable.PickScrollView_pickTextColor, textColor);
        maxTextSize = typedArray.getDimension(R.styleable.PickScrollView_maxTextSize, maxTextSize);
        minTextSize = typedArray.getDimension(R.styleable.PickScrollView_minTextSize, minTextSize);

        typedArray.recycle();
        paint.setColor(textColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so a new one is made after onDetachedFromWindow
        // dropped the old one.
        if (timer == null) {
            timer = new Timer();
        }
        // A settle animation that detaching interrupted is restarted with a fresh task, since the
        // cancelled task cannot be rescheduled.
        if (scrollTask != null) {
            scrollTask = new ScrollTask(scrollHandler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) return;
        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        // 对选择项进行特殊绘制
        
        float scale = computeScale(viewHeight / 4.0f, scrollOffset); //获得偏移比例
        // For the selected label the distance from the center is scrollOffset itself; at offset 0
        // the scale is 1, giving maxTextSize and alpha 255.
        float size = scale * (maxTextSize - minTextSize) + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));


        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of top (negative) and bottom (positive) centers the glyphs on y
        // instead of resting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex).getShowConetnt(), x, baseline, paint);

        // 绘制上方数据
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            // Every label above the selected one is drawn, out to index 0; those far from the
            // center are drawn at the minimum size and alpha.
            drawItem(canvas, i, -1);
        }

        // 绘制下方数据
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, +1);
        }

    }

    /**
     * 绘制每个的显示项
     * index 距离selectindex有几个item的距离
     * type 1 向下 -1 向上
     */
    private void drawItem(Canvas canvas, int index, int type) {
        float r;

        // Distance of this label from the view center; for a label above (type -1) the offset is
        // subtracted, so dragging down brings it closer. With spacing 87.5 and offset 0, index 1
        // is 87.5 px away.
        r = minTextSize * ITEM_SPACING_RATIO * index + scrollOffset * type;
        float scale = computeScale(viewHeight / 4.0f, r);

        float size = scale * (maxTextSize - minTextSize) + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));

        float y = (float) (viewHeight / 2.0 + type * r);

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * index).getShowConetnt(), viewWidth / 2.0f, baseline, paint);
    }

    private float computeScale(float max, float cur) {
        // Returns 1 - (cur/max)^2, floored at 0: with max 117.5 (a 470 px view) a label 87.5 px
        // away scales by about 0.45, giving a size near 39.6 px and alpha near 180.
        float s = (float) (1 - Math.pow((cur / max), 2));
        return s < 0 ? 0 : s;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP events of a gesture coming to this view.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch stops any running settle animation so the finger takes over from the current
        // offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float mY = event.getY() - lastTouchY;

        //特判到最大最小的时候
        if (!loop && items != null) {
            // Without loop, drags past either end are ignored: at the last item upward moves are
            // dropped, at the first item downward ones.
            if ((selectedIndex == items.size() - 1 && mY < 0) |
                    (selectedIndex == 0 && mY > 0)) {
                return;
            }
        }

        scrollOffset += mY;

        // Once the offset passes half a spacing, the list is rotated one step and the offset
        // shifted back by a full spacing, so the neighbour moves into selectedIndex; with spacing
        // 87.5 an offset of 50 becomes -37.5.
        if (loop && scrollOffset > minTextSize * ITEM_SPACING_RATIO / 2) {
            shiftLastToStart();
            scrollOffset -= minTextSize * ITEM_SPACING_RATIO;
        } else if (loop && scrollOffset < -(minTextSize * ITEM_SPACING_RATIO / 2)) {
            shiftFirstToEnd();
            scrollOffset += minTextSize * ITEM_SPACING_RATIO;
        }else if(!loop && items != null){
            // The furthest offset allowed in the drag direction is the number of items on that
            // side times one spacing; selected 2 of 5 with spacing 87.5 allows 175 each way. When
            // reached, the offset is pinned and the method returns before updating lastTouchY or
            // redrawing.
            float maxOffSet = ((scrollOffset > 0) ?  selectedIndex : (items.size() - 1 - selectedIndex))
                    * ITEM_SPACING_RATIO * minTextSize;
            if(Math.abs(scrollOffset) >= Math.abs(maxOffSet)){
                scrollOffset = (scrollOffset > 0) ? maxOffSet : -maxOffSet;
                return;
            }

        }

        lastTouchY = event.getY();
        invalidate();
    }

    private void snapToCenter(){
        // Loop mode keeps the offset within half a spacing by rotating, so only non-loop lists
        // need converting.
        if(loop)return;
        if(items != null){
            float height = ITEM_SPACING_RATIO * minTextSize;
            // Math.rint rounds to the nearest whole spacing, ties to even; an offset of 100 with
            // spacing 87.5 gives t = 1, selectedIndex drops by one and 12.5 px remain for the
            // animation.
            int t = (int) Math.rint(scrollOffset / Math.abs(height));
            selectedIndex -= t;
            if(selectedIndex < 0){
                selectedIndex = 0;
            }else if(selectedIndex >= items.size()){
                selectedIndex = items.size() - 1;
            }
            scrollOffset -= t * height;
        }
    }

    private void onTouchUp(MotionEvent event) {
        // A tap without a drag leaves nothing to settle, so no task starts and no selection is
        // reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        snapToCenter();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(scrollHandler);
        // The task fires at once and then every 10 ms until the handler cancels it.
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * The Handler is built on the thread that creates the view, so timer ticks are replayed there,
     * where scrollOffset changes and invalidate is called.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 计算scrollOffset到0的距离

            if (Math.abs(scrollOffset) < SETTLE_THRESHOLD) {
                // Under 2 px the offset snaps to zero, the task stops and the listener gets the
                // final item; from 12.5 px this takes six 2 px steps down to 0.5, then the snap.
                scrollOffset = 0;
                // If a message queued before the cancel still arrives, scrollTask is already null,
                // so the selection is not reported twice.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelection();
                }
            } else {
                // 此段保证了在scrollOffset趋近于0时仍能有一个较小的速度移动，直至为0
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset)
                        * SETTLE_THRESHOLD;
            }
            invalidate();
        }
    };

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and leaves all state changes to
            // the handler.
            handler.sendMessage(handler.obtainMessage());
        }

    }

    public static interface OnItemSelectListener {
        void onItemSelected(PickerItem item);
    }

    /**
     * @param loop the loop to set
     */
    public void setLoop(boolean loop) {
        // Takes effect from the next touch; the current order and selection are left as they are.
        this.loop = loop;
    }


    /**
     * Serializing an item also requires its tag to be Serializable.
     */
    public static class PickerItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String showConetnt;
        private Object tag;

        public String getShowConetnt() {
            return showConetnt;
        }

        public Object getTag() {
            return tag;
        }


        public PickerItem(String showConetnt, Object tag) {
            super();
            this.showConetnt = showConetnt;
            this.tag = tag;
        }

        public PickerItem() {

        }
    }
}
