/*
 * Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView): the scanner view base.
 * The camera is a device and is not rebuilt: startCamera opens none and no preview frames
 * arrive. decodeQRCode(path) decodes a picture file for real on a worker thread and hands the
 * text (or null when the picture holds no code) to the Delegate on the main thread.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected boolean mSpotAble;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** No camera is opened (device stand-in), so no frames reach the decoder. */
    public void startCamera() {
    }

    public void startSpotAndShowRect() {
        mSpotAble = true;
    }

    public void stopCamera() {
        mSpotAble = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the QR code in the picture at picturePath; the result goes to the delegate. */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decodePicture(picturePath);
                final String result = bitmap == null ? null : processBitmapData(bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) {
                            mDelegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }, "QRCodeView-decode").start();
    }

    private static Bitmap decodePicture(String picturePath) {
        if (picturePath == null) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(picturePath)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        } catch (IOException e) {
            return null;
        }
    }

    /** Returns the text of the code in the bitmap, or null when none is found. */
    protected abstract String processBitmapData(Bitmap bitmap);
}
