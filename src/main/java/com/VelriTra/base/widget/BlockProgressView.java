/*
 * Draws a progress track that runs clockwise around the view's border, starting at the top-left
 * and ending on the left edge, with a thickness of progressHeight. Callers set maxProgress and
 * minProgress and then pass a list of ProgressBlock segments. Only setBlockProgress requests a
 * redraw, so the two limits should be set before it. onDraw turns progress units into one linear
 * track position, then splits each block across the top, right, bottom and left edges, filling a
 * corner square when a block crosses one. A strip marks the end of each block, a cursor-coloured
 * strip marks the end of the last block, and a separate marker shows minProgress.
 */
package com.VelriTra.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.VelriTra.base.R;
import com.VelriTra.base.utils.Logger;

import java.util.Iterator;
import java.util.List;

public class BlockProgressView extends View {
    private static final String TAG = "BlockProgressView";
    private Paint progressPaint;
    private Paint removePaint;
    private Paint backgroundPaint;
    private Paint dividePaint;
    private Paint minSynPaint;
    private Paint maxSynPaint;
    private Paint cursorPaint;

    /**
     * Segments drawn in list order, each starting where the one before it ended; a null or empty
     * list shows only the start cursor.
     */
    private List<ProgressBlock> blockList;

    /**
     * Progress units that span the whole track; zero or a negative value stops all drawing,
     * including the background.
     */
    private int maxProgress;
    /**
     * Position of the sync marker, in the same units as maxProgress.
     */
    private int minProgress;

    // Thickness of the track along each edge
    private int progressHeight = 32;
    /**
     * Width in pixels of every divider, cursor and marker strip; it is not read from attributes.
     */
    private int divideWidth = 2;

    /**
     * Fallback for the blockProgressHeight attribute when the XML leaves it out; with no
     * attributes at all, the field initializer applies.
     */
    private static final int DEFAULT_PROGRESS_HEIGHT = 32;
    private static final int DEFAULT_DIVIDE_WIDTH = 2;

    /**
     * Corner selectors for drawCorner; there is no top-left constant because the top edge segment,
     * from x = 0 to width - sw, already covers that square.
     */
    private static final int POSITION_TOP_RIGHT = 1;
    private static final int POSITION_BOTTOM_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;

    public BlockProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public BlockProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BlockProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Colour defaults come from resources; each one can be overridden by the matching styled
        // attribute below.
        int ppc = context.getResources().getColor(R.color.yf_block_progress);
        int rpc = context.getResources().getColor(R.color.yf_block_progress_remove);
        int dpc = context.getResources().getColor(R.color.yf_block_progress_divide);
        int bpc = context.getResources().getColor(R.color.yf_block_progress_background);
        int cpc = context.getResources().getColor(R.color.yf_block_progress_cursor);
        int maxSPc = context.getResources().getColor(R.color.yf_block_progress_max_syn);
        int minSPc = context.getResources().getColor(R.color.yf_block_progress_min_syn);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BlockProgressView);
            ppc = ta.getColor(R.styleable.BlockProgressView_blockProgressColor, ppc);

            rpc = ta.getColor(R.styleable.BlockProgressView_blockRemoveColor, rpc);

            dpc = ta.getColor(R.styleable.BlockProgressView_blockDivideColor, dpc);

            bpc = ta.getColor(R.styleable.BlockProgressView_blockBackgroundColor, bpc);

            cpc = ta.getColor(R.styleable.BlockProgressView_blockCursorColor, cpc);

            maxSPc = ta.getColor(R.styleable.BlockProgressView_blockMaxSynColor, maxSPc);

            minSPc = ta.getColor(R.styleable.BlockProgressView_blockMinSynColor, minSPc);

            // The default is passed as a raw pixel count, so it is not scaled for screen density
            // the way an attribute value is.
            progressHeight = ta.getDimensionPixelSize(R.styleable.BlockProgressView_blockProgressHeight, DEFAULT_PROGRESS_HEIGHT);

            // Recycling returns the TypedArray to a shared pool, so it must not be read after
            // this.
            ta.recycle();
        }

        // All seven paints are solid fills; each drawRect gets its colour only from the paint
        // passed to it.
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(ppc);
        progressPaint.setStyle(Paint.Style.FILL);

        dividePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividePaint.setColor(dpc);
        dividePaint.setStyle(Paint.Style.FILL);

        removePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        removePaint.setColor(rpc);
        removePaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(bpc);
        backgroundPaint.setStyle(Paint.Style.FILL);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(cpc);
        cursorPaint.setStyle(Paint.Style.FILL);

        maxSynPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxSynPaint.setColor(maxSPc);
        maxSynPaint.setStyle(Paint.Style.FILL);

        minSynPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minSynPaint.setColor(minSPc);
        minSynPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stores the limit without invalidating; the new value shows on the next redraw, such as the
     * one setBlockProgress requests.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    /**
     * Keeps the caller's list by reference; it is read again on every onDraw, so later changes to
     * it appear on the next draw.
     */
    public void setBlockProgress(List<ProgressBlock> blockList) {
        this.blockList = blockList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        // The maxProgress check also keeps the division below from dividing by zero.
        if (width <= 0 || height <= 0 || maxProgress <= 0) {
            return;
        }

        float sw = progressHeight;
        float sw2 = 2 * sw;
        float sw7 = 7 * sw;
        float maxWidth = maxProgress;
        float minWidth = minProgress;
        // Total track length around the border, excluding the corners
        float maxMetaWidth = (width + height) * 2 - sw7;
        // Pixels per progress unit. Example: a 400x200 view with sw 32 gives maxMetaWidth 1200 -
        // 224 = 976, and with maxProgress 100 each unit is 9.76 px.
        float metaWidth = maxMetaWidth / maxWidth;
        Logger.log(TAG, "onDraw width: " + width + " height: " + height + " sw: " + sw + " metaWidth: " + metaWidth);
        // Track positions where the top, right and bottom edges end (clockwise)
        float rightOne = width - sw;
        // Continuing the example, rightOne is 368, bottomOne is 368 + 200 - 64 = 504 and leftOne
        // is 504 + 400 - 64 = 840; the right, bottom and left spans leave out the corner squares.
        float bottomOne = rightOne + height - sw2;
        float leftOne = bottomOne + width - sw2;
        Logger.log(TAG, "onDraw node1: " + rightOne + " node2: " + bottomOne + " node3: " + leftOne);

        // The background goes first so that the marker and the blocks paint over it; blocks drawn
        // later also cover the marker where they overlap.
        drawBorder(canvas, backgroundPaint, width, height, sw);
        // 绘制最后剩余多少进度的分割，呈现同步的效果
        float minStart = minWidth * metaWidth;
        // The marker follows the track around the corners, using the same mapping as the edges.
        if (minStart < rightOne) {
            canvas.drawRect(minStart, 0, minStart + divideWidth, sw, minSynPaint);
        } else if (minStart < bottomOne) {
            // The right edge runs downward from y = sw; in the example, minProgress 50 gives
            // minStart 488 and minY 488 - 368 + 32 = 152.
            float minY = minStart - rightOne + sw;
            canvas.drawRect(rightOne, minY, width, minY + divideWidth, minSynPaint);
        } else if (minStart < leftOne) {
            // The bottom edge runs right to left: x is width - sw at bottomOne and falls to sw at
            // leftOne.
            float minX = width + width + height - minStart - 4 * sw;
            canvas.drawRect(minX - divideWidth, height - sw, minX, height, minSynPaint);
        } else {
            // The left edge runs upward: y is height - sw at leftOne and reaches sw at
            // maxMetaWidth.
            float minY = (width + height) * 2 - minStart - 6 * sw;
            canvas.drawRect(0, minY - divideWidth, sw, minY, minSynPaint);
        }
        // 根据block块进行背板覆盖 得到一个分段式的进度板
        if (blockList != null && blockList.size() > 0) {
            Iterator<ProgressBlock> it = blockList.iterator();
            float start = 0;
            while (it.hasNext()) {
                ProgressBlock pb = it.next();
                // Checked after next(), so it is true only for the final element.
                boolean isLast = !it.hasNext();
                // end is a track position, not a pixel coordinate; each edge helper converts it.
                float end = start + pb.value * metaWidth;

                Logger.log(TAG, "onDraw start: " + start + " end: " + end + " isLast: " + isLast);

                // Any type other than TYPE_REMOVE uses the normal progress colour.
                Paint needPaint = pb.type == ProgressBlock.TYPE_REMOVE ? removePaint : progressPaint;
                // The last block ends with the cursor strip; earlier blocks end with an ordinary
                // divider.
                Paint needDividePaint = isLast ? cursorPaint : dividePaint;

                if (start < rightOne) {
                    // 开始结束值小于曲线边线，所以不需要填充角，只需要填充线段
                    if (end <= rightOne) {
                        drawBlockTop(canvas, needPaint, start, end, sw, needDividePaint);
                    } else {
                        // 开始结束值过了拐角，但是属性的开始位置还没到分割线哪里，所以自动填充到后面线去
                        drawBlockTop(canvas, needPaint, start, rightOne, sw, null);
                        // Moving start onto the boundary lets the checks below fill the corner and
                        // carry the same block onto the right edge.
                        start = rightOne;
                    }
                }

                // Exact equality holds when the step above moved start onto the boundary, or when
                // a block begins exactly there.
                if (start == rightOne) {
                    drawCorner(canvas, needPaint, POSITION_TOP_RIGHT, width, height, sw);
                }

                if (start >= rightOne && start < bottomOne) {
                    if (end <= bottomOne) {
                        drawBlockRight(canvas, needPaint, width, height, sw, start, end, needDividePaint);
                    } else {
                        // No divider is drawn because the block carries on past this edge.
                        drawBlockRight(canvas, needPaint, width, height, sw, start, end, null);
                        start = bottomOne;
                    }
                }

                if (start == bottomOne) {
                    drawCorner(canvas, needPaint, POSITION_BOTTOM_RIGHT, width, height, sw);
                }

                if (start >= bottomOne && start < leftOne) {
                    if (end <= leftOne) {
                        drawBlockBottom(canvas, needPaint, width, height, sw, start, end, needDividePaint);
                    } else {
                        drawBlockBottom(canvas, needPaint, width, height, sw, start, end, null);
                        start = leftOne;
                    }
                }

                if (start == leftOne) {
                    drawCorner(canvas,needPaint, POSITION_BOTTOM_LEFT, width, height, sw);
                }

                // Positions at or beyond maxMetaWidth draw nothing.
                if (start >= leftOne && start < maxMetaWidth) {
                    if (end <= maxMetaWidth) {
                        drawBlockLeft(canvas, needPaint, width, height, sw, start, end, needDividePaint);
                    } else {
                        // A block that runs past the end of the track is cut at maxMetaWidth and
                        // capped with the max-sync colour in place of a divider.
                        drawBlockLeft(canvas, needPaint, width, height, sw, start, maxMetaWidth, maxSynPaint);
                    }
                }

                // 更新start的值
                start = end;
            }
        } else {
            // With no blocks, only the cursor at the start of the track is drawn.
            canvas.drawRect(0, 0, divideWidth, sw, cursorPaint);
        }
    }

    /**
     * The four edge strips overlap at the corners, so together they fill the whole border ring.
     */
    private void drawBorder(Canvas canvas, Paint paint, float width, float height, float sw) {
        // Background track along all four edges
        canvas.drawRect(0, 0, width, sw, paint);
        canvas.drawRect(width - sw, 0, width, height, paint);
        canvas.drawRect(0, height - sw, width, height, paint);
        canvas.drawRect(0, 0, sw, height, paint);
    }

    /**
     * Fills the sw-by-sw square at the given corner; an unknown position draws nothing.
     */
    private void drawCorner(Canvas canvas, Paint paint, int position, float width, float height, float sw) {
        if (POSITION_BOTTOM_LEFT == position) {
            canvas.drawRect(0, height - sw,sw, height, paint);
        } else if (POSITION_BOTTOM_RIGHT == position) {
            canvas.drawRect(width - sw, height - sw, width, height, paint);
        } else if (POSITION_TOP_RIGHT == position) {
            canvas.drawRect(width - sw, 0,  width, sw, paint);
        }
    }

    private void drawBlockTop(Canvas canvas, Paint paint, float start, float end, float sw, Paint dividePaint) {
        Logger.log(TAG, "drawBlockTop start:" + start + " end: " + end + " mDivideWidth: " + divideWidth);

        canvas.drawRect(start, 0, end, sw, paint);
        if (dividePaint != null) {
            // The divider sits inside the block's last divideWidth pixels, so the next block
            // starts right after it.
            canvas.drawRect(end - divideWidth, 0, end, sw, dividePaint);
        }
    }

    private void drawBlockRight(Canvas canvas, Paint paint, float width, float height, float sw, float start, float end, Paint dividePaint) {
        Logger.log(TAG, "drawBlockRight");

        float baseStart = width - sw;
        // Subtracting rightOne, which equals width - sw and so equals baseStart, and then adding
        // sw maps track positions to y values starting at sw.
        canvas.drawRect(baseStart, start - baseStart + sw, width,end - baseStart + sw, paint);
        if (dividePaint != null) {
            canvas.drawRect(baseStart, end - baseStart + sw - divideWidth, width,end - baseStart + sw, dividePaint);
        }
    }

    private void drawBlockBottom(Canvas canvas, Paint paint, float width, float height, float sw, float start, float end, Paint dividePaint) {
        Logger.log(TAG, "drawBlockBottom");

        float baseStart = height - sw;
        // baseEnd - pos - 4*sw mirrors positions so that larger ones lie further left; the
        // rectangle spans from the x of end to the x of start.
        float baseEnd = width + width + height;
        canvas.drawRect(baseEnd - end - 4 * sw, baseStart, baseEnd - start - 4 * sw, height, paint);
        if (dividePaint != null) {
            // On this edge a block ends on its left side, so the divider extends rightward from
            // there.
            canvas.drawRect(baseEnd - end - 4 * sw, baseStart,baseEnd - end - 4 * sw + divideWidth, height, dividePaint);
        }
    }

    private void drawBlockLeft(Canvas canvas, Paint paint, float width, float height, float sw, float start, float end, Paint dividePaint) {
        Logger.log(TAG, "drawBlockLeft");

        float base = (width + height) * 2;
        // y = 2(w+h) - pos - 6*sw, so the block spans from end at its top to start at its bottom.
        canvas.drawRect(0, base - end - 6 * sw, sw, base - start - 6 * sw, paint);
        if (dividePaint != null) {
            canvas.drawRect(0, base - end - 6 * sw, sw, base - end - 6 * sw + divideWidth, dividePaint);
        }
    }

    /**
     * One segment of the track, measured in the same units as maxProgress.
     */
    public static class ProgressBlock {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_REMOVE = 1;
        /**
         * Length in progress units; segments are laid end to end, so their sum decides how far
         * round the track fills.
         */
        public int value;
        public int type = TYPE_NORMAL;

        public ProgressBlock() {}

        public ProgressBlock(int v, int t) {
            value = v;
            type = t;
        }
    }
}
