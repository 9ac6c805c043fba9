package com.av.audio;

import android.media.AudioFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte RIFF/WAVE header of a PCM file. totalLength is the whole file length, header
 * included, as the callers pass it after writing the samples.
 */
public class WavHeader {
    private final int mSampleRate;
    private final int mChannels;
    private final int mBitsPerSample;
    private final long mTotalLength;

    public WavHeader(int sampleRate, int channelConfig, long totalLength, int audioFormat) {
        mSampleRate = sampleRate;
        mChannels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        mBitsPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        mTotalLength = totalLength;
    }

    public byte[] toBytes() {
        int blockAlign = mChannels * mBitsPerSample / 8;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (mTotalLength - 8)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) mChannels);
        b.putInt(mSampleRate).putInt(mSampleRate * blockAlign).putShort((short) blockAlign).putShort((short) mBitsPerSample);
        b.put("data".getBytes()).putInt((int) Math.max(0, mTotalLength - 44));
        return b.array();
    }
}
