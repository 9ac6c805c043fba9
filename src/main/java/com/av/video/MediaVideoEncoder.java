/*
 * Encodes raw YUV frames to H.264 on a background thread and writes the encoded samples into a
 * shared MediaMuxer. A caller sets size and callbacks with setParams and then calls start. The
 * thread prepares the codec, pulls each frame and timestamp through RecordCallbacks, queues the
 * frame and drains output after every frame. On the first output format change the thread adds a
 * video track, calls videoEncoderPrepared, and parks until notifyEncodeContinue is called. stop
 * clears the running flag and joins the thread, which sends end-of-stream, drains what is left and
 * releases the codec.
 */
package com.av.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.av.record.RecordCallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class MediaVideoEncoder {
    private static final String TAG = "AIRecord";

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding
    /**
     * Frame rate declared to the encoder only; the loop is paced by how fast getVideoRawData
     * returns frames, not by this value.
     */
    private static final int FRAME_RATE = 12; // 12fps
    /**
     * Target bit rate in bits per second (2 Mbit/s).
     */
    private static final int BIT_RATE = 2000000;
    private static final int IFRAME_INTERVAL = 3; // 3 seconds between I-frames

    private MediaCodec mEncoder = null;
    MediaCodec.BufferInfo mBufferInfo = null;
    /**
     * Stays -1 until prepareEncoder runs; a value of 0 from selectColorFormat means no usable
     * format and aborts preparation.
     */
    private int mColorFormat = -1;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Timeout in microseconds (10 ms) for every dequeue call; it is also used as the presentation
     * time of the empty end-of-stream buffer.
     */
    private final int TIMEOUT_USEC = 10000;
    /**
     * Written by start and stop on the caller's thread and read by the encode loop on each pass,
     * so it is volatile.
     */
    private volatile Boolean mRunning = false;
    private VideoEncodeThread encodeThread = null;
    /**
     * Held weakly, so this encoder does not keep the muxer alive; get() is called each time a
     * track is added or a sample is written.
     */
    private final WeakReference<MediaMuxer> mediaMuxerWeakReference;
    /**
     * Stays -1 until the output format arrives and the track is added; samples dequeued before
     * then are released without being written.
     */
    private int videoTrackIndex = -1;

    private MediaCodecInfo codecInfo;
    private MediaFormat format;

    RecordCallbacks recordCallbacks = null;

    /**
     * Static, so it counts samples written by every instance; it is only incremented here.
     */
    static int totalFrame;

    public MediaVideoEncoder(MediaMuxer mediaMuxer){
        mediaMuxerWeakReference = new WeakReference<MediaMuxer>(mediaMuxer);
    }

    /**
     * Must be called before start, because prepareEncoder on the encode thread reads the size and
     * calls recordCallbacks. A size that is not a multiple of 16 is only logged, not rejected.
     */
    public void setParams(int width, int height, RecordCallbacks callbacks) {
        if ((width % 16) != 0 || (height % 16) != 0) {
            Log.w(TAG, "warnning: width or height or multiple of 16");
        }
        mWidth = width;
        mHeight = height;
        recordCallbacks = callbacks;
    }

    /**
     * A second call while running is ignored; synchronized with stop so the flag and thread are
     * set together.
     */
    public synchronized void start() {
        if (mRunning) {
            Log.w(TAG, "warnning: is running, can not start again");
            return;
        }

        mRunning = true;

        encodeThread = new VideoEncodeThread();
        encodeThread.start();
    }

    /**
     * Clearing the flag lets the loop finish its current frame; join then waits until the thread
     * has sent end-of-stream, drained output and released the codec.
     */
    public synchronized void stop() throws InterruptedException {
        Log.d(TAG, "video encode call stop");
        if (!mRunning) {
            return;
        }

        mRunning = false;
        Log.d(TAG, "before join");
        encodeThread.join();
        Log.d(TAG, "after join");
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
        }

        Log.i(TAG, "video encode stoped");
    }


    /**
     * Runs on the encode thread. Picks the first AVC encoder and a YUV420 color format, fills the
     * format, then creates, configures and starts the codec. Returns false with mEncoder still
     * null when no codec or color format is found or creation throws.
     */
    private boolean prepareEncoder() {
        codecInfo = selectCodec(MIME_TYPE);
        if (codecInfo == null) {
            Log.e(TAG, "do not find " + MIME_TYPE + " codec");
            return false;
        }
        Log.d(TAG, "find codec: " + codecInfo.getName());

        format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);

        mColorFormat = selectColorFormat(codecInfo, MIME_TYPE);
        if (mColorFormat == 0) {
            Log.e(TAG, "do not have compatiable color format");
            return false;
        }
        Log.d(TAG, "video color format:" + mColorFormat);

        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);

        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Log.d(TAG, "format: " + format);
        // The chosen color format is reported before the codec is created.
        recordCallbacks.videoFormatCallback(mColorFormat);

        mBufferInfo = new MediaCodec.BufferInfo();

        try {
            mEncoder = MediaCodec.createByCodecName(codecInfo.getName());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE; no surface or crypto is attached, so input
        // arrives through ByteBuffers.
        mEncoder.configure(format, null, null, 1);
        mEncoder.start();

        return true;
    }

    /**
     * Wakes the encode thread parked after the video track was added. A call made before that wait
     * is remembered, so the thread does not park.
     */
    public void notifyEncodeContinue() {
        encodeThread.notifyCanEncode();
    }

    /**
     * Returns a YUV420 semi-planar or planar color format supported by the codec,
     * or 0 if none is found.
     */
    protected static final int selectColorFormat(MediaCodecInfo codecInfo,
                                                 String mimeType) {
        Log.i(TAG, "selectColorFormat: ");
        int result = 0;
        MediaCodecInfo.CodecCapabilities capabilities;
        try {
            // Priority is raised only for the capability query and set back to NORM_PRIORITY in
            // finally, even if the query throws.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            capabilities = codecInfo.getCapabilitiesForType(mimeType);
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        // Both formats are tested on each entry, so whichever appears first in the codec's own
        // list wins.
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                result = colorFormat;
                break;
            }

            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                result = colorFormat;
                break;
            }
        }
        if (result == 0)
            Log.e(TAG, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        return result;
    }

    /**
     * Walks codecs in MediaCodecList index order, skips decoders, and returns the first encoder
     * whose type matches case-insensitively, or null.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0;  i < numCodecs; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; ++j) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * run treats the result as a millisecond timestamp, multiplies it by 1000 for microseconds,
     * and skips the frame when it is negative.
     */
    private long getFrameRawData(byte[] data, int offset) {
        return recordCallbacks.getVideoRawData(data, offset);
    }

    /**
     * Makes every codec call from prepareEncoder through release, so the codec is used by one
     * thread while running.
     */
    class VideoEncodeThread extends Thread {

        /**
         * Guarded by this thread object's monitor; once set it stays true, so a later wait returns
         * at once.
         */
        private boolean canEncode = false;

        public synchronized void notifyCanEncode() {
            canEncode = true;
            notify();
        }

        /**
         * Blocks on the thread's own monitor until canEncode is true; an interrupt is logged and
         * the method returns without waiting further.
         */
        private synchronized void waitEncode()  {
            try {
                Log.d(TAG, "before video wait");
                while (!canEncode) {
                    wait();
                }
                Log.d(TAG, "after video wait");

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * With endOfStream false, drains available output and returns at the first
         * TRY_AGAIN_LATER. With it true, gets an input buffer (dequeuing a new one when inputIndex
         * is -1), queues an empty EOS buffer, and keeps polling until an output buffer carries the
         * EOS flag.
         */
        private void drainEncoder(boolean endOfStream, int inputIndex) {
            ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
            // -1 means no input buffer was dequeued by the caller
            int inputBufferIndex = inputIndex == -1 && endOfStream ? mEncoder.dequeueInputBuffer(TIMEOUT_USEC) : inputIndex;
            if (endOfStream) {
                // Spins until the codec frees an input buffer, since EOS must be queued before
                // output EOS can appear.
                while (inputBufferIndex < 0) {
                    inputBufferIndex = mEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                }
                Log.d(TAG, "send EOS to video encoder");
                mEncoder.queueInputBuffer(inputBufferIndex, 0, 0, TIMEOUT_USEC, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            while (true) {
                int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream)
                        break;
                    else
                        Log.d(TAG, "no output available, spinning to await EOS");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = mEncoder.getOutputBuffers();
                    Log.d(TAG, "encoder output buffers changed");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mEncoder.getOutputFormat();
                    Log.d(TAG, "encoder output format changed: " + newFormat);
                    Log.d(TAG, "Muxer add video track");
                    // The track is added from the codec's real output format, which carries the
                    // codec-specific data the muxer needs.
                    videoTrackIndex = mediaMuxerWeakReference.get().addTrack(newFormat);
                    recordCallbacks.videoEncoderPrepared();
                    // Parks the encode thread inside the drain until notifyEncodeContinue; no
                    // frames are pulled while parked.
                    waitEncode();
                } else if (encoderStatus < 0) {
                    Log.e(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                    // let's ignore it
                } else {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                                " was null");
                    }

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // Zeroing the size makes the write check below skip this buffer while
                        // still releasing it.
                        mBufferInfo.size = 0;
                    }

                    Log.d(TAG, "video info size" + mBufferInfo.size
                        + " offset:" + mBufferInfo.offset
                            + "presentationTimeUs:" + mBufferInfo.presentationTimeUs
                        + "capacity" + encodedData.capacity());

                    // Example: offset 0 and size 4096 give position 0 and limit 4096, so the muxer
                    // reads exactly the sample bytes.
                    if (videoTrackIndex != -1 && mBufferInfo.size != 0) {
                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                        totalFrame ++;
                        mediaMuxerWeakReference.get().writeSampleData(videoTrackIndex, encodedData, mBufferInfo);
                    }

                    // Every dequeued buffer is returned to the codec, whether or not it was
                    // written.
                    mEncoder.releaseOutputBuffer(encoderStatus, false);

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(TAG, "dequeued output EOS.");
                        break;      // out of while
                    }
                }
            }
        }

        @Override
        public void run() {
            if (!prepareEncoder()) {
                return;
            }
            ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
            // YUV 4:2:0 takes 1.5 bytes per pixel: 640x480 gives 307200 luma plus 153600 chroma
            // bytes, 460800 in all.
            final int frameSize = mWidth * mHeight * 3 / 2;
            byte[] frameData = new byte[frameSize];
            int lastInputIndex = -1;
            while (mRunning) {
                long start = System.currentTimeMillis();
                // Example: a return of 83 ms becomes a presentation time of 83000 µs.
                long pts = getFrameRawData(frameData, frameSize) * 1000;
                Log.d(TAG, "getFrameRawData use time: " + (System.currentTimeMillis() - start));
                Log.d(TAG, "getFrameRawData len: " + frameData.length + "pts: " + pts);

                // A negative timestamp drops the frame and the loop asks for the next one at once.
                if (pts < 0) {
                    continue;
                }

                int inputBufferIndex = mEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                // When no input buffer frees up within 10 ms the frame is dropped, but output is
                // still drained below.
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    if (inputBuffer.capacity() < frameData.length) {
                        Log.e(TAG, "inputBuffer is too small, will crash");
                    }
                    inputBuffer.clear();
                    // put throws BufferOverflowException when the buffer is smaller than the
                    // frame; the check above only logs.
                    inputBuffer.put(frameData);
                    mEncoder.queueInputBuffer(inputBufferIndex, 0, frameData.length, pts, 0);
                }

                // Draining after every frame returns output buffers to the codec, which in turn
                // frees input buffers for later frames.
                drainEncoder(false, inputBufferIndex);
                lastInputIndex = -1;
            }

            // lastInputIndex is -1 here, so drainEncoder dequeues its own buffer for the EOS
            // marker.
            drainEncoder(true, lastInputIndex);     // send EOS

            mEncoder.stop();
            mEncoder.release();
            // Nulling the field makes the null check in stop skip a second stop and release.
            mEncoder = null;
            
            Log.e(TAG, "video encode thread exit. totalFrame: " + totalFrame);
        }
    }
}
