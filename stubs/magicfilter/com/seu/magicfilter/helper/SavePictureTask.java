/*
 * Stand-in for MagicCamera (com.seu.magicfilter.helper.SavePictureTask): writes the picture to
 * its file on a worker thread, then calls onSaved with the file's path on the main thread. The
 * picture is a placeholder JPEG (no camera); a failed write is logged and onSaved is not called.
 */
package com.seu.magicfilter.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePictureTask {

    public interface OnPictureSaveListener {
        void onSaved(String result);
    }

    private static final String TAG = "SavePictureTask";

    private final File file;
    private final OnPictureSaveListener listener;

    public SavePictureTask(File file, OnPictureSaveListener listener) {
        this.file = file;
        this.listener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(PlaceholderJpeg.placeholderJpeg());
                } catch (IOException e) {
                    Log.e(TAG, "cannot save picture to " + file, e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSaved(file.getPath());
                        }
                    }
                });
            }
        }, TAG).start();
    }
}
