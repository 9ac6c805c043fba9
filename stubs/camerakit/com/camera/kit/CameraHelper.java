/*
 * Stand-in for the camera kit (com.camera.kit.CameraHelper). The camera is a device and is not
 * rebuilt: no camera is opened (camera stays null) and no preview frames or faces are reported;
 * takePicture hands the callback a small placeholder JPEG on the main thread, as a camera's
 * picture callback would.
 */
package com.camera.kit;

import android.app.Activity;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class CameraHelper {

    public interface Callback {
        void onPreviewFrame(byte[] data);

        void onPictureTaken(byte[] data);

        void onFaceDetected(ArrayList<RectF> faces);
    }

    /** The opened camera; always null here, since there is no device camera. */
    public Camera camera;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public int displayOrientation = 90;
    public SurfaceHolder mSurfaceHolder;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public CameraHelper(Activity activity, SurfaceView surfaceView) {
        mSurfaceHolder = surfaceView.getHolder();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void takePicture() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPictureTaken(PlaceholderJpeg.placeholderJpeg());
                }
            }
        });
    }

    public void release() {
        callback = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
