package com.VelriTra.douxi.ui.other

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.TestServer
import com.VelriTra.douxi.ui.other.activity.AlbumActivity
import com.VelriTra.douxi.ui.other.activity.CaptureActivity
import com.VelriTra.douxi.ui.other.fragment.AlbumVideoPlayDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.devio.takephoto.model.TImage
import org.devio.takephoto.model.TResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** The album lists the saved videos and long images; a QR code picked from a picture is followed or shown. */
@RunWith(RobolectricTestRunner::class)
class AlbumAndCaptureTest {

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theAlbumListsSavedVideosAndLongImagesAndPlaysAVideo() {
        val dir = File(Environment.getExternalStorageDirectory(), "douxi").apply { mkdirs() }
        File(dir, "play.mp4").writeBytes(ByteArray(16))
        File(dir, "long1.png").writeBytes(ByteArray(16))
        File(dir, "long2.jpg").writeBytes(ByteArray(16))
        File(dir, "notes.txt").writeBytes(ByteArray(16))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumActivity::class.java).putExtra("KEY_TO_ALBUM_FROM_WHERE", "")
        val activity = Robolectric.buildActivity(AlbumActivity::class.java, intent).setup().get()
        TestServer.idleUntil {
            val counts = activity.supportFragmentManager.fragments.mapNotNull { it.view }.flatMap { lists(it) }.map { it.adapter!!.itemCount }
            counts == listOf(1, 2)
        }

        val videos = lists(activity.supportFragmentManager.fragments.first().view!!).single()
        videos.measure(1080, 1920); videos.layout(0, 0, 1080, 1920)
        videos.getChildAt(0).findViewById<View>(R.id.dx_item_ailbum_iv).performClick()
        TestServer.idleUntil { activity.supportFragmentManager.findFragmentByTag("albumVideoPlayDialogFragment") is AlbumVideoPlayDialogFragment }
        assertEquals(File(dir, "play.mp4").absolutePath,
            activity.supportFragmentManager.findFragmentByTag("albumVideoPlayDialogFragment")!!.arguments!!.getString("path"))
    }

    private fun qrPicture(text: String): String {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
        val file = File.createTempFile("qrcode", ".png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    @Test
    fun aLinkFromAPickedQrPictureOpensTheWebPageAndOtherTextIsToasted() {
        val activity = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        activity.takeSuccess(TResult.of(TImage.of(qrPicture("just some words"))))
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.dx_qrcode_not_use) }
        assertTrue(!activity.isFinishing)

        activity.takeSuccess(TResult.of(TImage.of(qrPicture("https://example.org/play?id=7"))))
        TestServer.idleUntil { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.VelriTra.douxi.ui.other.activity.SchemeWebViewActivity", next.component!!.className)
        assertEquals("https://example.org/play?id=7", next.getStringExtra("KEY_WEB_VIEW_URL"))
    }
}
