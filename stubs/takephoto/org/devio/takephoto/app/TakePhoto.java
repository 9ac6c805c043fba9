/*
 * Stand-in for TakePhoto (com.jph.takephoto:takephoto_library, not served): picks a photo
 * from the gallery or takes one with the camera, through the system's intents, optionally crops
 * and compresses it, and reports the file to a TakeResultListener.
 */
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;

public interface TakePhoto {

    /** Picks an image with ACTION_GET_CONTENT and reports it as it is. */
    void onPickFromGallery();

    /** Picks an image with ACTION_GET_CONTENT, crops it into outPutUri and reports that file. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Takes a photo with ACTION_IMAGE_CAPTURE, crops it into outPutUri and reports that file. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Compresses each later result with config before it is reported. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    /** Keeps a pending request's output and crop, for onCreate to take back after a restart. */
    void onSaveInstanceState(Bundle outState);

    /** Must be passed every activity result; acts on the ones it asked for. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
