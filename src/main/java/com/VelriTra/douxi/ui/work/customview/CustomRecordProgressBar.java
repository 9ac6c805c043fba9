package com.VelriTra.douxi.ui.work.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Progress of a live scene recording, in ms of the scene: the recorded part is filled, each stop
 * is marked. A tap while stopped deletes the last recorded part and reports the progress left.
 */
public class CustomRecordProgressBar extends View {

    public interface OnDeleteCallbackListener {
        void onDelete(float progress);
    }

    private int max;
    private float progress;
    private boolean recording;
    private final ArrayList<Float> stamps = new ArrayList<>();
    private OnDeleteCallbackListener deleteListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomRecordProgressBar(Context context) {
        this(context, null);
    }

    public CustomRecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (recording || progress <= 0) return;
            if (!stamps.isEmpty() && stamps.get(stamps.size() - 1) >= progress) stamps.remove(stamps.size() - 1);
            progress = stamps.isEmpty() ? 0f : stamps.get(stamps.size() - 1);
            invalidate();
            if (deleteListener != null) deleteListener.onDelete(progress);
        });
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** Marks a stop at the current progress and ends this recorded part. */
    public void setTimeStamp(boolean stamp) {
        if (stamp) stamps.add(progress);
        recording = false;
        invalidate();
    }

    public void resetProgress() {
        stamps.clear();
        progress = 0f;
        recording = false;
        invalidate();
    }

    public void startRecord() {
        recording = true;
    }

    public void resumeRecord() {
        recording = true;
    }

    public void setOnDeleteCallbackListener(OnDeleteCallbackListener listener) {
        deleteListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (max <= 0) return;
        paint.setColor(Color.rgb(0xFF, 0xC6, 0x00));
        canvas.drawRect(0, 0, getWidth() * Math.min(1f, progress / max), getHeight(), paint);
        paint.setColor(Color.WHITE);
        for (float stamp : stamps) {
            float x = getWidth() * Math.min(1f, stamp / max);
            canvas.drawRect(x - 1, 0, x + 1, getHeight(), paint);
        }
    }
}
