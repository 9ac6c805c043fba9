/*
 * Keeps one VideoDecoder for the process and forwards each decoded frame to native code. Static
 * synchronized methods form a small state machine: preloadVideo parses the file and enters INITED,
 * startDecode runs only from INITED, puaseDecode only from STARTED, and resumeDecode only from
 * PAUSEED. stopDecode stops and drops the decoder from any state, so the next preloadVideo builds
 * a fresh one.
 */
package com.av.video;

import android.util.Log;

public class VideoDecodeController implements VideoDecoder.VideoRawDataCallback {
    private static final String TAG = "VideoPlay";

    private static VideoDecodeController decodeController;
    private static VideoDecoder videoDecoder;
    private static int INITED = 0; // caching videoFile done
    private static int STARTED = 1;
    private static int PAUSEED = 2;
    private static int STOPED = 3;
    /**
     * Starts as STOPED, so startDecode refuses to run until preloadVideo has set INITED.
     */
    private static int mCurState = STOPED;

    /**
     * Creates the single instance lazily under the class lock; later calls return the same object.
     */
    public static VideoDecodeController createInstance() {
        synchronized (VideoDecodeController.class) {
            if (decodeController == null) {
                decodeController = new VideoDecodeController();
            }
        }
        return decodeController;
    }

    /**
     * Ignored while a decoder exists; the controller instance is created first because it becomes
     * the decoder's frame callback.
     */
    private static synchronized void preloadVideo(String videoFile) {
        if (videoDecoder != null) {
            Log.d(TAG, "videoDecoder is not null");
            return;
        }
        createInstance();
        videoDecoder = new VideoDecoder(videoFile, decodeController);
        videoDecoder.parse();
        mCurState = INITED;
        Log.d(TAG, "preloadVideo mCurState = INITED");
    }

    private static synchronized void startDecode(long startTimeMs) {
        if (mCurState != INITED) {
            Log.d(TAG, "videoDecoder not init, cannot start");
            return;
        }
        // Milliseconds become microseconds for VideoDecoder.start, which compares against the
        // track duration in µs: 1500 ms becomes 1500000 µs.
        videoDecoder.start(startTimeMs * 1000);
        mCurState = STARTED;
    }

    private static synchronized void stopDecode() {
        videoDecoder.stop();
        videoDecoder = null;
        mCurState = STOPED;
    }

    private static synchronized void puaseDecode() {
        if (mCurState != STARTED) {
            Log.d(TAG, "videoDecoder not stated, cannot pause");
            return;
        }
        videoDecoder.pause();
        mCurState = PAUSEED;
    }

    private static synchronized void resumeDecode() {
        if (mCurState != PAUSEED) {
            return;
        }
        videoDecoder.resume();
        mCurState = STARTED;
    }

    private static native void nativeInputVideoRawData(byte[] buffer,
                                                       int length, long pts);

    @Override
    public void DataCallBack(byte[] frameData, int length, long presentationTime) {
        nativeInputVideoRawData(frameData, length, presentationTime);
    }
}
