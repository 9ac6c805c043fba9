package com.VelriTra.douxi.ui.work.customview

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.douxi.R
import com.squareup.picasso.Picasso

/**
 * Asked when an uploaded face has the name of one already stored: shows that face and the
 * message; the left button goes back to renaming, the right one overwrites. A button click
 * dismisses the dialog, then runs that button's listener.
 */
class FaceUploadDialog private constructor(context: Context, builder: FaceUploadDialogBuilder) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dx_dia_face_upload)
        findViewById<TextView>(R.id.dx_dia_face_upload_message).text = builder.message
        val image = findViewById<ImageView>(R.id.dx_dia_face_upload_iv)
        if (!builder.imageUrl.isNullOrEmpty()) {
            Picasso.get().load(builder.imageUrl).placeholder(R.drawable.yf_ic_role_default).into(image)
        }
        findViewById<TextView>(R.id.dx_dia_face_upload_left).setOnClickListener { v -> dismiss(); builder.leftListener?.onClick(v) }
        findViewById<TextView>(R.id.dx_dia_face_upload_right).setOnClickListener { v -> dismiss(); builder.rightListener?.onClick(v) }
    }

    class FaceUploadDialogBuilder(private val context: Context) {
        internal var message: CharSequence? = null
        internal var imageUrl: String? = null
        internal var leftListener: View.OnClickListener? = null
        internal var rightListener: View.OnClickListener? = null

        fun setMessage(message: CharSequence?) = apply { this.message = message }
        fun setImageUrl(url: String?) = apply { imageUrl = url }
        fun setLeftListener(listener: View.OnClickListener?) = apply { leftListener = listener }
        fun setRightListener(listener: View.OnClickListener?) = apply { rightListener = listener }
        fun create() = FaceUploadDialog(context, this)
    }
}
