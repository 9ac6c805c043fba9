/*
 * Contract a decoder uses to hand decoded PCM (as short, byte or ByteBuffer chunks with format and
 * timestamp) to a consumer, and to report the final result.
 */
package com.av.audio;

import java.nio.ByteBuffer;

public interface AudioRawDataCallback {
    public void DataCallBack(short[] data, int sampleSize, AudioDecoder.AudioFormat audioFormat, long pts);
    public void DataCallBack(byte[] data, int sampleSize, AudioDecoder.AudioFormat audioFormat, long pts);
    public void DataCallBack(ByteBuffer data, AudioDecoder.AudioFormat audioFormat, long pts);

    public void ResultCallBack(boolean bResult);
}
