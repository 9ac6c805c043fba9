/*
 * Encodes a raw PCM file to AAC with MediaCodec and writes it into a shared MediaMuxer, pacing
 * itself against video timestamps set from outside. setParams comes before start, which configures
 * the codec and launches a worker thread that reads the file into input buffers, stamps chunks
 * from bytes read so far, and drains output to the muxer. On the codec's output-format event the
 * thread adds the audio track, informs RecordCallbacks and blocks until notifyEncodeContinue. At
 * end of file it sends end-of-stream and drains, and after any loop exit it stops and releases the
 * codec.
 */
package com.av.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.av.record.RecordCallbacks;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class MediaAudioEncoder {
    private static final String TAG = "MediaAudioEncoder";

    private boolean DEBUG = true;
    private final int TIMEOUT_USEC = 10000;                                         // 10[msec]
    private static final String MIME_TYPE = "audio/mp4a-latm";      // AAC

    private int mSamplerate = 44100;
    private int mChannels = 1;
    private String strPcmFile = null;

    private AudioEncodeThread encodeThread = null;

    private boolean mRunning = false;
    protected MediaCodec mEncoder;
    private int audioTrackIndex;
    private boolean bEndAudioEncode = false;

    private int mBitrate = 96000;
    private long videoPts = 0;
    private long audioPts = 0;
    private MediaFormat mediaFormat = null;
    MediaCodec.BufferInfo mBufferInfo = null;

    /**
     * Held weakly, so this encoder does not keep the muxer or the callbacks alive.
     */
    private WeakReference<MediaMuxer> mediaMuxerWeakReference;
    private final WeakReference<RecordCallbacks> recordCallbacksWeakReference;

    public MediaAudioEncoder(MediaMuxer muxer, RecordCallbacks callbacks) {
        mediaMuxerWeakReference = new WeakReference<>(muxer);
        recordCallbacksWeakReference = new WeakReference<>(callbacks);
    }

    /**
     * prepares the encoder and starts the thread that encodes the pcm file
     */
    public synchronized void start() {
        if (mRunning) {
            Log.d(TAG, "Audio aac encoder is running");
            return;
        }

        mRunning = true;

        prepareEncoder();

        encodeThread = new AudioEncodeThread(strPcmFile);
        encodeThread.start();
    }

    /**
     * Only flips flags. The worker notices them on its next pass, leaves its loop without sending
     * end-of-stream, and then releases the codec itself.
     */
    public synchronized void stop() {
        Log.d(TAG, "audio record stop");

        bEndAudioEncode = true;
        mRunning = false;
    }

    /**
     * Must precede start, because prepareEncoder and the worker thread read these values there.
     */
    public void setParams(int nSampleRate, int nChannels, int nBitrate, String pcmPath){
        mSamplerate = nSampleRate;
        mChannels = nChannels;
        mBitrate = nBitrate;
        strPcmFile = pcmPath;
    }

    /**
     * Clamps negative times to 0 and scales by 1000 into the units of audioPts, which
     * syncToVideoPts compares against.
     */
    public void setVideoPts(long videoTs){
        if(videoTs < 0)
            videoTs = 0;

        videoPts = videoTs * 1000;
    }

    /**
     * AAC LC at the configured rate, channel count and bitrate. The codec is configured in encode
     * mode with no surface or crypto.
     */
    private void prepareEncoder(){
        mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, MIME_TYPE);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);//AAC LC
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSamplerate);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mChannels);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        mBufferInfo = new MediaCodec.BufferInfo();

        if (DEBUG) Log.i(TAG, "format: " + mediaFormat);

        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();
    }

    private class AudioEncodeThread extends Thread{
        private static final long kTimeoutUs = 10000;
        private String pcmfilepath = "";
        FileInputStream inputStream = null;

        public AudioEncodeThread(String pcmPath){
            pcmfilepath = pcmPath;
        }

        private boolean bContinueEncode = false;

        /**
         * Wakes a thread blocked in encodeWait. A notify sent before the wait starts is
         * remembered.
         */
        public synchronized void notifyContinueEncode(){
            // The flag is never cleared, so once it is set every later encodeWait returns at once.
            bContinueEncode = true;
            notify();
        }

        /**
         * Blocks the worker on this thread object's monitor, and the loop guards against spurious
         * wakeups. An interrupt ends the wait early with only a stack trace.
         */
        private synchronized void encodeWait(){
            try {
                Log.d(TAG, "wait before");
                while (!bContinueEncode) {
                    wait();
                }
                Log.d(TAG, "wait after");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the file on first use and fills the buffer up to its limit. Returns the byte count
         * read, or -1 at end of file or if the file cannot be opened. Only that many bytes are queued.
         */
        private int readAudioRawData(ByteBuffer buffer){
            if(inputStream == null){
                try {
                    inputStream = new FileInputStream(pcmfilepath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            // clear sets position to 0 and limit to capacity, so each read can fill the whole
            // codec buffer.
            buffer.clear();

            byte[] data = new byte[buffer.limit()];
            int length = 0;
            try {
                // A read error leaves length at 0, and run then leaves its loop without sending
                // end-of-stream.
                length = inputStream.read(data);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // All limit bytes are copied, including any past length, but run queues only the first
            // size bytes.
            buffer.put(data);

            return length;
        }

        /**
         * drain encoded data and write them to muxer
         */
        private void drainEncoder(boolean endOfStream, int EncoderInputBufferIndex){
            final int TIMEOUT_USEC = 10000;

            ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
            int encoderStatus;

            // At end of file run passes the index it already dequeued. Only when none is given
            // does this wait for a free buffer to carry the empty EOS marker.
            if(endOfStream && EncoderInputBufferIndex == -1)
                EncoderInputBufferIndex = mEncoder.dequeueInputBuffer(TIMEOUT_USEC);

            if (endOfStream) {
                Log.d(TAG, "send EOS to video encoder");
                // The EOS marker is stamped just after the last queued chunk's time, so timestamps
                // never go backwards.
                mEncoder.queueInputBuffer(EncoderInputBufferIndex, 0, 0, audioPts + 1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }

            // Without EOS the loop leaves as soon as no output is ready. With EOS it keeps
            // spinning until the output EOS flag appears.
            while (true) {
                encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    if (!endOfStream) {
                        break;      // out of while
                    } else {
                        Log.d(TAG, "no output available, spinning to await EOS");
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not expected for an encoder
                    encoderOutputBuffers = mEncoder.getOutputBuffers();
                    Log.d(TAG, "encoder output buffers changed");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mEncoder.getOutputFormat();
                    MediaMuxer muxer = mediaMuxerWeakReference.get();
                    audioTrackIndex = muxer.addTrack(newFormat);
                    Log.d(TAG, "Muxer add audio track");
                    recordCallbacksWeakReference.get().audioEncoderPrepared();
                    // Holds the worker here, with no further input queued, until
                    // notifyEncodeContinue. Only the first format change can block, since the flag
                    // stays set.
                    encodeWait();
                } else if (encoderStatus < 0) {
                    Log.e(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                    // let's ignore it
                } else {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");

                        mBufferInfo.size = 0;
                    }

                    // Output produced before the callbacks report the muxer started is released
                    // unwritten, so it is dropped.
                    if (audioTrackIndex != -1 && mBufferInfo.size != 0 && recordCallbacksWeakReference.get().isMuxerStarted()) {
                        // adjust the ByteBuffer values to match BufferInfo
                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                        MediaMuxer muxer = mediaMuxerWeakReference.get();
                        muxer.writeSampleData(audioTrackIndex, encodedData, mBufferInfo);
                    }

                    // Every dequeued output buffer goes back to the codec, whether it was written
                    // or not.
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
            // Indices returned by dequeueInputBuffer select buffers from this array.
            ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
            long totalSize = 0;
            while (mRunning){
                // A negative index (no buffer free within the timeout) skips input for this pass
                // but still drains output below.
                int EncoderInputBufferIndex = mEncoder.dequeueInputBuffer(kTimeoutUs);
                if(EncoderInputBufferIndex >= 0){
                    Log.d(TAG, "before read audio");
                    int size = readAudioRawData(inputBuffers[EncoderInputBufferIndex]);
                    Log.d(TAG, "after read aidop. size: " + size);

                    if(size > 0 && !bEndAudioEncode){
                        // 16-bit pcm at 44100 Hz: bytes to microseconds
                        audioPts = totalSize * 10000 / 441 / 2;
                        // May sleep here before queueing, so video can catch up.
                        syncToVideoPts(audioPts);

                        mEncoder.queueInputBuffer(EncoderInputBufferIndex, 0, size, audioPts, 0);
                        totalSize += size;
                    }else {
                        // size is -1 only at end of file or when the file cannot be opened, and
                        // then EOS goes into the buffer already dequeued. A size of 0 or a stop
                        // request leaves without EOS.
                        if(size < 0)
                            drainEncoder(true, EncoderInputBufferIndex);
                        break;
                    }
                }

                drainEncoder(false, EncoderInputBufferIndex);
            }

            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "audio encoder thread exit. audio time length: " + audioPts);
            // Codec teardown belongs to this thread and runs after any loop exit.
            mEncoder.stop();
            mEncoder.release();
        }
    }

    /**
     * Slows the reader when audio is more than 200000 units ahead of video, sleeping for half the
     * gap divided by 1000 as milliseconds. Example: audioPts 1500000 and videoPts 1000000 give a
     * gap of 500000 and a 250 ms sleep.
     */
    private void syncToVideoPts(long audioPts){
        long subTime = audioPts - videoPts;
        Log.i(TAG, "subTime: " + subTime +"videoPts:"+ videoPts);
        if(subTime > 200000) {
            try {
                Thread.sleep(subTime / 1000 / 2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Valid only after start, which creates encodeThread. It releases the worker held at the
     * output-format change.
     */
    public void notifyEncodeContinue(){
        encodeThread.notifyContinueEncode();
    }
}
