package com.av.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioFormat;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.av.record.AICocosRecorder;
import com.av.record.AudioFileMsg;
import com.av.record.FileName;
import com.av.record.NativeChangeSound;
import com.av.record.NativeEncodeMp3;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Cutting music, recording a dub and changing its tone, checked on the files they write; on the plain Application, so no app start runs beside them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioJobsTest {
    private final File dir = Files.createTempDirectory("audio").toFile();

    public AudioJobsTest() throws Exception {
    }

    private static short[] sine(int rate, int channels, int ms, int amplitude) {
        short[] s = new short[rate * ms / 1000 * channels];
        for (int i = 0; i < s.length; i++) s[i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * (i / channels) / rate));
        return s;
    }

    private static File writeWav(File file, short[] samples) {
        FileStream stream = new FileStream();
        stream.openFile(file.getPath());
        stream.writeData(new WavHeader(44100, AudioFormat.CHANNEL_IN_MONO, 44 + 2 * samples.length, AudioFormat.ENCODING_PCM_16BIT).toBytes(), 44);
        stream.writeData(samples, samples.length);
        stream.closeFile();
        return file;
    }

    /** The header's fields and the samples after it. */
    private static ByteBuffer wav(File file) throws Exception {
        return ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static int peak(ByteBuffer wav, int fromSample, int count) {
        int peak = 0;
        for (int i = fromSample; i < fromSample + count; i++) peak = Math.max(peak, Math.abs(wav.getShort(44 + 2 * i)));
        return peak;
    }

    @Test
    public void cutFadesInAndResamplesTo44100Mono() throws Exception {
        File in = new File(dir, "music.mp3");
        NativeEncodeMp3 encoder = new NativeEncodeMp3();
        encoder.prepareMp3Encoder(22050, 2, 22050, 128, 5, in.getPath());
        short[] music = sine(22050, 2, 5000, 10000);
        encoder.encodePcmData(music, music.length);
        encoder.closeMp3Encoder();

        File mp3 = new File(dir, "cut.mp3");
        File out = new File(dir, "cut.wav");
        final boolean[] result = {false};
        final CountDownLatch done = new CountDownLatch(1);
        new AudioResample(in.getPath(), mp3.getPath(), out.getPath()).start(1000, 4000, true, false, 0.5f, ok -> {
            result[0] = ok;
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(result[0]);

        ByteBuffer wav = wav(out);
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        int samples = (wav.capacity() - 44) / 2;
        assertEquals(3 * 44100, samples, 50);
        assertEquals(0, peak(wav, 0, 500));
        assertTrue(peak(wav, 44100, 2000) < 3000);
        assertEquals(5000, peak(wav, 2 * 44100 + 22050, 2000), 500);
        assertTrue(mp3.length() > 0);
    }

    @Test
    public void recorderWritesMp3AndWavFromTheMicrophone() throws Exception {
        final short[] tone = sine(44100, 1, 1000, 8000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int at;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = tone[at++ % tone.length];
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        File mp3 = new File(dir, "line.mp3");
        AudioRecorder.Companion.get().startRecord(mp3.getPath());
        Thread.sleep(600);
        AudioRecorder.Companion.get().stopRecord();
        ShadowAudioRecord.clearSource();

        ByteBuffer wav = wav(new File(dir, "line.wav"));
        assertEquals(44100, wav.getInt(24));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        assertEquals(8000, peak(wav, 1000, 2000), 10);
        assertTrue(new AudioDecoder(mp3.getPath(), null).parse());
    }

    @Test
    public void changeSoundWritesAChangeMp3AtTheAskedTempo() throws Exception {
        File in = writeWav(new File(dir, "dub.wav"), sine(44100, 1, 1000, 8000));

        final Object[] result = new Object[3];
        final CountDownLatch done = new CountDownLatch(1);
        new NativeChangeSound().changeSound((ok, ms, name) -> {
            result[0] = ok;
            result[1] = ms;
            result[2] = name;
            done.countDown();
        }, new FileName[]{new FileName(in.getPath())}, 3.0, 2.0);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(true, result[0]);
        assertEquals(500, (long) result[1], 2);
        assertEquals(in.getPath(), result[2]);
        assertTrue(new AudioDecoder(new File(dir, "dub_change.mp3").getPath(), null).parse());
    }

    private static AudioFileMsg track(File file, int startTime, int duration) {
        AudioFileMsg msg = new AudioFileMsg();
        msg.filepath = file.getPath();
        msg.startTime = startTime;
        msg.duration = duration;
        return msg;
    }

    @Test
    public void recorderMixesMusicAndDubsThenMuxesTheVideo() throws Exception {
        File music = writeWav(new File(dir, "bgm.wav"), sine(44100, 1, 2000, 4000));
        File dub = writeWav(new File(dir, "dub.wav"), sine(44100, 1, 500, 3000));
        File pcm = new File(dir, "play.pcm");
        AICocosRecorder recorder = AICocosRecorder.getInstance();
        recorder.prepareRecord(new AudioFileMsg[]{track(music, 0, 1000)}, new AudioFileMsg[]{track(dub, 500, 400)}, pcm.getPath(), 1000);
        byte[] mixed = Files.readAllBytes(pcm.toPath());
        assertEquals(2 * 44100, mixed.length);
        ByteBuffer mix = ByteBuffer.allocate(44 + mixed.length).order(ByteOrder.LITTLE_ENDIAN);
        mix.position(44);
        mix.put(mixed);
        assertEquals(4000, peak(mix, 0, 22000), 2);
        assertEquals(7000, peak(mix, 22100, 17000), 2);
        assertEquals(4000, peak(mix, 40000, 4000), 2);

        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, "video/avc");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video/avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        ShadowMediaCodec.CodecConfig.Codec firstByte = (in, out) -> out.put(in.hasRemaining() ? in.get() : 0);
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(960 * 540 * 3 / 2, 16, firstByte));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 16, firstByte));
        File mp4 = new File(dir, "play.mp4");
        recorder.start(960, 540, mp4.getPath(), pcm.getPath());
        for (int i = 0; i < 500 && !recorder.isMuxerStarted(); i++) Thread.sleep(20);
        assertTrue(recorder.isMuxerStarted());
        recorder.stop();
        assertTrue(mp4.length() > 0);
    }
}
