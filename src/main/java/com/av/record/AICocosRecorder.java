package com.av.record;

import android.media.MediaMuxer;
import android.util.Log;

import com.av.audio.AudioDecoder;
import com.av.audio.AudioRawDataCallback;
import com.av.audio.FileStream;
import com.av.audio.MediaAudioEncoder;
import com.av.video.MediaVideoEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Records the play into an mp4: prepareRecord mixes the background music and the dubbing into one
 * 44.1 kHz mono PCM file, and start joins MediaVideoEncoder and MediaAudioEncoder in a MediaMuxer.
 * The frames come from the player's screen capture, which is native; the player stand-in draws
 * nothing, so each frame is a black YUV420 picture at 12 fps with the time since start as its pts.
 */
public class AICocosRecorder implements RecordCallbacks {
    private static final String TAG = "AICocosRecorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME_INTERVAL_MS = 1000 / 12;
    private static AICocosRecorder sInstance;

    private MediaMuxer mMuxer;
    private MediaVideoEncoder mVideoEncoder;
    private MediaAudioEncoder mAudioEncoder;
    private Thread mVideoThread;
    private Thread mAudioThread;
    private volatile boolean mMuxerStarted;
    private long mStartMs;
    private long mNextFrameMs;
    private int mWidth;
    private int mHeight;

    public static synchronized AICocosRecorder getInstance() {
        if (sInstance == null) sInstance = new AICocosRecorder();
        return sInstance;
    }

    /** Mixes each track in at its start time into totalMs of PCM at pcmPath. */
    public void prepareRecord(AudioFileMsg[] bgAudios, AudioFileMsg[] dubs, String pcmPath, int totalMs) {
        short[] mix = new short[(int) ((long) totalMs * SAMPLE_RATE / 1000)];
        for (AudioFileMsg[] tracks : new AudioFileMsg[][]{bgAudios, dubs}) {
            if (tracks == null) continue;
            for (AudioFileMsg msg : tracks) mixIn(mix, msg);
        }
        FileStream out = new FileStream();
        out.openFile(pcmPath);
        out.writeData(mix, mix.length);
        out.closeFile();
    }

    public synchronized void start(int width, int height, String mp4Path, String pcmPath) {
        try {
            mMuxer = new MediaMuxer(mp4Path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "muxer: " + e);
            return;
        }
        mWidth = width;
        mHeight = height;
        mVideoThread = mAudioThread = null;
        mMuxerStarted = false;
        mStartMs = System.currentTimeMillis();
        mNextFrameMs = 0;
        mVideoEncoder = new MediaVideoEncoder(mMuxer);
        mVideoEncoder.setParams(width, height, this);
        mAudioEncoder = new MediaAudioEncoder(mMuxer, this);
        mAudioEncoder.setParams(SAMPLE_RATE, 1, 64000, pcmPath);
        mVideoEncoder.start();
    }

    public synchronized void stop() {
        if (mMuxer == null) return;
        if (!mMuxerStarted) {
            mVideoEncoder.notifyEncodeContinue();
            if (mVideoThread != null) mAudioEncoder.notifyEncodeContinue();
        }
        try {
            mVideoEncoder.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioEncoder.stop();
        try {
            if (mAudioThread != null) mAudioThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            if (mMuxerStarted) mMuxer.stop();
            mMuxer.release();
        } catch (IllegalStateException e) {
            Log.e(TAG, "muxer stop: " + e);
        }
        mMuxer = null;
        mMuxerStarted = false;
    }

    @Override
    public void videoFormatCallback(int colorFormat) {
        Log.d(TAG, "video color format " + colorFormat);
    }

    /** Waits for the next 12 fps frame time, then gives a black frame; -1 until the muxer runs. */
    @Override
    public long getVideoRawData(byte[] data, int length) {
        long waitMs = mStartMs + mNextFrameMs - System.currentTimeMillis();
        if (waitMs > 0) {
            try {
                Thread.sleep(waitMs);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        int lumaSize = mWidth * mHeight;
        Arrays.fill(data, 0, Math.min(lumaSize, length), (byte) 16);
        if (length > lumaSize) Arrays.fill(data, lumaSize, length, (byte) 128);
        long pts = mNextFrameMs;
        mNextFrameMs += FRAME_INTERVAL_MS;
        if (mAudioEncoder != null) mAudioEncoder.setVideoPts(pts);
        return pts;
    }

    @Override
    public synchronized void videoEncoderPrepared() {
        mVideoThread = Thread.currentThread();
        // MediaMuxer.addTrack is not thread-safe: a second track added at the same moment can be
        // refused and end its encoder thread. So the audio encoder starts once the video track is in.
        mAudioEncoder.start();
        startMuxerWhenReady();
    }

    @Override
    public synchronized void audioEncoderPrepared() {
        mAudioThread = Thread.currentThread();
        startMuxerWhenReady();
    }

    @Override
    public boolean isMuxerStarted() {
        return mMuxerStarted;
    }

    /**
     * Each encoder waits for notifyEncodeContinue right after reporting itself prepared, and a
     * notify sent before that wait is lost; so the muxer starts, and both are woken, once both
     * encoder threads are waiting.
     */
    private void startMuxerWhenReady() {
        if (mVideoThread == null || mAudioThread == null) return;
        final Thread video = mVideoThread;
        final Thread audio = mAudioThread;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (video.getState() != Thread.State.WAITING || audio.getState() != Thread.State.WAITING) {
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (AICocosRecorder.this) {
                    if (mMuxer == null) return;
                    mMuxer.start();
                    mMuxerStarted = true;
                }
                mVideoEncoder.notifyEncodeContinue();
                mAudioEncoder.notifyEncodeContinue();
            }
        }, TAG).start();
    }

    private static void mixIn(final short[] mix, AudioFileMsg msg) {
        if (msg.filepath == null) return;
        final int from = (int) ((long) msg.startTime * SAMPLE_RATE / 1000);
        final int until = Math.min(mix.length, from + (int) ((long) msg.duration * SAMPLE_RATE / 1000));
        final CountDownLatch done = new CountDownLatch(1);
        final int[] mixed = {0};
        final int[] decoded = {0};
        AudioDecoder decoder = new AudioDecoder(msg.filepath, new AudioRawDataCallback() {
            @Override
            public void DataCallBack(short[] data, int sampleSize, AudioDecoder.AudioFormat format, long pts) {
                int frames = sampleSize / format.channels;
                for (; ; mixed[0]++) {
                    int k = (int) ((long) mixed[0] * format.sampleRate / SAMPLE_RATE) - decoded[0];
                    if (k >= frames || from + mixed[0] >= until) break;
                    int s = mix[from + mixed[0]] + data[k * format.channels];
                    mix[from + mixed[0]] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                }
                decoded[0] += frames;
            }

            @Override
            public void DataCallBack(byte[] data, int sampleSize, AudioDecoder.AudioFormat format, long pts) {
            }

            @Override
            public void DataCallBack(ByteBuffer data, AudioDecoder.AudioFormat format, long pts) {
            }

            @Override
            public void ResultCallBack(boolean result) {
                done.countDown();
            }
        });
        if (!decoder.parse()) {
            Log.e(TAG, "cannot read " + msg.filepath);
            return;
        }
        decoder.start(0, (long) msg.duration * 1000);
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
