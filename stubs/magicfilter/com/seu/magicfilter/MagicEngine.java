/*
 * Stand-in for MagicCamera (com.seu.magicfilter.MagicEngine): the camera engine behind a
 * MagicCameraView. The camera is a device and is not rebuilt: savePicture writes a small
 * placeholder JPEG to the file and reports its path through onSaved.
 */
package com.seu.magicfilter;

import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;

public class MagicEngine {

    private final MagicCameraView cameraView;

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void savePicture(File file, SavePictureTask.OnPictureSaveListener listener) {
        new SavePictureTask(file, listener).execute();
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView cameraView) {
            return new MagicEngine(cameraView);
        }
    }
}
