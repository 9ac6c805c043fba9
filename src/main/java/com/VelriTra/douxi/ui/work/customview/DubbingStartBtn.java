/*
 * Turns a press-and-hold on this image button into a timed recording session reported through
 * RecordListener. On touch down the press time is stored and a start message is posted 300 ms
 * later. If the press lasts that long, the handler marks recording, arms a 20 s timeout and
 * reports progress every 50 ms. Release, cancel or timeout each end the session through
 * finishRecording, which reports the stop only once per session because it checks and clears the
 * recording flag. All durations sent to the listener count from the end of the 300 ms threshold,
 * not from the press.
 */
package com.VelriTra.douxi.ui.work.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按下录音按钮的自定义按钮
 */

public class DubbingStartBtn extends AppCompatImageButton {
    //按下参数
    private static final int MSG_START_RECORD = 100;//开始录音
    private static final int MSG_UPDATE_PROGRESS = 101; //更新录音时间
    private static final int MSG_TIMEOUT = 102; //录音超时消息
    /**
     * Presses shorter than this never start a recording; longer ones start it when the delayed
     * MSG_START_RECORD fires.
     */
    private static final long LONG_PRESS_THRESHOLD_MS = 300;//触发长按事件的起始时间
    private static final long MAX_RECORD_MS = 20 * 1000;  //最长录制时间
    private static final long PROGRESS_INTERVAL_MS = 50;  //录制时间更新的间隔

    //录制状态
    public static final int MODE_IDLE = 0;//未录制
    public static final int MODE_RECORDING = 1;//录制中
    public static final int MODE_PAUSED = 2;
    public static final int MODE_STOPPED = 3;//录制结束
    /**
     * Sent with each 50 ms progress tick while recording is under way.
     */
    public static final int MODE_PLAYING = 4;//录制时间


    /**
     * Only applied vertically in isTouchOutside; the horizontal check has no margin.
     */
    private static final int OUT_OF_BOUNDS_MARGIN = 50;   //按钮边界防误触范围

    private RecordListener recordListener;//录制监听器
    /**
     * Shared by the touch path and the handler; every reported duration is measured from this
     * value.
     */
    private long pressStartTime = 0;//开始按下录制按钮的时间
    /**
     * Set only when a recording actually starts; finishRecording clears it, so a release after a
     * timeout reports nothing a second time.
     */
    private boolean recording = false;//是否为录制状态


    //主线程消息循环
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD://开始录制
                    // With no listener nothing is scheduled and recording stays false, so a later
                    // release or timeout reports no stop.
                    if (recordListener != null) {
                        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, MAX_RECORD_MS);//到达最长录制时间后自动停止
                        recording = true;
                        recordListener.onRecordProgress(0, MODE_RECORDING);
                        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                    break;

                case MSG_UPDATE_PROGRESS://更新录制进度
                    if (recordListener != null) {
                        long cur = System.currentTimeMillis();
                        long dur = cur - pressStartTime;
                        // Elapsed time minus the threshold, e.g. a tick 1300 ms after the press
                        // reports 1000.
                        recordListener.onRecordProgress((int) (dur - LONG_PRESS_THRESHOLD_MS), MODE_PLAYING);
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL_MS);//每50ms发送一次消息
                    }
                    break;
                case MSG_TIMEOUT: {//自动停止录音
                    handler.removeMessages(MSG_UPDATE_PROGRESS);//停止更新录制进度
                    long cur = System.currentTimeMillis();
                    long dur = cur - pressStartTime;
                    // Timeout fires MAX_RECORD_MS after start, i.e. about 20300 ms after the
                    // press, so the stop reports about 20000.
                    finishRecording(dur);
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    public DubbingStartBtn(Context context) {
        super(context);
    }

    public DubbingStartBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DubbingStartBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获得当前的event行为类型,比如ACTION_DOWN代表用户按下屏幕

        int action = event.getAction();
        //获取这个事件的位置
        float xpos = event.getX();
        float ypos = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (recordListener != null) {
                    recordListener.onRecordProgress(0, MODE_IDLE);//未录制
                }
                // Any start, progress or timeout message still queued from an earlier press is not
                // removed here.
                pressStartTime = System.currentTimeMillis();//获取系统时间
                handler.sendEmptyMessageDelayed(MSG_START_RECORD, LONG_PRESS_THRESHOLD_MS);//长按达到阈值后开始录制

                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long cur = System.currentTimeMillis();
                long dur = cur - pressStartTime;
                // All three message types are cleared before deciding, so no tick, timeout or late
                // start can follow the release.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                handler.removeMessages(MSG_TIMEOUT);
                handler.removeMessages(MSG_START_RECORD);
                if (dur < LONG_PRESS_THRESHOLD_MS) {
                    handler.removeMessages(MSG_START_RECORD);
                } else {
                    // For a release 2500 ms after the press this reports 2200 ms as stopped; if
                    // the start message had not yet run, recording is false and nothing is
                    // reported.
                    finishRecording(dur);
                }
                break;

            default:
                break;
        }
        // Events are passed on, so the base button's own click and pressed-state handling still
        // runs.
        return super.onTouchEvent(event);
    }

    /**
     * 录音结束
     *
     * @param duration 从按下开始计算的总时长(ms)
     */
    private void finishRecording(long duration) {
        if (recordListener != null && recording) {
            recording = false;
            recordListener.onRecordProgress((int) (duration - LONG_PRESS_THRESHOLD_MS), MODE_STOPPED);
        }
    }

    /**
     * 检测当前点击位置是否在控件外
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @return 在控件外（含防误触范围）时返回true
     */
    private boolean isTouchOutside(int x, int y) {
        // Example with height 100: y = 140 counts as inside and y = 151 as outside, while x must
        // lie within 0 to the width.
        if (x < 0 || x > this.getWidth()) {
            return true;
        }
        if (y < -OUT_OF_BOUNDS_MARGIN || y > this.getHeight() + OUT_OF_BOUNDS_MARGIN) {
            return true;
        }
        return false;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public interface RecordListener {
        /**
         * 录制状态回调
         *
         * @param progress 已录制的时长(ms)
         * @param event 录制状态
         */
        void onRecordProgress(int progress, int event);
    }
}
