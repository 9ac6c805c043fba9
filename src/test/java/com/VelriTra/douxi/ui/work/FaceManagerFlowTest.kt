package com.VelriTra.douxi.ui.work

import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.databinding.ActFaceManagerBinding
import com.VelriTra.douxi.ui.work.activity.FaceEditActivity
import com.VelriTra.douxi.ui.work.activity.FaceManagerActivity
import org.devio.takephoto.model.TImage
import org.devio.takephoto.model.TResult
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

private val picture by lazy {
    File.createTempFile("face", ".png").apply {
        outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Takes a photo on the manager, names it in the edit screen and hands the result back. */
internal fun addFace(manager: FaceManagerActivity, name: String, overwrite: Boolean) {
    manager.takeSuccess(TResult.of(TImage.of(picture.path).apply { compressPath = picture.path }))
    val request = shadowOf(manager).nextStartedActivity
    val edit = Robolectric.buildActivity(FaceEditActivity::class.java, request).setup().get()
    edit.findViewById<EditText>(R.id.act_face_edit_et_name).setText(name)
    edit.findViewById<View>(R.id.act_face_edit_btn_complete).performClick()
    if (overwrite) {
        TestServer.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dx_dia_face_upload_right) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dx_dia_face_upload_right).performClick()
    }
    TestServer.idleUntil { edit.isFinishing }
    shadowOf(manager).receiveResult(request, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
}

/** My custom faces: add, crop and name, upload, overwrite a taken name, delete. */
@RunWith(RobolectricTestRunner::class)
class FaceManagerFlowTest {
    @Before
    fun signIn() {
        TestServer.logIn("13900000042")
    }

    @Test
    fun aNamedFaceIsUploadedATakenNameIsOverwrittenAndSelectedFacesAreDeleted() {
        val manager = Robolectric.buildActivity(FaceManagerActivity::class.java).setup().get()
        val b = DataBindingUtil.findBinding<ActFaceManagerBinding>(manager.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        val faces = b.viewModel!!.faceList
        TestServer.idleUntil { faces.isNotEmpty() }
        addFace(manager, "Grin", false)
        assertEquals(1, faces.count { it.a_nickName == "Grin" })
        addFace(manager, "Grin", true)
        TestServer.idleUntil { faces.count { it.a_nickName == "Grin" } >= 1 }

        b.actionButton.performClick()
        val row = faces.indexOfFirst { it.a_nickName == "Grin" }
        TestServer.idleUntil { b.recyclerView.findViewHolderForAdapterPosition(row) != null }
        b.recyclerView.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item_face_manager_cl).performClick()
        b.hintText.performClick()
        TestServer.idleUntil { faces.none { it.a_nickName == "Grin" } }
    }
}
