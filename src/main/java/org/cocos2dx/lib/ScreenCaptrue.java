/*
 * Turns the current frame into a Bitmap using AINativeInterface. Run initCapture first to record
 * the buffer length. getBitmap then allocates that many bytes, has native code fill them, and
 * decodes them as compressed image data. It returns null when the fill reports failure.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ScreenCaptrue {
    static ScreenCaptrue screenCaptrue = new ScreenCaptrue();
    int mPixelBufferLength;
    private static final String TAG = "ScreenCapture";

    static ScreenCaptrue getScreenCaptrue() {
        return screenCaptrue;
    }

    public void initCapture(){

        AINativeInterface.getAiNativeInterface();
        mPixelBufferLength = AINativeInterface.getPixelBufferLength();
    }

    public Bitmap getBitmap(){
        // Until initCapture has run, mPixelBufferLength keeps its default of 0, so this array is
        // empty.
        byte[] buffer = new byte[mPixelBufferLength];
        Log.d(TAG, "mPixelBufferLength:"+mPixelBufferLength);
        AINativeInterface.getAiNativeInterface();
        if(AINativeInterface.getPixelBuffer(buffer, mPixelBufferLength)) {
            // decodeByteArray also returns null when the bytes are not a decodable image format.
            return BitmapFactory.decodeByteArray(buffer, 0, mPixelBufferLength);
        }
        return null;
    }
}
