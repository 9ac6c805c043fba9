/*
 * Lets the user name a chosen image, shrinks it to the size shown in the zoom view, uploads it as
 * a multipart form and hands the server's face record back to the caller. The source path comes
 * from the launching intent. checkNameAndCrop validates the name, compressAndUpload decodes and
 * compresses on an IO thread into desPath, and startUpload posts that file and handles success, a
 * duplicate-name reply and other errors. On a duplicate name, a dialog can re-send the same
 * compressed file with the update flag. One disposable field tracks the current request, and
 * dismissing the progress dialog disposes it.
 */
package com.VelriTra.douxi.ui.work.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.base.utils.MD5Util
import com.VelriTra.base.utils.TimeUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseKeyBoardActivity
import com.VelriTra.douxi.base.user.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.core.resource.CustomFaceUploadResult
import com.VelriTra.douxi.ui.work.customview.FaceUploadDialog
import com.VelriTra.douxi.utils.ToastHelper
import com.VelriTra.douxi.utils.image.BitmapUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dx_act_face_edit.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class FaceEditActivity : BaseKeyBoardActivity() {

    companion object {
        const val RESULT_CODE_FACE = 1002
        const val MODE_NORMAL = 0
        const val MODE_UPDATE = 1
        const val EXTRA_FACE_INFO = "face_info"
    }

    /**
     * Path of the image picked by the caller; it is read from the intent and used both for display
     * and as the compression source.
     */
    private lateinit var mLocalPath: String
    /**
     * Fixed once per activity instance from the creation timestamp, so a later update-mode
     * re-upload sends the file that was already compressed.
     */
    private lateinit var desPath: String

    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the compression subscription first and is then replaced by the upload subscription, so
     * dismissing the dialog cancels whichever stage is running.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dx_act_face_edit)

        setTouchHideEnabledValue(true)

        // The launcher must supply this extra, because the field is a non-null String.
        mLocalPath = intent.getStringExtra("KEY_FACE_EDIT_SOURCE_PATH")
        desPath = Paths.LONG_PIC_DIR + System.currentTimeMillis() + ".png"

        initViews()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_white)
    }

    private fun initViews() {
        val name = FileUtils2.getFileName(mLocalPath)
        act_face_edit_et_name.setText(name)
        act_face_edit_et_name.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkNameAndCrop()
            }
            // Returning true consumes every editor action, not only Done.
            true
        }

        val bitmap = BitmapFactory.decodeFile(mLocalPath)
        // The full source file is decoded here only for display; the upload path decodes it again
        // at the target size.
        act_face_edit_zoom_iv.setImageBitmap(BitmapUtil.scaleBitmap(this, bitmap))

        act_face_edit_tv_close.setOnClickListener {
            act_face_edit_et_name.setText("")
        }

        act_face_edit_btn_complete.setOnClickListener {
            checkNameAndCrop()
        }
    }

    private fun checkNameAndCrop() {
        val name = act_face_edit_et_name.text.toString()
        if (name.isBlank()) {
            ToastHelper.getInstance(this).showResId(R.string.dx_face_name_empty)
            return
        }

        // The zoom view's final displayed size becomes the decode target, truncated by toInt
        // below.
        val bottom = act_face_edit_zoom_iv.finalHeight
        val right = act_face_edit_zoom_iv.finalWidth

        compressAndUpload(name, MODE_NORMAL, right.toInt(), bottom.toInt())
    }

    private fun compressAndUpload(name: String, uploadMode: Int, width: Int, height: Int) {
        showProgressDialog()

        disposable = Flowable.just(mLocalPath)
                .subscribeOn(Schedulers.io())
                .flatMap(Function<String, Flowable<String>> { t ->
                    val suffix = FileUtils2.getSuffix(mLocalPath)
                    // The bitmap is decoded at the view's size, then written to desPath with a
                    // size argument of 100 * 1024.
                    val bitmap = ImageUtils2.decodeBitmap(t, width, height)
                    // PNG sources are saved as PNG, everything else through the other compressor
                    when (suffix.toUpperCase()) {
                        "PNG" -> ImageUtils2.compressPngToFile(bitmap, desPath, 100 * 1024)
                        else -> ImageUtils2.compressToFile(bitmap, desPath, 100 * 1024)
                    }
                    // Emits the compressed copy's path, so the upload sends desPath rather than
                    // the original file.
                    Flowable.just(desPath)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { path ->
                    val postFix = FileUtils2.getPostFix(path)
                    val file = File(path)
                    startUpload(file, name, postFix, uploadMode)
                }, Consumer<Throwable> { _ ->
                    progressDialog?.dismiss()
                    ToastHelper.getInstance(this).showResId(R.string.dx_face_upload_failed)
                })
    }

    private fun startUpload(file: File, name: String, fileType: String, updateMode: Int) {
        // The same seconds value goes into the "time" field and into the signature, so both are
        // built from this one string.
        val time = TimeUtils.currentTimeSeconds().toString()
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", com.VelriTra.douxi.base.user.getUserId())
                .addFormDataPart("time", time)
                .addFormDataPart("name", name)
                .addFormDataPart("updatePicture", updateMode.toString())
                .addFormDataPart("scale", "1")
                .addFormDataPart("file", "${name}.${fileType}", RequestBody.create(MediaType.parse("file"), file))
                .build()

        val uploadApi = ApiClient.configServiceV2
        // The signature is the MD5 of a fixed prefix, the time string and the user id, sent
        // alongside the form.
        val sign = MD5Util.getMD5String("YOUR_SIGN_SALT$time${com.VelriTra.douxi.base.user.getUserId()}")

        disposable = uploadApi.uploadCustomFace(sign, requestBody)
                .wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResult<CustomFaceUploadResult>> { result ->
                    progressDialog?.dismiss()
                    // A zero code with a missing or empty info list is still reported as a
                    // failure.
                    if (result.code == 0) {
                        val info = result.data?.info
                        if (info == null || info.isEmpty()) {
                            ToastHelper.getInstance(this).showResId(R.string.dx_face_upload_failed)
                        } else {
                            // The returned record's remark is overwritten with the name the user
                            // typed before it is passed back.
                            info[0].a_remark = name
                            finishWithFaceInfo(info[0])
                        }
                    } else if (result.code == 1233) {
                        // 重名
                        var imageUrl = ""
                        // The preview URL comes from the first info entry when one exists and
                        // stays empty otherwise.
                        val infoList = result.data?.info
                        if (infoList != null && infoList.isNotEmpty()) {
                            imageUrl = infoList[0].a_url!!
                        }
                        showUploadDialog(name, fileType, imageUrl)
                    } else {
                        // Any other code shows the server's own message text.
                        ToastHelper.getInstance(this).showText(result.msg)
                    }
                }, Consumer { _ ->
                    progressDialog?.dismiss()
                    ToastHelper.getInstance(this).showResId(R.string.dx_face_upload_failed)
                })


    }

    private fun showProgressDialog() {
        // Dismissal by the back key or by the result handlers runs the listener below, which
        // disposes the current request.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.dx_face_save_hint))
        progressDialog?.setOnDismissListener {
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
            }
        }
        // Touching outside cannot close the dialog, but back can, and that cancels the work.
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(true)
    }

    private fun showUploadDialog(name: String, fileType: String, imageUrl: String) {
        FaceUploadDialog.FaceUploadDialogBuilder(this)
                .setMessage(getString(R.string.dx_face_upload_hint, name))
                .setImageUrl(imageUrl)
                .setLeftListener(View.OnClickListener {
                    // The left button sends the user back to rename: it shows the keyboard,
                    // focuses the field and puts the cursor at the end.
                    KeyboardUtils.showSoftInput(act_face_edit_et_name, this)
                    act_face_edit_et_name.requestFocus()
                    act_face_edit_et_name.setSelection(act_face_edit_et_name.text.toString().length)
                })
                .setRightListener(View.OnClickListener {
                    showProgressDialog()
                    // The right button skips recompression and sends the existing desPath again
                    // with MODE_UPDATE.
                    startUpload(File(desPath), name, fileType, MODE_UPDATE)
                })
                .create()
                .show()
    }

    private fun finishWithFaceInfo(info: CustomFaceInfo) {
        val intent = Intent()
        intent.putExtra(EXTRA_FACE_INFO, info)
        // The caller gets RESULT_CODE_FACE rather than RESULT_OK, with the face record under
        // EXTRA_FACE_INFO.
        setResult(RESULT_CODE_FACE, intent)
        finish()
    }

    override fun onKeyboardShown() {
        super.onKeyboardShown()

        // While typing, the clear button replaces the second hint.
        act_face_edit_tv_close.visibility = View.VISIBLE
        act_face_edit_tv_hint2.visibility = View.GONE
    }

    override fun onKeyboardHidden() {
        super.onKeyboardHidden()
        // Clearing focus when the keyboard hides stops the field from looking active after the
        // clear button is hidden.
        act_face_edit_et_name.clearFocus()
        act_face_edit_tv_close.visibility = View.GONE
        act_face_edit_tv_hint2.visibility = View.VISIBLE
    }
}
