/*
 * Forwards ICocoPlayer calls to static native methods and hands player events to registered
 * listeners. Because the listener fields are static, every instance shares them, and setting a
 * listener on any instance replaces the previous one for all instances. The private static set*
 * methods pass playback state, progress time, segment id and screenshot file path to the matching
 * listener. When no listener is registered they do nothing, apart from the log line for state
 * changes.
 */
package org.cocos2dx.lib;

import android.util.Log;

import org.jetbrains.annotations.Nullable;

public class Cocos2dxPlayerController implements ICocoPlayer {
    public static final String TAG = "PlayerController";


    @Override
    public int setParams(String key, String value, String extra) {
        // Both overloads return the native int result unchanged.
        return nativeSetParams(key,value,extra);
    }

    @Override
    public int setParams(@Nullable String key, @Nullable String value, @Nullable String extra, boolean localQueueUUID, boolean forceUpdateAll) {
        // Same as the three-argument form, with two extra flags passed through to the native call.
        return nativeSetParams1(key,value,extra,localQueueUUID,forceUpdateAll);
    }

    @Override
    public void play() {
        // Plays without looping, the same as play(false).
        nativePlay(false);
    }

    @Override
    public void play(boolean isLoopPlay) {
        nativePlay(isLoopPlay);
    }

    @Override
    public long getDuration() {
        return nativeGetDuration();
    }

    @Override
    public int seek(long startMs) {
        // startMs is a position in milliseconds.
        return nativeSeek(startMs);
    }

    @Override
    public int seekId(int segId) {
        // Seeks to a segment id instead of a time position.
        return nativeSeekId(segId);
    }

    @Override
    public void pause() {
        nativePause();
    }

    @Override
    public void resume() {
        nativeResume();
    }

    @Override
    public void stop() {

        nativeStop();
    }


    /**
     * These three helpers are not part of ICocoPlayer, so callers holding only the interface type
     * cannot reach them.
     */
    public void setLogLevel(int nLevel) {
        nativeSetLogLevel(nLevel);
    }

    public void setLogFile(final String url){
        nativeSetLogFile(url);
    }

    public String getLibVersion(){
        return nativeGetLibVersion();
    }

    public int getPlayerState() {
        return nativeGetPlayerState();
    }




    /**
     * Shared by all instances. A listener stays registered until it is replaced or cleared by
     * passing null.
     */
    private static OnPlayStateListener playStateListener;
    private static OnPlayProgressListener playProgressListener;
    private static OnPlayIdListener playIdListener;
    private static OnScreenshotListener screenshotListener;

    @Override
    public void setPlayStateListener(@Nullable OnPlayStateListener listener) {
        performSetPlayStateListener(listener);
    }

    @Override
    public void setPlayProgressListener(@Nullable OnPlayProgressListener listener) {
        performSetPlayProgressListener(listener);
    }

    @Override
    public void setPlayProgressIdListener(@Nullable OnPlayIdListener listener) {
        // Assigns the field directly, which has the same effect as performSetPlayIdListener.
        playIdListener = listener;
    }

    @Override
    public void setScreenshotListener(@Nullable OnScreenshotListener listener) {
        screenshotListener = listener;
    }

    /**
     * currentTime is forwarded unchanged to the progress listener.
     */
    private static  void setCurrentPlayTime(long currentTime) {
        if(playProgressListener != null) {
            playProgressListener.onPlayProgress(currentTime);
        }
    }



    private static void setCurrentPlayId(int currentPlayId) {
        if(playIdListener != null) {
            playIdListener.onPlayId(currentPlayId);
        }
    }

    private static void setPlayState(int playState) {
        // The log runs before the null check, so a missing listener still appears in the log as
        // null.
        Log.d(TAG, "playStateCallBack state:" + playState + " playStateListener: " + playStateListener);
        if(playStateListener != null) {
            playStateListener.onPlayStateChange(playState);
        }
    }

    /**
     * Receives a file path, not image data; the listener gets only the path string.
     */
    private static void setScreenPngFilePath(String filePath) {
        if(screenshotListener != null) {
            screenshotListener.onCapturePngFilepath(filePath);
        }
    }

    private static native int nativeSetParams(final String key, final String value, final String extra);
    private static native int nativeSetParams1(final String key, final String value, final String extra, boolean localQueueUUID, boolean forceUpdateAll);
    private static native void nativePlay(boolean isLoopPlay);
    private static native long nativeGetDuration();
    private static native int nativeSeek(final long startMs);
    private static native int nativeSeekId(final int segId);
    private static native void nativePause();
    private static native void nativeResume();
    private static native void nativeStop();
    private static native void nativeSetLogLevel(final int nLevel);
    private static native void nativeSetLogFile(final String filePath);
    private static native String nativeGetLibVersion();
    private static native int nativeGetPlayerState();
    private static void performSetPlayStateListener(OnPlayStateListener listener) {
        playStateListener = listener;
    }
    private static void performSetPlayProgressListener(OnPlayProgressListener listener) {
        playProgressListener = listener;
    }
    private static void performSetPlayIdListener(OnPlayIdListener listener) {
        playIdListener = listener;
    }

}
