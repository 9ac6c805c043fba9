/*
 * Stand-in for the camera kit (com.camera.kit.CameraPreview): the preview of a camera onto a
 * surface. The camera is a device and is not rebuilt, so nothing is drawn; it keeps only its
 * paused state.
 */
package com.camera.kit;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraPreview {

    private boolean paused;

    public CameraPreview(Activity activity, Camera camera, int displayOrientation, Surface surface) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void release() {
        paused = false;
    }
}
