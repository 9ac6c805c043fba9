/*
 * Hosts GLES 2 rendering for a Cocos2dxRenderer and ties the surface lifecycle to an optional
 * player controller. Call setCocos2dxRenderer before the view is laid out or paused, because
 * onSizeChanged and onPause use mRenderer without a null check. Pausing hands the renderer's pause
 * handling to the GL thread and switches to on-demand rendering, and resuming restores continuous
 * rendering. Losing the surface pauses the attached player, and getting a new surface resumes it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

public class CocoGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "CocoGLSurfaceView";
    public Cocos2dxRenderer mRenderer;
    private ICocoPlayer mPlayerController = null;
    public CocoGLSurfaceView(Context context) {
        super(context);

        // The client version has to be set before setRenderer, which happens later in
        // setCocos2dxRenderer.
        this.setEGLContextClientVersion(2);
        this.setFocusableInTouchMode(true);
    }

    public CocoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setEGLContextClientVersion(2);
        this.setFocusableInTouchMode(true);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
        this.setRenderer(mRenderer);

        // Continuous mode redraws every frame whether or not anything requested it.
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }


    public void setPlayerController(ICocoPlayer playerController) {
        mPlayerController = playerController;
    }



    public void onResume() {
        super.onResume();

        // Undoes the RENDERMODE_WHEN_DIRTY switch made in onPause.
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void onPause() {
        super.onPause();

        // queueEvent runs handleOnPause on the GL thread, where the renderer's GL context is
        // current, instead of on the UI thread.
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnPause();
            }
        });
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skipped when the view is drawn in a layout editor preview.
        if(!this.isInEditMode()) {
            mRenderer.setScreenWidthAndHeight(w, h);
        }
    }

    public void surfaceChanged(SurfaceHolder holder,
                                     int format, int width, int height) {
        super.surfaceChanged(holder,format,width,height);
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        Log.d(TAG, "surfaceDestroyed");
        // The controller is optional, so surface events without one only log.
        if (mPlayerController != null) {
            mPlayerController.pause();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Log.d(TAG, "sufaceCreated");
        if (mPlayerController != null) {
            mPlayerController.resume();
        }
    }

}
