package com.av.record;

import com.av.audio.FileStream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Encodes 16-bit PCM to an mp3 file. The LAME encoding is handed on to jump3r, a Java port of LAME.
 */
public class NativeEncodeMp3 {
    private LameEncoder mEncoder;
    private OutputStream mOut;
    private byte[] mMp3Buffer;

    public int prepareMp3Encoder(int inSampleRate, int channels, int outSampleRate, int bitRate, int quality, String outFile) {
        try {
            mOut = new BufferedOutputStream(new FileOutputStream(outFile));
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        mEncoder = new LameEncoder(new AudioFormat(inSampleRate, 16, channels, true, false), bitRate,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
        mMp3Buffer = new byte[mEncoder.getMP3BufferSize()];
        return 0;
    }

    public int encodePcmData(short[] data, int length) {
        if (mEncoder == null || data == null || length <= 0) return 0;
        byte[] pcm = FileStream.shortToBytes(data, length);
        int chunk = mEncoder.getPCMBufferSize();
        try {
            for (int off = 0; off < pcm.length; off += chunk) {
                int n = mEncoder.encodeBuffer(pcm, off, Math.min(chunk, pcm.length - off), mMp3Buffer);
                mOut.write(mMp3Buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return length;
    }

    public void closeMp3Encoder() {
        if (mEncoder == null) return;
        try {
            try {
                mOut.write(mMp3Buffer, 0, mEncoder.encodeFinish(mMp3Buffer));
            } finally {
                mOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mEncoder.close();
        mEncoder = null;
    }
}
