/*
 * A base activity that lets subclasses pick an image from the gallery or camera, with cropping and
 * compression, through the TakePhoto library. onCreate wraps a TakePhotoImpl with
 * TakePhotoInvocationHandler so its calls go through invoke for a permission check. It then builds
 * the temp-file URI that the crop paths write to. When the check returns WAIT, the parameter is
 * kept so onRequestPermissionsResult can resume the call. Saved state and activity results are
 * forwarded to the TakePhoto instance, and the result callbacks are empty for subclasses to
 * override.
 */
package com.VelriTra.douxi.ui.user.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.VelriTra.base.utils.TimeUtils
import com.VelriTra.base.widget.BottomDialog
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.config.Paths
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import java.io.File

abstract class BaseTakePhotoActivity: BaseToolbarActivity(),
    TakePhoto.TakeResultListener,
    InvokeListener {

    /**
     * This is set in onCreate; the dialogs and forwarded callbacks all use it afterwards.
     */
    private lateinit var mTakePhoto: TakePhoto
    /**
     * This holds the call that was waiting on a permission, set in invoke and passed back in
     * onRequestPermissionsResult.
     */
    private var invokeParam: InvokeParam? = null
    private lateinit var mTempFile: File
    /**
     * This is assigned only when shouldCreateTempFile returns true. Reading it otherwise throws
     * UninitializedPropertyAccessException, and both crop paths in showTakePhotoDialog read it.
     */
    private lateinit var mImageUri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTakePhoto = TakePhotoInvocationHandler.of(this)
            .bind(TakePhotoImpl(this, this)) as TakePhoto
        // This lets TakePhoto restore its own state from the saved bundle.
        mTakePhoto.onCreate(savedInstanceState)
        prepareImageUri()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mTakePhoto.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    open fun shouldCreateTempFile(): Boolean = true

    /**
     * Together with getCropHeight, this gives the crop aspect ratio, 1:1 by default.
     */
    open fun getCropWidth(): Int = 1

    open fun getCropHeight(): Int = 1

    /**
     * This is passed as the max pixel value in applyCompressConfig, used only by the dialog's
     * gallery and capture paths.
     */
    open fun getCompressSize(): Int = 360

    // 拍照
    protected fun showTakePhotoDialog() {
        val bottomMenuDialog = BottomDialog(
            this, R.layout.dia_bottom_take_photo,
            intArrayOf(R.id.dia_take_photo_gallery,
                R.id.dia_take_photo_capture,
                R.id.dia_cancel))
        bottomMenuDialog.setOnItemClickListener { _, view ->
            when (view.id) {
                R.id.dia_take_photo_gallery -> {
                    // Compression is set up before each pick so that the current getCompressSize
                    // value applies.
                    applyCompressConfig(mTakePhoto)
                    mTakePhoto.onPickFromGalleryWithCrop(mImageUri, buildCropOptions())
                }
                R.id.dia_take_photo_capture -> {
                    applyCompressConfig(mTakePhoto)
                    mTakePhoto.onPickFromCaptureWithCrop(mImageUri, buildCropOptions())
                }
            }
        }
        bottomMenuDialog.show()
    }

    fun showCaptureMoreDialog() {
        val bottomMenuDialog = BottomDialog(
            this,R.layout.dia_bottom_capture_more,
            intArrayOf(R.id.dia_capture_scan_gallery, R.id.dia_cancel))
        bottomMenuDialog.setOnItemClickListener { _, view ->
            when (view.id) {
                R.id.dia_capture_scan_gallery -> {
                    // Unlike the other dialog, this picks without crop or compression setup.
                    mTakePhoto.onPickFromGallery()
                }
            }
        }
        bottomMenuDialog.show()
    }

    fun prepareImageUri() {
        if(shouldCreateTempFile()){
            // The name comes from the time in seconds, so two calls within the same second produce
            // the same file name.
            mTempFile = File(Paths.RESOURCE_DIR, "${TimeUtils.currentTimeSeconds()}.png")
            mImageUri = Uri.fromFile(mTempFile)
        }
    }

    /**
     * This sets a max size rather than a max pixel count, and it picks from the gallery without
     * crop.
     */
    fun takeCompressedPhoto(size: Int) {
        val config = CompressConfig.Builder()
            .setMaxSize(size)
            .enableReserveRaw(false)
            .create()
        mTakePhoto.onEnableCompress(config, true)
        mTakePhoto.onPickFromGallery()
    }

    override fun takeCancel() {}

    override fun takeSuccess(result: TResult?) {}

    override fun takeFail(result: TResult?, msg: String?) {}

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This forwarding lets TakePhoto handle the pick or crop result and call back the listener
        // methods.
        mTakePhoto.onActivityResult(requestCode, resultCode, data)
    }

    private fun buildCropOptions(): CropOptions {
        val width = getCropWidth()
        val height = getCropHeight()
        return CropOptions.Builder()
            .setAspectX(width)
            .setAspectY(height)
            .setWithOwnCrop(true)
            .create()
    }

    private fun applyCompressConfig(takePhoto: TakePhoto) {
        val maxSize = getCompressSize()
        val config = CompressConfig.Builder()
            .setMaxPixel(maxSize)
            .enableReserveRaw(false)
            .create()
        takePhoto.onEnableCompress(config, true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // invokeParam here is the one stored by invoke when the check returned WAIT.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        // When invokeParam is null, the !! throws a NullPointerException before any check runs.
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam?.method!!)
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }
}
