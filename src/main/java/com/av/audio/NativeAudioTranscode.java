package com.av.audio;

import android.media.AudioFormat;
import android.util.Log;

import com.av.record.NativeEncodeMp3;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Mixes 16-bit PCM down to mono, resamples it linearly to the target rate, scales it by the fade
 * rate and the volume, and writes it to a wav file and (when a path is given) an mp3 file.
 */
public class NativeAudioTranscode {
    private static final String TAG = "NativeAudioTranscode";

    private int mSrcChannels;
    private int mSrcSampleRate;
    private int mTargetSampleRate;
    private float mVolume;
    private FileStream mWav;
    private String mWavPath;
    private NativeEncodeMp3 mMp3;
    /** Position of the next output sample, in source samples from the start of the next block. */
    private double mPos;
    private short mLast;

    public int initResampler(String outMp3, String outWav, int srcChannels, int srcSampleRate, int srcFormat,
                             int targetFormat, int targetSampleRate, int targetChannels, float volume) {
        mSrcChannels = srcChannels;
        mSrcSampleRate = srcSampleRate;
        mTargetSampleRate = targetSampleRate;
        mVolume = volume;
        if (outWav != null && !outWav.isEmpty()) {
            mWavPath = outWav;
            mWav = new FileStream();
            mWav.openFile(outWav);
            mWav.writeData(new byte[44], 44);
        }
        if (outMp3 != null && !outMp3.isEmpty()) {
            mMp3 = new NativeEncodeMp3();
            mMp3.prepareMp3Encoder(targetSampleRate, targetChannels, targetSampleRate, 128, 5, outMp3);
        }
        return 0;
    }

    public int pushAudioData(short[] data, int sampleSize, float fadeRate) {
        int frames = sampleSize / mSrcChannels;
        if (frames <= 0) return 0;
        short[] mono = new short[frames];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < mSrcChannels; c++) sum += data[i * mSrcChannels + c];
            mono[i] = (short) (sum / mSrcChannels);
        }
        short[] out = resample(mono, fadeRate * mVolume);
        if (mWav != null) mWav.writeData(out, out.length);
        if (mMp3 != null) mMp3.encodePcmData(out, out.length);
        return out.length;
    }

    /** sampleSize is the number of bytes of 16-bit little-endian PCM. */
    public int pushAudioData(byte[] data, int sampleSize, float fadeRate) {
        return pushAudioData(ByteBuffer.wrap(data, 0, sampleSize), fadeRate);
    }

    public int pushAudioData(ByteBuffer data, float fadeRate) {
        ShortBuffer sb = data.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] samples = new short[sb.remaining()];
        sb.get(samples);
        return pushAudioData(samples, samples.length, fadeRate);
    }

    public void endResample() {
        if (mMp3 != null) mMp3.closeMp3Encoder();
        if (mWav == null) return;
        mWav.closeFile();
        try (RandomAccessFile wav = new RandomAccessFile(mWavPath, "rw")) {
            wav.write(new WavHeader(mTargetSampleRate, AudioFormat.CHANNEL_IN_MONO, wav.length(),
                    AudioFormat.ENCODING_PCM_16BIT).toBytes());
        } catch (IOException e) {
            Log.e(TAG, "wav header: " + e);
        }
    }

    /** Linear interpolation; the block's first sample pairs with the previous block's last. */
    private short[] resample(short[] in, float gain) {
        double step = (double) mSrcSampleRate / mTargetSampleRate;
        int n = in.length;
        short[] out = new short[(int) Math.ceil((n - 1 - mPos) / step) + 1];
        int count = 0;
        while (mPos < n - 1) {
            int i = (int) Math.floor(mPos);
            double f = mPos - i;
            double a = i < 0 ? mLast : in[i];
            double v = (a + (in[i + 1] - a) * f) * gain;
            out[count++] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
            mPos += step;
        }
        mPos -= n;
        mLast = in[n - 1];
        return java.util.Arrays.copyOf(out, count);
    }
}
