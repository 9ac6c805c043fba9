package com.av.record;

/**
 * One audio track for the recorder: its file, where it starts in the play and how long it lasts (ms).
 */
public class AudioFileMsg {
    public int duration;
    public int startTime;
    public String filepath;
}
