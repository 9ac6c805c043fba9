package com.av.record;

/**
 * What the video and audio encoders ask of the recorder that drives them.
 */
public interface RecordCallbacks {
    void videoFormatCallback(int colorFormat);

    /** Fills data from offset with the next frame and returns its presentation time in ms. */
    long getVideoRawData(byte[] data, int offset);

    void videoEncoderPrepared();

    void audioEncoderPrepared();

    boolean isMuxerStarted();
}
