/*
 * Stand-in for the Alibaba NLS SDK (com.alibaba.idst.util.SpeechSynthesizer): one text-to-speech
 * request. The cloud voice is not rebuilt: start() makes silent audio whose length follows the
 * text (about 250 ms a character at speech rate 0; rate 500 halves it, rate -500 doubles it) in
 * the requested format and sample rate: "pcm" (16-bit mono), "wav" (the same with a header) or
 * "mp3" (silent MPEG-2/2.5 layer III frames at 8000, 16000 or 24000 Hz). On a worker thread it
 * calls onSynthesisStarted, hands the audio through onBinaryReceived in chunks, then
 * onSynthesisCompleted and onChannelClosed; a request without token or app key ends in
 * onTaskFailed. Voice, volume and pitch do not change silence.
 */
package com.alibaba.idst.util;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class SpeechSynthesizer {

    private static final int MS_PER_CHARACTER = 250;
    private static final int CHUNK_SIZE = 3200;
    private static final int MP3_SAMPLES_PER_FRAME = 576;
    private static final int MP3_BITRATE = 32000;

    private final SpeechSynthesizerCallback callback;
    private volatile boolean stopped;
    private String token;
    private String appkey;
    private String voice;
    private String text;
    private String sampleRate = "16000";
    private String format = "pcm";
    private int volume = 50;
    private int speechRate;
    private int pitchRate;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSpeechRate(int speechRate) {
        this.speechRate = speechRate;
    }

    public void setPitchRate(int pitchRate) {
        this.pitchRate = pitchRate;
    }

    /** Starts the request; answers 0, or -1 when there is no text to speak. */
    public int start() {
        if (text == null || text.trim().isEmpty()) {
            return -1;
        }
        stopped = false;
        final String taskId = UUID.randomUUID().toString().replace("-", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                synthesize(taskId);
            }
        }, "SpeechSynthesizer").start();
        return 0;
    }

    /** Ends the request; no further audio is handed on. */
    public int stop() {
        stopped = true;
        return 0;
    }

    private void synthesize(String taskId) {
        if (token == null || token.isEmpty() || appkey == null || appkey.isEmpty()) {
            callback.onTaskFailed("{\"task_id\":\"" + taskId + "\",\"status_text\":\"missing token or appkey\"}", 40000001);
            callback.onChannelClosed(taskId, 0);
            return;
        }
        callback.onSynthesisStarted(taskId, 0);
        byte[] audio = audio(durationMs());
        for (int offset = 0; offset < audio.length && !stopped; offset += CHUNK_SIZE) {
            int length = Math.min(CHUNK_SIZE, audio.length - offset);
            byte[] chunk = new byte[length];
            System.arraycopy(audio, offset, chunk, 0, length);
            callback.onBinaryReceived(chunk, 0);
        }
        if (!stopped) {
            callback.onSynthesisCompleted(taskId, 0);
        }
        callback.onChannelClosed(taskId, 0);
    }

    private long durationMs() {
        int characters = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            if (!Character.isWhitespace(text.codePointAt(i))) {
                characters++;
            }
        }
        int rate = Math.max(-500, Math.min(500, speechRate));
        double speed = rate >= 0 ? 1 + rate / 500.0 : 1 + rate / 1000.0;
        return Math.round(Math.max(1, characters) * MS_PER_CHARACTER / speed);
    }

    private int rate() {
        try {
            return Integer.parseInt(sampleRate.trim());
        } catch (RuntimeException e) {
            return 16000;
        }
    }

    private byte[] audio(long durationMs) {
        if ("mp3".equalsIgnoreCase(format)) {
            return silentMp3(durationMs);
        }
        int rate = rate();
        byte[] pcm = new byte[(int) (rate * durationMs / 1000) * 2];
        return "wav".equalsIgnoreCase(format) ? wav(pcm, rate) : pcm;
    }

    /** Silent mono MPEG-2 (16000, 24000 Hz) or MPEG-2.5 (8000 Hz) layer III frames at 32 kbit/s. */
    private byte[] silentMp3(long durationMs) {
        int rate = rate();
        int versionByte;
        int rateIndex;
        if (rate == 24000) {
            versionByte = 0xF3;
            rateIndex = 1;
        } else if (rate == 8000) {
            versionByte = 0xE3;
            rateIndex = 2;
        } else {
            rate = 16000;
            versionByte = 0xF3;
            rateIndex = 2;
        }
        int frameLength = 72 * MP3_BITRATE / rate;
        long samples = rate * durationMs / 1000;
        int frames = (int) ((samples + MP3_SAMPLES_PER_FRAME - 1) / MP3_SAMPLES_PER_FRAME);
        byte[] out = new byte[frames * frameLength];
        for (int f = 0; f < frames; f++) {
            int at = f * frameLength;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) versionByte;
            out[at + 2] = (byte) ((4 << 4) | (rateIndex << 2));
            out[at + 3] = (byte) 0xC0;
        }
        return out;
    }

    private static byte[] wav(byte[] pcm, int rate) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + pcm.length);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + pcm.length);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, pcm.length);
        out.write(pcm, 0, pcm.length);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xFFFF);
        writeShort(out, v >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }
}
