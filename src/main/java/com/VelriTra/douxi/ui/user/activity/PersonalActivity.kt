/*
 * Shows and edits the user's profile. It attaches a PersonalViewModel, asks it to load the
 * profile, and finishes when the model reports a successful save. Tapping the avatar area opens
 * the base class's photo picker, and takeSuccess receives the chosen image. It writes a scaled
 * copy under Paths.USER_HEAD_DIR on an IO thread, then on the main thread asks the model to upload
 * it and shows a progress dialog. The uploadSuccess observer dismisses that dialog, and onDestroy
 * disposes any pending photo pipeline.
 */
package com.VelriTra.douxi.ui.user.activity

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.inputmethod.EditorInfo
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.databinding.PersonalActivityBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.KeyBoardTakePhotoActivity
import com.VelriTra.douxi.ui.helper.KeyboardHelper
import com.VelriTra.douxi.ui.user.model.PersonalViewModel
import com.VelriTra.douxi.utils.Logger
import org.devio.takephoto.model.TResult
import java.io.File

class PersonalActivity : KeyBoardTakePhotoActivity() {

    companion object {
        private const val TAG = "PersonalActivity"
    }

    private lateinit var binding: PersonalActivityBinding

    /**
     * Compressed path of the most recently taken photo; it is null when the picker returned no
     * image, and then nothing is saved or uploaded.
     */
    private var photoPath: String? = null
    private var photoDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Assigned only by showUploadDialog, which runs after an avatar upload has been requested.
     */
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        observeViewModel()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    private fun initBinding() {
        binding = PersonalActivityBinding.inflate(layoutInflater).apply {
            viewModel = ViewModelFactory.getInstance(application).create(PersonalViewModel::class.java)
        }
        setContentView(binding.root)
        binding.viewModel?.loadProfile()
        binding.icLayout.setOnClickListener { showTakePhotoDialog() }
        // Returning true consumes every editor action, not only Done.
        binding.nicknameEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardHelper.hideKeyboard(binding.nicknameEdit, this@PersonalActivity)
            }
            true
        }
        // Unlimited lines with horizontal scrolling turned off let the bio text wrap onto several
        // lines.
        binding.bioEdit.setMaxLines(Int.MAX_VALUE)
        binding.bioEdit.setHorizontallyScrolling(false)
        binding.bioEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardHelper.hideKeyboard(binding.bioEdit, this@PersonalActivity)
            }
            true
        }
    }

    private fun observeViewModel() {
        binding.viewModel?.apply {
            uploadSuccess.observe(this@PersonalActivity, Observer {
                progressDialog.dismiss()
            })
            saveSuccess.observe(this@PersonalActivity, Observer { success ->
                if (success!!) {
                    finish()
                }
            })
        }
    }

    override fun takeSuccess(result: TResult?) {
        Logger.debug(TAG, "takeSuccess enter")
        photoPath = result?.image?.compressPath
        photoPath?.let {
            // Scales the photo down and saves a copy in the background, then uploads it
            photoDisposable = io.reactivex.Flowable.just(it)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap {
                        // The saved copy keeps the picked photo's file name inside the avatar
                        // directory. decodeScaled is given 360 by 360, and saveBitmap is given 80.
                        val imageName = Paths.USER_HEAD_DIR + FileUtils2.getFileName(photoPath)
                        ImageUtils2.saveBitmap(ImageUtils2.decodeScaled(it, 360, 360), imageName, 80)
                        io.reactivex.Flowable.just(imageName)
                    }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        // This runs on the main thread, so the upload request and the dialog are
                        // both started from the UI thread.
                        val file = File(it)
                        val fileName = FileUtils2.getFileName(it)
                        binding.viewModel?.uploadAvatar(file, fileName)
                        showUploadDialog()
                    }
        }
    }

    override fun onDestroy() {
        // Disposing stops a pending scale-and-upload from reaching the binding after the activity
        // is destroyed.
        photoDisposable?.dispose()
        super.onDestroy()
    }

    private fun showUploadDialog() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.dx_uploading_photo))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(true)
    }

}
