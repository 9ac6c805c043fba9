/*
 * Decodes the first video track of a file with MediaExtractor and MediaCodec on a background
 * thread and hands each decoded frame's bytes and millisecond timestamp to a VideoRawDataCallback.
 * parse must run first: it opens the file, selects the track and records size, strides, color
 * format and duration. start launches the decode thread from a time in microseconds. pause, resume
 * and stop coordinate with the decode loop through mLock, and the loop blocks while paused.
 */
package com.av.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import junit.framework.Assert;

/**
 * Video decode class
 */
public class VideoDecoder {

    private static final String TAG = "VideoDecoder";

    private String mInFilename = null;
    private MediaFormat mediaFormat = null;
    /**
     * Set when the codec reports an output format change; checkFrame does nothing while it is
     * null.
     */
    private MediaFormat mediaOutputFormat = null;
    private MediaExtractor mediaExtractor = null;
    private int mVideoIndex = -1;
    VideoDecodeThread mDecodeThread = null;
    private VideoRawDataCallback mRawDataCallback;
    /**
     * Once stop sets it, it stays set, so a later start on this instance leaves its loop at once.
     */
    private boolean mStopDecoder = false;

    private int mWidth;
    private int mHeight;
    /**
     * Stay 0 unless the track format carries the keys; here they are only logged.
     */
    private int mWidthStride = 0;
    private int mHeightStride = 0;

    /**
     * Track duration in microseconds; start rejects times at or past it.
     */
    private long mDuration;

    private int mColorFormat;

    /**
     * Guarded by mLock together with mStopDecoder for the pause wait in decode.
     */
    private boolean bPaused = false;
    private long mStartTime;
    private long mSeekTime;
    private final Object mLock = new Object();

    /**
     * Implementations run on the decode thread; length always equals the array's size and the time
     * is in milliseconds.
     */
    public interface VideoRawDataCallback {
        /**
         * 解码回调接口
         *
         * @param frameData
         * @param length
         * @param presentationTime
         */
        void DataCallBack(byte[] frameData, int length, long presentationTime);
    }

    public VideoDecoder(String file, VideoRawDataCallback callback) {
        mInFilename = file;
        mRawDataCallback = callback;
    }

    /**
     * 解析视频文件头
     *
     * @return
     */
    public boolean parse() {
        // Set true once a video track is selected; returned as the result of parse.
        boolean bHaveAudio = false;
        // Releasing any earlier extractor lets parse be called again on the same instance.
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(mInFilename);
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        // Breaks at the first track whose MIME starts with "video/", leaving mediaFormat as that
        // track's format for decode.
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            mediaFormat = mediaExtractor.getTrackFormat(i);
            if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                mediaExtractor.selectTrack(i);
                bHaveAudio = true;

                mWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                mHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                // "stride" is read only when the container format provides it.
                if (mediaFormat.containsKey("stride")) {
                    mWidthStride = mediaFormat.getInteger("stride");
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
                    mHeightStride = mediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                    mColorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                }
                mDuration = mediaFormat.getLong(MediaFormat.KEY_DURATION);

                Log.d(TAG, "width:" + mWidth + " height:" + mHeight + " duration:" + mDuration + "wStride:" + mWidthStride
                        + "hStride" + mHeightStride);
                break;
            }
        }

        return bHaveAudio;
    }

    /**
     * 解码线程
     */
    class VideoDecodeThread extends Thread {
        @Override
        public void run() {
            try {
                decode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始解码
     */
    public void start(long startTime) {
        // Times are in microseconds. Out-of-range values return without starting a thread: with a
        // duration of 10000000 µs, a start of 12000000 is ignored.
        if (startTime >= mDuration || startTime < 0) {
            return;
        }
        mStartTime = startTime;
        mDecodeThread = new VideoDecodeThread();
        mDecodeThread.start();
    }

    public void stop() {
        // Setting the flag and notifying under the lock wakes a paused loop; join then waits until
        // the codec is released.
        synchronized (mLock) {
            mStopDecoder = true;
            // 恢复线程 否则join会一直等待
            mLock.notifyAll();
        }
        if (mDecodeThread != null) {
            try {
                mDecodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mDecodeThread = null;
    }

    /**
     * Takes effect at the end of the loop's current pass, where the pause wait sits.
     */
    public void pause() {
        synchronized (mLock) {
            bPaused = true;
        }
    }

    /**
     * notifyAll wakes the loop waiting on mLock in decode.
     */
    public void resume() {
        synchronized (mLock) {
            bPaused = false;
            mLock.notifyAll();
        }
    }

    public void seek(long timeUs){
        mSeekTime = timeUs;
    }

    /**
     * Picks a YUV420 planar or semi-planar color format supported by the codec
     * and sets it on the track format.
     *
     * @param codec codec to query
     * @return color format or -1 if fail
     */
    private int setSupportColorFormat(MediaCodec codec) {
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        MediaCodecInfo.CodecCapabilities codecCapabilities = codec.getCodecInfo().getCapabilitiesForType(mime);
        int[] supportColorFormats = codecCapabilities.colorFormats;
        int colorFormat = -1;
        for (int format : supportColorFormats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, format);
                colorFormat = format;
                break;
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, format);
                colorFormat = format;
                break;
            }
        }
        return colorFormat;
    }

    private void showSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps) {
        Log.d(TAG, "supported color format: ");
        for (int c : caps.colorFormats) {
            Log.d(TAG, c + "\t");
        }
    }

    /**
     * 开始解码
     *
     * @throws IOException
     */
    private void decode() throws IOException {
        // The decoder is chosen by the track's MIME type and configured without a surface, so
        // frames arrive in ByteBuffers readable here.
        MediaCodec codec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
        try {
        codec.configure(mediaFormat, null, null, 0);

        codec.start();
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

        byte[] frameData = new byte[mWidth * mHeight * 2];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        MediaFormat outputFormat = codec.getOutputFormat();

        outputFormat.getInteger(MediaFormat.KEY_WIDTH);
        outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (outputFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        }

        // Starts at the sync sample at or before mStartTime, so earlier frames are delivered too:
        // with key frames every 2 s, a start of 5 s begins decoding at 4 s.
        mediaExtractor.seekTo(mStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;

        // Ends when the output EOS buffer arrives or stop sets the flag.
        while (!sawOutputEOS && !mStopDecoder) {

            if (!sawInputEOS) {
                int inputBufIndex = codec.dequeueInputBuffer(5000);
                if (inputBufIndex >= 0) {
                    // fill inputBuffers[inputBufIndex] with valid data
                    ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];

                    int sampleSize = mediaExtractor.readSampleData(dstBuf, 0);
                    long presentationTimeUs = 0;
                    // A negative size means no samples remain; an empty buffer flagged EOS is
                    // queued instead of data.
                    if (sampleSize < 0) {
                        Log.i(TAG, "saw input EOS");
                        sawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = mediaExtractor.getSampleTime();
                    }

                    codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs,
                            sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                    // When advance() finds no more samples, the next readSampleData returns -1 and
                    // the branch above queues the EOS buffer.
                    mediaExtractor.advance();

                }
            }

            // Output is polled on every pass, even when no input was queued, so decoded frames
            // keep draining after input EOS.
            int res = codec.dequeueOutputBuffer(info, 5000);
            if (res >= 0) {
                int outputBufIndex = res;
                ByteBuffer buf = codecOutputBuffers[outputBufIndex];
                // Position and limit frame the valid bytes so the bulk get below copies exactly
                // info.size bytes.
                buf.position(info.offset);
                buf.limit(info.offset + info.size);

                // checkFrame reads by absolute index, which leaves the position unchanged for the
                // copy below.
                checkFrame(buf);
                // A fresh array per frame lets the callback keep it after the codec buffer is
                // released.
                byte[] buffer = new byte[info.size];
                buf.get(buffer);
                // Microseconds become milliseconds by integer division: 66733 µs gives 66.
                mRawDataCallback.DataCallBack(buffer, info.size, info.presentationTimeUs / 1000);

                codec.releaseOutputBuffer(outputBufIndex, false);

                // The EOS-flagged buffer is still passed to the callback before the loop ends.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.i(TAG, "saw output EOS.");
                    sawOutputEOS = true;
                }
            } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                codecOutputBuffers = codec.getOutputBuffers();
                Log.i(TAG, "output buffers have changed.");
            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mediaOutputFormat = codec.getOutputFormat();
                Log.i(TAG, "output format has changed to " + mediaOutputFormat);
            }

            // Checked after each pass; waits until resume clears the flag or stop sets
            // mStopDecoder, both of which notify.
            synchronized (mLock) {
                while (bPaused && !mStopDecoder) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        } finally {
            // The codec is released even if configure or the loop throws; the extractor is kept.
            codec.release();
        }
        Log.d(TAG, "decode finish");
    }

    /**
     * Any format outside the listed ones throws; checkFrame calls this only after
     * isRecognizedFormat, which accepts the same seven formats.
     */
    private static boolean isSemiPlanarYUV (int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                return false;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            case COLOR_QCOM_FormatYUV420SemiPlanar32m:
            case COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka:
                return true;
            default:
                throw new RuntimeException("unknown format " + colorFormat);
        }
    }

    /**
     * Runs only when the output format has a color format and all four crop keys. Asserts the crop
     * rectangle matches the parsed track size, then reads Y, U and V at eight points: four across
     * the quarter-height row and four, right to left, across the three-quarter row. With mWidth
     * 640 the x values are 80, 240, 400 and 560.
     */
    private void checkFrame(ByteBuffer buf) {
        if (mediaOutputFormat == null || !mediaOutputFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                || !mediaOutputFormat.containsKey("crop-left") || !mediaOutputFormat.containsKey("crop-right")
                || !mediaOutputFormat.containsKey("crop-top") || !mediaOutputFormat.containsKey("crop-bottom")) {
            return;
        }
        int colorFormat = mediaOutputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        if (!isRecognizedFormat(colorFormat)) {
            Log.d(TAG, "unable to check frame contents for colorFormat=" +
                    Integer.toHexString(colorFormat));
            return;
        }

        boolean semiPlanar = isSemiPlanarYUV(colorFormat);
        int width = mediaOutputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaOutputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int halfWidth = width/2;

        int cropLeft = mediaOutputFormat.getInteger("crop-left");
        int cropRight = mediaOutputFormat.getInteger("crop-right");
        int cropTop = mediaOutputFormat.getInteger("crop-top");
        int cropBottom = mediaOutputFormat.getInteger("crop-bottom");

        // Crop edges are inclusive, so left 0 and right 639 give a width of 640. A mismatch throws
        // AssertionFailedError out of the decode thread.
        Assert.assertEquals(mWidth, cropRight + 1 - cropLeft);
        Assert.assertEquals(mHeight, cropBottom + 1 - cropTop);

        for (int i = 0; i < 8; i++) {
            int x, y;
            if (i<4) {
                x = mWidth/4 * i + mWidth/8;
                y = mHeight/4;
            } else {
                x = mWidth/4 * (7-i) + mWidth/8;
                y = mHeight*3/4;
            }

            y += cropTop;
            x += cropLeft;

            // Semi-planar stores U and V interleaved after the luma plane. With width 640, height
            // 480, x 80 and y 120, U is at 307200 + 60*640 + 80 = 345680 and V at 345681.
            if (semiPlanar) {
                buf.get(y * width + x);
                int sampleU = buf.get(width * height + (y / 2) * 2 * halfWidth + (x / 2) * 2);
                int sampleV = buf.get(width * height + (y / 2) * 2 * halfWidth + (x / 2) * 2 + 1);

            } else {
                // Planar stores a quarter-size U plane and then a V plane. With the same point, U
                // is at 307200 + 60*320 + 40 = 326440 and V at 307200 + 76800 + 19240 = 403240.
                int sampleY = buf.get(y * width + x);
                int sampleU = buf.get(width * height + (y / 2) * halfWidth + (x / 2));
                int sampleV = buf.get(width * height + ((height / 2) * halfWidth) + (y / 2) * halfWidth + (x / 2));
            }
        }
    }

    /**
     * Lists the same seven formats as isSemiPlanarYUV, which keeps that method's throw out of
     * reach from checkFrame.
     */
    private static boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            // these are the formats we know how to handle for this test
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            case COLOR_QCOM_FormatYUV420SemiPlanar32m:
            case COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka:
                return true;

            default:
                return false;
        }
    }

    /**
     * Vendor color format codes absent from MediaCodecInfo; both are treated as semi-planar above.
     */
    static final int COLOR_QCOM_FormatYUV420SemiPlanar32m = 0x7FA30C04;
    static final int COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
}
