/*
 * Scans QR codes with the camera through ZXingView; the more button opens a dialog from the base
 * class, and a photo taken or picked there is decoded in place of the live camera image. The
 * camera runs between onStart and onStop, and the view's resources are released in onDestroy.
 * Decoded text that starts with "http" closes this screen and opens in SchemeWebViewActivity.
 * Other text, or no text, shows a toast.
 */
package com.VelriTra.douxi.ui.other.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.user.activity.BaseTakePhotoActivity
import com.VelriTra.douxi.utils.ToastHelper
import org.devio.takephoto.model.TResult
import org.jetbrains.anko.startActivity

class CaptureActivity : BaseTakePhotoActivity(), QRCodeView.Delegate {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dx_act_capture)

        // Scan results reach onScanQRCodeSuccess through this delegate.
        findViewById<ZXingView>(R.id.act_capture_zxingview).setDelegate(this)
        findViewById<ImageButton>(R.id.act_capture_btn_more).setOnClickListener {
            showCaptureMoreDialog()
        }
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

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.act_capture_zxingview).startCamera()
        // Starts detection and draws the scan frame; stopCamera in onStop undoes this.
        findViewById<ZXingView>(R.id.act_capture_zxingview).startSpotAndShowRect()
    }

    override fun onCameraAmbientBrightnessChanged(z: Boolean) {

    }

    override fun onScanQRCodeSuccess(result: String?) {
        // A null result means nothing could be decoded.
        result ?: run {
            ToastHelper.getInstance(this).showResId(R.string.dx_check_no_qrcode)
            return
        }

        if (result.startsWith("http")) {
            // Finishing first leaves this screen out of the back stack behind the web view.
            finish()
            startActivity<SchemeWebViewActivity>("KEY_WEB_VIEW_URL" to result)
        } else {
            ToastHelper.getInstance(this).showResId(R.string.dx_qrcode_not_use)
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastHelper.getInstance(this).showResId(R.string.dx_open_camera_error_hint)
    }

    override fun takeSuccess(result: TResult?) {
        // With no result, image or path, nothing is decoded and no toast is shown.
        val path = result?.image?.originalPath
        path?.run {
            findViewById<ZXingView>(R.id.act_capture_zxingview).decodeQRCode(this)
        }
    }


    override fun onStop() {
        findViewById<ZXingView>(R.id.act_capture_zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.act_capture_zxingview).onDestroy()
        super.onDestroy()
    }
}
