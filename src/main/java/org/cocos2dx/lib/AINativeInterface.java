/*
 * Declares static native calls that report GL context attributes and a pixel buffer's length, and
 * fill a caller's byte array with pixel data.
 */
package org.cocos2dx.lib;

public class AINativeInterface {
    private static  AINativeInterface aiNativeInterface = new AINativeInterface();
    private AINativeInterface(){

    }
    public static AINativeInterface getAiNativeInterface(){
        return aiNativeInterface;
    }
    public static native int[] getGLContextAttrs();
    public static native int getPixelBufferLength();
    public static native boolean getPixelBuffer(byte[] buffer, int bufferLength);



}
