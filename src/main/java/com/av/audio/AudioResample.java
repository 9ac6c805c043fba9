/*
 * Cuts a time range out of an input audio file and sends it through a native transcoder that
 * resamples to 44100 Hz mono with a given volume and optional linear fades, using both an MP3 and
 * a WAV output path. start parses the file with an AudioDecoder that calls back into this object.
 * Each decoded chunk gets a fade factor from its timestamp and is pushed to the native side, which
 * is created lazily from the first chunk's channel count and sample rate. When the decoder reports
 * its result, stop ends resampling and the caller's AudioTranslateCallBack receives the same
 * success flag.
 */
package com.av.audio;

import android.media.AudioFormat;
import android.util.Log;

import com.av.record.NativeEncodeMp3;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class AudioResample implements AudioRawDataCallback {
    private static final String TAG = "AudioResample";
    /**
     * Length of each fade window, in the same units as startTime, endTime and the decoder's pts,
     * which the fade checks compare directly.
     */
    private static final int sFadeDuration = 2000;              // 淡入淡出持续时间

    private String mInfileName = null;
    private String mOutMp3 = null;                              // mp3 out file path
    private String mOutWav = null;                              // wav out file path
    private final int targetSampleRate = 44100;
    private final  int targetChannels = 1;

    private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    NativeAudioTranscode nativeTranscode = null;
    NativeEncodeMp3 nativeEncodeMp3 = null;
    FileStream fileStream = null;

    private AudioDecoder mDecoder;
    private long mStartTime;
    private long mEndTime;
    private boolean bFadeIn;
    private boolean bFadeOut;
    private float fVolume;

    AudioTranslateCallBack translateCallBack = null;

    public interface AudioTranslateCallBack{
        public void AudioTranslateRetCallBack(boolean bResult);
    }

    public AudioResample(String inputFileName, String outMp3FileName, String outWavFileName){
        mInfileName = inputFileName;
        mOutMp3 = outMp3FileName;
        mOutWav = outWavFileName;
    }

    /**
     * Fields are stored only after parse succeeds and before the decoder starts, so every data
     * callback sees them. On a parse failure it returns without ever calling translateRetCallBack.
     * The range is multiplied by 1000 for the decoder, while the fade checks use the unscaled
     * values.
     */
    public void start(long startTime, long endTime, boolean bFadeIn, boolean bFadeOut, float volume, AudioTranslateCallBack translateRetCallBack){
        mDecoder = new AudioDecoder(mInfileName, this);
        if (!mDecoder.parse()) {
            Log.e(TAG, "parse audio failed");
            return;
        }

        this.bFadeIn = bFadeIn;
        this.bFadeOut = bFadeOut;
        this.fVolume = volume;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.translateCallBack = translateRetCallBack;

        mDecoder.start(startTime * 1000, endTime * 1000);
    }

    /**
     * Teardown order is decoder first, then the native resampler, then the stream file and its WAV
     * header.
     */
    private void stop() {
        if(mDecoder != null)
            mDecoder.stop();

        if(nativeTranscode != null)
            nativeTranscode.endResample();

        if(fileStream != null){
            fileStream.closeFile();

            writeWavHeader();
        }

    }

    /**
     * Overwrites the first bytes of the WAV file in place with a header built from the target
     * rate, the mono config, the 16-bit encoding and the file's current total length. IOExceptions
     * are only printed.
     */
    private void writeWavHeader()
    {
        try {
            RandomAccessFile wavFile = new RandomAccessFile(mOutWav, "rw");
            wavFile.seek(0); // to the beginning
            WavHeader wavHeader = new WavHeader(targetSampleRate, mChannelConfig, wavFile.length(), mAudioFormat);
            byte[] buffer = wavHeader.toBytes();
            wavFile.write(buffer);
            wavFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear gain near the cut edges. Example: with fade-in, mStartTime 10000 and pts 10500 give
     * 500/2000 = 0.25. With fade-out, mEndTime 30000 and pts 29000 give 1000/2000 = 0.5. Fade-in
     * wins where both windows overlap, and outside them the rate stays 1.
     */
    private float getfadeRate(long pts){
        float fadeRate = 1;
        if(bFadeIn && pts >= mStartTime && pts <= (mStartTime + sFadeDuration)){
            fadeRate = (float) (pts - mStartTime) / sFadeDuration;
            Log.d(TAG, "fadeRate:" + fadeRate);
        }
        else if(bFadeOut && pts >= (mEndTime - sFadeDuration)){
            fadeRate = (float) (mEndTime - pts) / sFadeDuration;
            Log.d(TAG, "fadeRate:" + fadeRate);
        }
        return fadeRate;
    }

    @Override
    public void DataCallBack(byte[] data, int sampleSize, AudioDecoder.AudioFormat audioFormat, long pts) {
        float fadeRate = getfadeRate(pts);
        // The resampler is built lazily because the source channel count and sample rate are known
        // only from the first decoded chunk. Later chunks reuse those settings.
        if(nativeTranscode == null) {
            nativeTranscode = new NativeAudioTranscode();
            nativeTranscode.initResampler(mOutMp3, mOutWav, audioFormat.channels, audioFormat.sampleRate,
                    1, 1, targetSampleRate, targetChannels, fVolume);
        }
        nativeTranscode.pushAudioData(data, sampleSize, fadeRate);
    }

    @Override
    public void DataCallBack(ByteBuffer data, AudioDecoder.AudioFormat audioFormat, long pts) {
        if (nativeTranscode == null) {
            nativeTranscode = new NativeAudioTranscode();
            nativeTranscode.initResampler(mOutMp3, mOutWav, audioFormat.channels, audioFormat.sampleRate,
                    1, 1, targetSampleRate, targetChannels, fVolume);
        }

        // Same rule as getfadeRate, computed inline after the resampler exists; the order does not
        // change the result.
        float fadeRate = 1;
        if (bFadeIn && pts >= mStartTime && pts <= (mStartTime + sFadeDuration)) {
            fadeRate = (float) (pts - mStartTime) / sFadeDuration;
            Log.d(TAG, "fadeRate:" + fadeRate);
        } else if (bFadeOut && pts >= (mEndTime - sFadeDuration)) {
            fadeRate = (float) (mEndTime - pts) / sFadeDuration;
            Log.d(TAG, "fadeRate:" + fadeRate);
        }
        nativeTranscode.pushAudioData(data, fadeRate);
    }

    @Override
    public void DataCallBack(short[] data, int sampleSize, AudioDecoder.AudioFormat audioFormat, long pts) {
        // Same fade rule again, here evaluated before the lazy resampler setup.
        float fadeRate = 1;
        if(bFadeIn && pts >= mStartTime && pts <= (mStartTime + sFadeDuration)){
            fadeRate = (float) (pts - mStartTime) / sFadeDuration;
            Log.d(TAG, "fadeRate:" + fadeRate);
        }
        else if(bFadeOut && pts >= (mEndTime - sFadeDuration)){
            fadeRate = (float) (mEndTime - pts) / sFadeDuration;
            Log.d(TAG, "fadeRate:" + fadeRate);
        }

        if(nativeTranscode == null) {
            nativeTranscode = new NativeAudioTranscode();
            nativeTranscode.initResampler(mOutMp3, mOutWav, audioFormat.channels, audioFormat.sampleRate,
                    1, 1, targetSampleRate, targetChannels, fVolume);
        }
        nativeTranscode.pushAudioData(data, sampleSize, fadeRate);
    }

    /**
     * Called by the decoder when it finishes. stop has already run by the time the result is
     * forwarded to the caller.
     */
    @Override
    public void ResultCallBack(boolean bResult) {
        Log.d(TAG, "decode finish");
        stop();

        if(translateCallBack != null)
            translateCallBack.AudioTranslateRetCallBack(bResult);
    }
}
