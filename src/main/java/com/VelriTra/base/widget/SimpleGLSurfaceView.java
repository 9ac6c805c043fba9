/*
 * GLSurfaceView that renders an external image stream. On the GL thread it creates a SurfaceDrawer
 * and a SurfaceTexture bound to the drawer's texture, then redraws only when the SurfaceTexture
 * reports a new frame. Each frame is latched with updateTexImage, handed to the drawer, drawn, and
 * then passed to every registered SurfaceListener. Listener changes and teardown are queued with
 * queueEvent onto the GL thread, where the renderer callbacks also run. getSurfaceTexture and
 * getSurfaceDrawer return null until the surface is created and again after it is destroyed.
 */
package com.VelriTra.base.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.VelriTra.base.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 定义一个简单的GLSurfaceView
 */
public class SimpleGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = SimpleGLSurfaceView.class.getSimpleName();

    private SurfaceRenderer renderer;
    private List<SurfaceListener> listeners;
    private SurfaceTexture surfaceTexture;

    private SurfaceDrawer surfaceDrawer;

    public SimpleGLSurfaceView(Context context) {
        this(context, null);
    }

    public SimpleGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        renderer = new SurfaceRenderer(this);
        listeners = new ArrayList<>();
        // The client version must be set before setRenderer, and the render mode only after it.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Frames are drawn only on requestRender, which onFrameAvailable issues for each new
        // image.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public SurfaceDrawer getSurfaceDrawer() {
        return surfaceDrawer;
    }

    public void addListener(final SurfaceListener listener) {
        // Queued so the list is changed on the GL thread that iterates it in the renderer
        // callbacks; a listener added before the surface exists is called when the surface is
        // created.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
            }
        });
    }

    public void removeListener(final SurfaceListener listener) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Listeners see the texture before it is released, and nulling both objects lets
        // onSurfaceChanged rebuild them if the surface comes back on the same GL context.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "surfaceDestroyed " + Thread.currentThread().toString());
                for (SurfaceListener listener : listeners) {
                    listener.onSurfaceDestroyed(surfaceTexture);
                }
                if (surfaceTexture != null) {
                    // Detaching the frame listener first means later frames no longer call
                    // requestRender for a released texture.
                    surfaceTexture.setOnFrameAvailableListener(null);
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                if (surfaceDrawer != null) {
                    surfaceDrawer.release();
                    surfaceDrawer = null;
                }
            }
        });
        super.surfaceDestroyed(holder);
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // 渲染模式为RENDERMODE_WHEN_DIRTY，有新帧时请求渲染
        requestRender();
    }


    private static class SurfaceRenderer implements Renderer {
        /**
         * Weak so the renderer does not keep the view reachable; every callback does nothing once
         * the view is gone.
         */
        private WeakReference<SimpleGLSurfaceView> viewRef;

        public SurfaceRenderer(SimpleGLSurfaceView simpleView) {
            this.viewRef = new WeakReference<>(simpleView);
        }


        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
            Logger.log(TAG, "onSurfaceCreated " + Thread.currentThread().toString());
            SimpleGLSurfaceView view = viewRef.get();
            if (view != null) {
                view.surfaceDrawer = new SurfaceDrawer();
                // The SurfaceTexture streams into the drawer's texture id, so the drawer has to
                // exist first.
                view.surfaceTexture = new SurfaceTexture(view.surfaceDrawer.getTextureId());
                view.surfaceTexture.setOnFrameAvailableListener(view);
                for (SurfaceListener listener : view.listeners) {
                    listener.onSurfaceCreated2(view.surfaceTexture);
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Logger.log(TAG, "onSurfaceChanged ");
            gl.glViewport(0, 0, width, height);
            SimpleGLSurfaceView view = viewRef.get();
            if (view != null) {
                // Passing null as the EGLConfig below works because onSurfaceCreated never reads
                // it.
                if (view.surfaceTexture == null) {
                    // The surface was re-created on a kept GL context, so onSurfaceCreated did not run.
                    onSurfaceCreated(gl, null);
                }
                for (SurfaceListener listener : view.listeners) {
                    listener.onSurfaceChanged2(view.surfaceTexture, width, height);
                }
            }

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            SimpleGLSurfaceView view = viewRef.get();
            if (view != null) {
                // updateTexImage latches the newest frame into the texture and must run on this GL
                // thread; the drawer is updated after it so it works with that frame.
                view.surfaceTexture.updateTexImage();
                view.surfaceDrawer.updateTexture(view.surfaceTexture);

                view.surfaceDrawer.draw();
                for (SurfaceListener listener : view.listeners) {
                    listener.onDrawFrame2(view.surfaceTexture);
                }
            }
        }
    }

    public interface SurfaceListener {
        void onSurfaceCreated2(SurfaceTexture surfaceTexture);

        void onSurfaceChanged2(SurfaceTexture surfaceTexture, int width, int height);

        void onSurfaceDestroyed(SurfaceTexture surfaceTexture);

        void onDrawFrame2(SurfaceTexture surfaceTexture);
    }
}
