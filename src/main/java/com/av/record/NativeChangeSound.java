package com.av.record;

import android.util.Log;

import com.av.audio.AudioDecoder;
import com.av.audio.AudioRawDataCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the native sound changer (no served package changes pitch and tempo): a plain
 * resampling pitch shift by semitones and an overlap-add tempo change, one wav in, "<name>_change.mp3"
 * beside it out, one callback per file with the output's length in ms.
 */
public class NativeChangeSound {
    private static final String TAG = "NativeChangeSound";
    private static final int WINDOW = 1024;

    public interface ChangeSoundResultCallBack {
        void changeSoundResult(boolean success, long durationMs, String fileName);
    }

    public void changeSound(final ChangeSoundResultCallBack callBack, final FileName[] files,
                            final double pitch, final double tempo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (FileName file : files) {
                    long duration = -1;
                    try {
                        duration = change(file.path, pitch, tempo);
                    } catch (Exception e) {
                        Log.e(TAG, "change " + file.path + " failed: " + e);
                    }
                    callBack.changeSoundResult(duration >= 0, Math.max(duration, 0), file.path);
                }
            }
        }, TAG).start();
    }

    private long change(String wavPath, double pitch, double tempo) throws InterruptedException {
        final short[][] pcm = {new short[0]};
        final int[] rate = {0};
        final boolean[] ok = {false};
        final CountDownLatch done = new CountDownLatch(1);
        AudioDecoder decoder = new AudioDecoder(wavPath, new AudioRawDataCallback() {
            @Override
            public void DataCallBack(short[] data, int sampleSize, AudioDecoder.AudioFormat format, long pts) {
                int frames = sampleSize / format.channels;
                short[] all = java.util.Arrays.copyOf(pcm[0], pcm[0].length + frames);
                for (int i = 0; i < frames; i++) all[pcm[0].length + i] = data[i * format.channels];
                pcm[0] = all;
                rate[0] = format.sampleRate;
            }

            @Override
            public void DataCallBack(byte[] data, int sampleSize, AudioDecoder.AudioFormat format, long pts) {
            }

            @Override
            public void DataCallBack(ByteBuffer data, AudioDecoder.AudioFormat format, long pts) {
            }

            @Override
            public void ResultCallBack(boolean result) {
                ok[0] = result;
                done.countDown();
            }
        });
        if (!decoder.parse()) return -1;
        decoder.start(0, Long.MAX_VALUE);
        done.await();
        if (!ok[0] || rate[0] == 0) return -1;

        double factor = Math.pow(2, pitch / 12);
        short[] out = stretch(shift(pcm[0], factor), factor / tempo);
        NativeEncodeMp3 mp3 = new NativeEncodeMp3();
        if (mp3.prepareMp3Encoder(rate[0], 1, rate[0], 128, 5, wavPath.replaceAll("\\.wav$", "") + "_change.mp3") != 0) return -1;
        boolean failed = mp3.encodePcmData(out, out.length) < 0;
        mp3.closeMp3Encoder();
        if (failed) return -1;
        return out.length * 1000L / rate[0];
    }

    /** Reads the input faster (factor above 1) or slower: higher or lower and shorter or longer. */
    private static short[] shift(short[] in, double factor) {
        short[] out = new short[(int) (in.length / factor)];
        for (int k = 0; k < out.length; k++) {
            double pos = k * factor;
            int i = (int) pos;
            int next = Math.min(i + 1, in.length - 1);
            out[k] = (short) Math.round(in[i] + (in[next] - in[i]) * (pos - i));
        }
        return out;
    }

    /** Overlap-add with half-overlapping Hann windows: length times ratio, pitch kept. */
    private static short[] stretch(short[] in, double ratio) {
        int hopOut = WINDOW / 2;
        double hopIn = hopOut / ratio;
        int length = (int) Math.round(in.length * ratio);
        double[] acc = new double[length + WINDOW];
        for (int k = 0; k * hopOut < length; k++) {
            int from = (int) Math.round(k * hopIn);
            for (int j = 0; j < WINDOW && from + j < in.length; j++) {
                acc[k * hopOut + j] += in[from + j] * 0.5 * (1 - Math.cos(2 * Math.PI * j / WINDOW));
            }
        }
        short[] out = new short[length];
        for (int i = 0; i < length; i++) {
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(acc[i])));
        }
        return out;
    }
}
