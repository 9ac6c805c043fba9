/*
 * Wraps a FileOutputStream for writing raw PCM and adds helpers that turn 16-bit samples into
 * little-endian bytes. openFile must succeed before any write or closeFile, because mFos stays
 * null otherwise. I/O errors are printed, not thrown.
 */
package com.av.audio;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class FileStream {
    FileOutputStream mFos = null;

    public void openFile(String fileName){
        try {
            mFos = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void closeFile(){
        try {
            mFos.flush();
            mFos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void writeData(short[] buf, int size){
        byte[] out = shortToBytes(buf, size);
        try {
            mFos.write(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole backing array, ignoring position and limit, so the buffer must be
     * array-backed.
     */
    public void writeData(ByteBuffer buf) {
        try {
            mFos.write(buf.array());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void writeData(byte[] buf, int size){
        try {
            mFos.write(buf,0,size);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Little-endian by hand: sample 0x1234 becomes bytes 0x34 then 0x12. size counts samples, and
     * the output is twice as long.
     */
    public static byte[] toByteArray(short[] data, int size) {
        byte[] out = new byte[size << 1];
        for (int i = 0; i < size; i++) {
            int index = i << 1;
            out[index + 1] = (byte) (data[i] >> 8);
            out[index] = (byte) (data[i] >> 0);
        }
        return out;
    }

    /**
     * Gives the same byte order as toByteArray, through a LITTLE_ENDIAN ShortBuffer view that
     * writes straight into out. Null input returns null.
     */
    public static byte[] shortToBytes(short s[], int length)
    {
        if(s == null)
            return null;

        byte out[] = new byte[length * 2];    //short形算2个字节
        ByteOrder o = ByteOrder.LITTLE_ENDIAN;
        ByteBuffer bb = ByteBuffer.wrap(out).order(o);
        ShortBuffer sb = bb.asShortBuffer();
        sb.put(s, 0, length);
        return out;
    }


}
