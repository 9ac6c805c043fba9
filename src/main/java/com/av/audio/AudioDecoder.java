package com.av.audio;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an mp3 (through JLayer) or a PCM wav file on its own thread and hands the samples of the
 * asked range to the callback as 16-bit PCM, with pts in ms; then one ResultCallBack.
 */
public class AudioDecoder {
    private static final String TAG = "AudioDecoder";
    private static final int WAV_CHUNK_FRAMES = 1152;

    public static class AudioFormat {
        public int channels;
        public int sampleRate;
    }

    private final String mFile;
    private final AudioRawDataCallback mCallback;
    private final AudioFormat mFormat = new AudioFormat();
    private boolean mIsWav;
    private volatile boolean mRunning;

    public AudioDecoder(String file, AudioRawDataCallback callback) {
        mFile = file;
        mCallback = callback;
    }

    /** Reads the format from the file's head; false if it is neither a PCM wav nor an mp3. */
    public boolean parse() {
        try (InputStream in = new BufferedInputStream(new FileInputStream(mFile))) {
            in.mark(16);
            byte[] riff = new byte[4];
            mIsWav = in.read(riff) == 4 && "RIFF".equals(new String(riff));
            in.reset();
            if (mIsWav) return readWavHeader(new DataInputStream(in)) >= 0;
            Bitstream bitstream = new Bitstream(in);
            Header header = bitstream.readFrame();
            if (header == null) return false;
            mFormat.sampleRate = header.frequency();
            mFormat.channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "parse " + mFile + " failed: " + e);
            return false;
        }
    }

    public void start(final long startUs, final long endUs) {
        mRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = mIsWav ? decodeWav(startUs, endUs) : decodeMp3(startUs, endUs);
                } catch (Exception e) {
                    Log.e(TAG, "decode " + mFile + " failed: " + e);
                    ok = false;
                }
                mCallback.ResultCallBack(ok);
            }
        }, TAG).start();
    }

    public void stop() {
        mRunning = false;
    }

    private boolean decodeMp3(long startUs, long endUs) throws Exception {
        try (InputStream in = new BufferedInputStream(new FileInputStream(mFile))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            long framesDone = 0;
            long frameStartUs = 0;
            Header header;
            while (mRunning && frameStartUs < endUs && (header = bitstream.readFrame()) != null) {
                SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                bitstream.closeFrame();
                int channels = out.getChannelCount();
                int frames = out.getBufferLength() / channels;
                deliver(out.getBuffer(), frames, channels, out.getSampleFrequency(), frameStartUs, startUs, endUs);
                framesDone += frames;
                frameStartUs = framesDone * 1000000L / out.getSampleFrequency();
            }
            bitstream.close();
        }
        return true;
    }

    private boolean decodeWav(long startUs, long endUs) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mFile)))) {
            int dataBytes = readWavHeader(in);
            int channels = mFormat.channels;
            byte[] bytes = new byte[WAV_CHUNK_FRAMES * channels * 2];
            short[] samples = new short[WAV_CHUNK_FRAMES * channels];
            long framesRead = 0;
            long totalFrames = dataBytes / (channels * 2L);
            while (mRunning && framesRead < totalFrames) {
                int frames = (int) Math.min(WAV_CHUNK_FRAMES, totalFrames - framesRead);
                in.readFully(bytes, 0, frames * channels * 2);
                ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, frames * channels);
                long chunkStartUs = framesRead * 1000000L / mFormat.sampleRate;
                if (chunkStartUs >= endUs) break;
                deliver(samples, frames, channels, mFormat.sampleRate, chunkStartUs, startUs, endUs);
                framesRead += frames;
            }
        } catch (java.io.EOFException e) {
            Log.d(TAG, "wav data shorter than its header says");
        }
        return true;
    }

    /** Passes on the part of one block of frames that lies in [startUs, endUs). */
    private void deliver(short[] pcm, int frames, int channels, int sampleRate, long blockStartUs, long startUs, long endUs) {
        int first = (int) Math.max(0, (startUs - blockStartUs) * sampleRate / 1000000L);
        int last = (int) Math.min(frames, (endUs - blockStartUs) * (double) sampleRate / 1000000L);
        if (first >= last) return;
        short[] part = new short[(last - first) * channels];
        System.arraycopy(pcm, first * channels, part, 0, part.length);
        mFormat.channels = channels;
        mFormat.sampleRate = sampleRate;
        long ptsMs = Math.max(startUs, blockStartUs + first * 1000000L / sampleRate) / 1000;
        mCallback.DataCallBack(part, part.length, mFormat, ptsMs);
    }

    /** Reads the RIFF chunks up to "data"; returns the data size in bytes, or -1 if not 16-bit PCM. */
    private int readWavHeader(DataInputStream in) throws IOException {
        in.skipBytes(12);
        byte[] id = new byte[4];
        while (true) {
            in.readFully(id);
            int size = Integer.reverseBytes(in.readInt());
            String chunk = new String(id);
            if ("fmt ".equals(chunk)) {
                int format = Short.reverseBytes(in.readShort());
                mFormat.channels = Short.reverseBytes(in.readShort());
                mFormat.sampleRate = Integer.reverseBytes(in.readInt());
                in.skipBytes(6);
                int bits = Short.reverseBytes(in.readShort());
                in.skipBytes(size - 16);
                if (format != 1 || bits != 16) return -1;
            } else if ("data".equals(chunk)) {
                return size;
            } else {
                in.skipBytes(size);
            }
        }
    }
}
