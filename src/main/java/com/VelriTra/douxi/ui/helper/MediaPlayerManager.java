/*
 * Keeps one process-wide MediaPlayer that starts playing a path as soon as asynchronous
 * preparation finishes. play resets the player, loads the source and calls prepareAsync. The
 * prepared listener installed by initPlayer then starts playback and passes the player to the
 * PreparedListener set through setDubber. The completion listener is kept in a field so that a
 * player recreated after release gets it again.
 */
package com.VelriTra.douxi.ui.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 维护MediaPlayer单例，准备完成后自动播放
 */

public class MediaPlayerManager {
    private static MediaPlayerManager instance;
    private MediaPlayer player;
    /**
     * Told after playback has been started on preparation; while it is null, nobody is notified.
     */
    PreparedListener ttsDubber;

    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Playback begins only when the asynchronous prepare finishes. An exception anywhere from
     * setDataSource to prepareAsync is only logged and no callback runs, so the caller is not
     * told.
     */
    public void play(String path) {
        if (player == null) {
            initPlayer();
        }
        // reset returns the player to idle, so a new data source can be set even while an earlier
        // track is loaded or playing.
        player.reset();
        try {
            player.setDataSource(path);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
        } catch (Exception e) {
            Log.d(TAG, "startMediaPlayer error");
        }
    }

    private static final String TAG = "MediaPlayerManager";

    public void stop() {
        // Acts only while playing, so calling it on an idle or paused player does nothing.
        if (player != null&&player.isPlaying()) {
            player.stop();
        }
    }

    public void pause() {
        if (player != null&&player.isPlaying()) {
            player.pause();
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * After release, the next play or setOnCompletionListener builds a fresh player. The
     * completion listener is cleared as well and must be set again.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        completionListener = null;
    }

    private MediaPlayer.OnCompletionListener completionListener;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        if (completionListener == null) {
            this.completionListener = null;
            if (player != null) {
                player.setOnCompletionListener(null);
            }
        } else {
            this.completionListener = completionListener;
            // Setting a listener creates the player if it was released, so the listener attaches
            // at once.
            if (player == null) {
                initPlayer();
            }
            player.setOnCompletionListener(completionListener);
        }
    }

    public void setDubber(PreparedListener dubber) {
        ttsDubber = dubber;
    }

    private void initPlayer() {
        player = new MediaPlayer();
        // mp is this same player; start runs before the dubber is notified.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
                if (ttsDubber != null) {
                    ttsDubber.onPrepared2(mp);
                }
            }
        });
        if (completionListener != null) {
            player.setOnCompletionListener(completionListener);
        }
    }

    public interface PreparedListener {
        void onPrepared2(MediaPlayer mediaPlayer);
    }

    private MediaPlayerManager() {
        initPlayer();
    }
}
