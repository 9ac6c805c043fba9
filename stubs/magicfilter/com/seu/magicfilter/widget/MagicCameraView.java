/*
 * Stand-in for MagicCamera (com.seu.magicfilter.widget.MagicCameraView): the filtered camera
 * preview. The camera is a device and is not rebuilt, so the view shows no preview.
 */
package com.seu.magicfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MagicCameraView extends SurfaceView {

    public MagicCameraView(Context context) {
        super(context);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
