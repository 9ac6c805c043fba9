/*
 * Shows a centered, non-cancelable update prompt built from an UpdateAppInfo passed as a
 * Parcelable argument. When forceUp is 1, the postpone button is hidden and the current time is
 * stored under sp_update_app_tips_time as soon as the view is made. Otherwise, postponing stores a
 * time three days ahead under the same key. The update button starts clearing the app cache,
 * clears Glide's memory cache once that reports back, and opens the update URL without closing the
 * dialog.
 */
package com.VelriTra.douxi.ui.home.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.other.UpdateAppInfo
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.utils.PrefsHelper
import com.bumptech.glide.Glide

class UpdateAppFragment : DialogFragment() {

    companion object {
        const val UPDATE_INFO_ARG = "update_info"

        fun newInstance(info: UpdateAppInfo): UpdateAppFragment {
            return UpdateAppFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(UPDATE_INFO_ARG, info)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dx_frag_update_app, container, false)
    }

    /**
     * This is assigned in onViewCreated before setupViews and saveUpdateTipTime run; reading it
     * any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mUpdateAppInfo: UpdateAppInfo

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was not created through newInstance.
        mUpdateAppInfo = arguments!!.getParcelable(UPDATE_INFO_ARG)
        setupViews()
        saveUpdateTipTime()
    }

    private fun setupViews() {
        // Only forceUp == 1 is treated as forced; any other value, such as 0 or 2, keeps the
        // postpone button and uses the yellow9 background.
        if (mUpdateAppInfo.forceUp == 1) {
            view!!.findViewById<Button>(R.id.frag_update_app_btn_later_on).visibility = View.GONE
            view!!.findViewById<Button>(R.id.frag_update_app_btn_immediately).setBackgroundResource(R.drawable.dx_sp_bg_rect_yellow10)
        } else {
            view!!.findViewById<Button>(R.id.frag_update_app_btn_immediately).setBackgroundResource(R.drawable.dx_sp_bg_rect_yellow9)
        }
        view!!.findViewById<TextView>(R.id.frag_update_app_tv_title).text = mUpdateAppInfo.title
        view!!.findViewById<TextView>(R.id.frag_update_app_tv_msg).text = mUpdateAppInfo.content
        view!!.findViewById<Button>(R.id.frag_update_app_btn_later_on).setOnClickListener {
            // remind again in three days
            PrefsHelper.setLong("sp_update_app_tips_time", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3)
            dismiss()
        }
        // This click never dismisses the dialog, and a forced prompt has no postpone button and
        // cannot be cancelled, so no control here closes it.
        view!!.findViewById<Button>(R.id.frag_update_app_btn_immediately).setOnClickListener {
            AppHelper.clearAppCache(context!!)
                    .subscribe {
                        // This runs when clearAppCache emits, so the memory clear follows the
                        // cache clear, while openUrl below is called right away without waiting.
                        Glide.get(context!!).clearMemory()
                    }
            // A null or empty url falls back to a fixed address, so openUrl always gets a
            // non-empty string.
            val url = if (mUpdateAppInfo.url.isNullOrEmpty()) "http://www.apphome.example" else mUpdateAppInfo.url!!
            AppHelper.openUrl(context!!, url)
        }
    }

    /**
     * Only the forced case writes here, storing the current time under the key that postpone sets
     * three days ahead. A non-forced prompt leaves the key unchanged until postpone is pressed.
     */
    private fun saveUpdateTipTime() {
        if (mUpdateAppInfo.forceUp == 1) {
            PrefsHelper.setLong("sp_update_app_tips_time", System.currentTimeMillis())
        }
    }

    override fun onStart() {
        super.onStart()
        // The width comes from the dx_update_app_fragment_w dimension, and disabling back presses
        // and outside taps leaves the buttons as the only controls.
        dialog?.apply {
            window.setLayout(this@UpdateAppFragment.context!!.resources.getDimensionPixelSize(R.dimen.dx_update_app_fragment_w), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
