/*
 * Turns text into an mp3 file through the speech synthesizer client, and optionally into a wav
 * file next to it, reporting progress through DubCallback. setConfig supplies the token, app key
 * and a voice table keyed by speaker. synthesize opens the target file and starts a request. Its
 * SynthesizerCallback appends each audio chunk to the file, then on completion or failure stops
 * the request, closes the file and calls onSuccess or onFailure. convertToWav then resamples the
 * mp3 and calls onReady; the singleton keeps the latest request's synthesizer and stream in
 * fields, so each synthesize call replaces them.
 */
package com.VelriTra.douxi.ui.helper;

import com.VelriTra.base.utils.FileUtils2;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.base.BaseApp;
import com.VelriTra.douxi.core.work.audio.AutoDubConfigByIdsResult;
import com.VelriTra.douxi.core.work.audio.IdentityVoiceConfig;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.av.audio.AudioResample;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Tts语音配音工具类
 */

public class TtsDubber {
    private AutoDubConfigByIdsResult config;
    private SpeechSynthesizer synthesizer;
    private BufferedOutputStream outputStream;
    /**
     * Listener shared by synthesize and convertToWav. bind copies the value current when
     * synthesize runs, so a later setCallback does not reach a request already started.
     */
    private DubCallback callback;
    private String asideName;//画外音名称

    public TtsDubber() {
        nlsClient = new NlsClient();
        // Loaded once from a string resource, so the narration entry in the voice table must use
        // exactly this text as its key.
        asideName = BaseApp.getAppContext().getResources().getString(R.string.yf_aside);
    }

    private static volatile TtsDubber instance;

    public static TtsDubber getInstance() {
        if (instance == null) {
            synchronized (TtsDubber.class) {
                if (instance == null) {
                    instance = new TtsDubber();
                }
            }
        }
        return instance;
    }

    private NlsClient nlsClient;

    public void setConfig(AutoDubConfigByIdsResult config) {
        this.config = config;
    }

    /**
     * 合成
     */
    public void synthesize(String speaker, String word, String path) {
        // Opening the stream creates the file at path or truncates an existing one. If it cannot
        // be opened, the method returns before synthesis starts and onFailure is called.
        File file = new File(path);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        //实例化文件输出流
        this.outputStream = new BufferedOutputStream(outputStream);
        // A new callback object for each request, so the write-failure flag starts false every
        // time.
        SynthesizerCallback callback=new SynthesizerCallback();
        //实例化合成对象
        synthesizer = nlsClient.createSynthesizerRequest(callback);
        //将synthesizer、outputStream和回调传给SynthesizerCallback，供回调函数中使用
        callback.bind(synthesizer,this.outputStream,this.callback);

        // setConfig must be called first; the token and app key come from the config's account
        // entry, and a null config throws here.
        synthesizer.setToken(config.getAccount_number().getAccess_token());
        synthesizer.setAppkey(config.getAccount_number().getApp_key());
        //选择说话人
        synthesizer.setVoice(getVoice2(speaker));
        //设置需要合成的文本
        synthesizer.setText(word);
        //设置返回音频的采样率
        synthesizer.setSampleRate("16000");
        //设置返回音频的编码格式
        synthesizer.setFormat("mp3");
        //音量
        synthesizer.setVolume(getVolume2(speaker));
        //语速，
        synthesizer.setSpeechRate(getSpeechRate(speaker));
        //音调
        synthesizer.setPitchRate(getPitchRate(speaker));

        //启动语音合成
        int ret = synthesizer.start();
        // A negative result means the request did not start. The request is stopped here, the file
        // is closed, and onFailure is called.
        if (ret < 0) {
            // The file was already created or truncated, so a failed start leaves an empty file at
            // path.
            synthesizer.stop();
            closeStream(this.outputStream);
            if (this.callback != null) {
                this.callback.onFailure();
            }
            return;
        }
    }

    public void setCallback(DubCallback callback) {
        this.callback = callback;
    }

    /**
     * This is a static class, so it does not keep the TtsDubber alive. It holds the bound
     * synthesizer and stream strongly until the request ends, and the listener weakly.
     */
    private static class SynthesizerCallback implements SpeechSynthesizerCallback{

        //弱引用持有合成对象、输出流和回调
        private WeakReference<SpeechSynthesizer> synthesizerRef;
        private WeakReference<BufferedOutputStream> streamRef;
        private WeakReference<DubCallback> callbackRef;
        /**
         * These strong references keep the synthesizer and stream reachable while the callbacks
         * read them through the weak references above.
         */
        private SpeechSynthesizer synthesizer;
        private BufferedOutputStream stream;
        /**
         * Set on the first failed write and read once at completion. It is never reset, because
         * each request gets a new instance.
         */
        private boolean writeFailed;

        public void bind(SpeechSynthesizer synthesizer, BufferedOutputStream stream,DubCallback callback) {
            this.synthesizer=synthesizer;
            this.stream=stream;
            synthesizerRef=new WeakReference<>(synthesizer);
            streamRef=new WeakReference<>(stream);
            callbackRef=new WeakReference<>(callback);
        }

        //通道关闭
        @Override
        public void onChannelClosed(String s, int i) {
        }

        //合成开始
        @Override
        public void onSynthesisStarted(String s, int i) {
        }

        //合成任务结束
        @Override
        public void onSynthesisCompleted(String s, int i) {
            // The order matters: stop the request, then flush and close the file, then notify. The
            // listener is told of failure if any chunk could not be written.
            synthesizerRef.get().stop();
            closeStream(streamRef.get());
            if (writeFailed) {
                callbackRef.get().onFailure();
            } else {
                callbackRef.get().onSuccess();
            }
        }

        //语音合成错误
        @Override
        public void onTaskFailed(String s, int i) {
            // Same shutdown as completion, but it always reports failure, whatever writeFailed
            // holds.
            synthesizerRef.get().stop();
            closeStream(streamRef.get());
            callbackRef.get().onFailure();
        }

        /**
         * 合成音频数据回调
         */
        @Override
        public void onBinaryReceived(byte[] bytes, int i) {
            // Chunks are appended in arrival order. A failed write is printed and recorded, and the
            // request is reported as failed when synthesis completes.
            try {
                streamRef.get().write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                writeFailed = true;
            }
        }
    }

    /**
     * 关闭输出流
     */
    private static void closeStream(BufferedOutputStream outputStream) {
        // Flushes buffered bytes before closing. An IOException from either step is printed and
        // not rethrown, so callers go on to notify the listener.
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取说话人的音色
     */
    private String getVoice2(String speaker) {

        // Speaker -1 reads the narration entry and falls back to the fixed default voice name when
        // that entry is missing. Any other speaker is matched by exact key, and an unmatched one
        // also gets the default.
        HashMap<String, IdentityVoiceConfig> map = (HashMap<String, IdentityVoiceConfig>) this.config.getIdentity_voice_conf();
        if("-1".equals(speaker)){
            IdentityVoiceConfig identityVoiceConfig=map.get(asideName);
            return identityVoiceConfig==null?"Siqi":identityVoiceConfig.getVoice_conf().getVoice();
        }else {
            for (String key : map.keySet()) {
                if (key.equals(speaker)) {
                    return map.get(key).getVoice_conf().getVoice();
                }
            }
        }
        return "Siqi";
    }

    /**
     * 获取说话人的音调
     */
    public int getPitchRate(String speaker) {
        // Same lookup as getVoice2; a missing entry gives pitch 0.
        HashMap<String, IdentityVoiceConfig> map = (HashMap<String, IdentityVoiceConfig>) this.config.getIdentity_voice_conf();
        if("-1".equals(speaker)){
            IdentityVoiceConfig identityVoiceConfig=map.get(asideName);
            return identityVoiceConfig==null?0:identityVoiceConfig.getVoice_conf().getPitch_rate();
        }else {
            for (String key : map.keySet()) {
                if (key.equals(speaker)) {
                    return map.get(key).getVoice_conf().getPitch_rate();
                }
            }
        }
        return 0;
    }

    /**
     * 获取说话人的语速
     */
    public int getSpeechRate(String speaker) {
        // Same lookup as getVoice2; a missing entry gives speech rate 0.
        HashMap<String, IdentityVoiceConfig> map = (HashMap<String, IdentityVoiceConfig>) this.config.getIdentity_voice_conf();
        if ("-1".equals(speaker)){
            IdentityVoiceConfig identityVoiceConfig=map.get(asideName);
            return identityVoiceConfig==null?0:identityVoiceConfig.getVoice_conf().getSpeech_rate();
        }else {
            for (String key : map.keySet()) {
                if (key.equals(speaker)) {
                    return map.get(key).getVoice_conf().getSpeech_rate();
                }
            }
        }
        return 0;
    }

    /**
     * 获取说话人的音量
     */
    public int getVolume2(String speaker) {
        // Same lookup as getVoice2, but the fallbacks differ: a missing narration entry gives 0,
        // while an unmatched named speaker gives 50.
        HashMap<String, IdentityVoiceConfig> map = (HashMap<String, IdentityVoiceConfig>) this.config.getIdentity_voice_conf();
        if("-1".equals(speaker)){
            IdentityVoiceConfig identityVoiceConfig=map.get(asideName);
            return identityVoiceConfig==null?0:identityVoiceConfig.getVoice_conf().getVolume();
        }else {
            for (String key : map.keySet()) {
                if (key.equals(speaker)) {
                    return map.get(key).getVoice_conf().getVolume();
                }
            }
        }
        return 50;
    }

    public interface DubCallback {

        /**
         * 成功后回调
         */
        void onSuccess();

        /**
         * wav文件生成后回调
         */
        void onReady();

        /**
         * 失败后回调
         */
        void onFailure();
    }

    public void convertToWav(String in, int volume) {
        // Replaces the first .mp3 and everything after it with .wav; for example, /d/clip.mp3
        // becomes /d/clip.wav. A path without .mp3 makes substring throw.
        String out = in.substring(0, in.indexOf(".mp3")) + ".wav";
        // An existing wav is reused and onReady fires at once without resampling, whatever the
        // volume.
        if(FileUtils2.exists(out)){
            callback.onReady();
        }else {
            AudioResample audioResample = new AudioResample(in, "", out);
            // volume is a percentage scaled to a float factor; for example, 80 gives 0.8f.
            audioResample.start(0, 10000000, false, false, (float) volume / 100, new AudioResample.AudioTranslateCallBack() {
                @Override
                public void AudioTranslateRetCallBack(boolean success) {
                    // The result is reported through the callback field as it stands when
                    // resampling ends.
                    if (success) {
                        callback.onReady();
                    } else {
                        callback.onFailure();
                    }
                }
            });
        }
    }
}
