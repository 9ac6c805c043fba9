/*
 * Base for fragments that let the user pick an image from the gallery or the camera, then crop it
 * to a set aspect ratio and compress it with the TakePhoto library. onCreate wraps a TakePhotoImpl
 * in a permission proxy whose invoke callback is this fragment. pickFromGallery and takeFromCamera
 * each build a new cache-file URI and set compression before starting the request. Activity
 * results, permission results and saved state are forwarded to the library. A request paused for
 * permission waits in invokeParam until the permission result comes. Subclasses override the
 * aspect and size hooks and the take callbacks.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.TimeUtils
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.ui.base.PermissionWorkFragment
import java.io.File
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

abstract class BaseTakePhotoFragment : PermissionWorkFragment(), TakePhoto.TakeResultListener, InvokeListener {

    private lateinit var mTakePhoto: TakePhoto
    private var invokeParam: InvokeParam? = null
    /**
     * mTempFile and mImageUri are set only by prepareImageUri, so reading them before either pick
     * method runs throws.
     */
    private lateinit var mTempFile: File
    private lateinit var mImageUri: Uri

    /**
     * The default crop aspect is 25:14, which subclasses can change by overriding both hooks.
     */
    open fun getCropAspectX(): Int {
        return 25
    }

    open fun getCropAspectY(): Int {
        return 14
    }

    /**
     * This default is passed to setMaxPixel in configureCompress.
     */
    open fun getCompressMaxSize(): Int {
        return 1280
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // of(this) receives this fragment, which is also the InvokeListener whose invoke(InvokeParam)
        // is defined below.
        mTakePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        // Lets the library restore what it wrote in onSaveInstanceState.
        mTakePhoto.onCreate(savedInstanceState)
        // Both directories are created before any file path inside them is used.
        FileUtils2.createDir(Paths.SCENE_FROM_PHOTO_DIR)
        FileUtils2.createDir(Paths.SCENE_CACHE_PHOTO_DIR)
    }

    fun prepareImageUri() {
        // The name comes from the current time in seconds, so two calls within the same second get
        // the same file.
        mTempFile = File(Paths.SCENE_CACHE_PHOTO_DIR, "photo${TimeUtils.currentTimeSeconds()}.png")
        mImageUri = Uri.fromFile(mTempFile)
    }

    fun pickFromGallery() {
        prepareImageUri()
        // Compression is set again before each request, so overridden sizes apply every time.
        configureCompress(mTakePhoto)
        mTakePhoto.onPickFromGalleryWithCrop(mImageUri, buildCropOptions())
    }

    fun takeFromCamera() {
        prepareImageUri()
        configureCompress(mTakePhoto)
        mTakePhoto.onPickFromCaptureWithCrop(mImageUri, buildCropOptions())
    }

    private fun buildCropOptions(): CropOptions {
        val width = getCropAspectX()
        val height = getCropAspectY()
        return CropOptions.Builder()
            .setAspectX(width).setAspectY(height)
            .setWithOwnCrop(false)
            .create()
    }

    private fun configureCompress(takePhoto: TakePhoto) {
        val maxSize = getCompressMaxSize()
        val config = CompressConfig.Builder()
            .setMaxPixel(maxSize)
            .enableReserveRaw(false)
            .create()
        takePhoto.onEnableCompress(config, true)
    }

    /**
     * The default callbacks do nothing; subclasses override them to use the result.
     */
    open override fun takeSuccess(result: TResult?) {

    }

    override fun takeFail(result: TResult?, msg: String?) {

    }

    override fun takeCancel() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The library sees the result before the superclass does.
        mTakePhoto.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns the raw grant result into the library's permission type, then resumes or drops the
        // request stored in invokeParam.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This hands back the invokeParam that invoke(InvokeParam) stored while waiting.
        PermissionManager.handlePermissionsResult(activity, type, invokeParam, this)
    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        // invokeParam?.method!! throws when the parameter or its method is null.
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam?.method!!)
        // Only WAIT stores the parameter; other results leave any earlier stored value unchanged.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The library's state is saved before the superclass writes the bundle.
        mTakePhoto.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
