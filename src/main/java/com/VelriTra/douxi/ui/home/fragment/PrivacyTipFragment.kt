/*
 * Shows a centered, non-cancelable dialog asking the user to accept the service agreement and the
 * privacy policy. Two phrases in the detail text are made clickable, and each opens
 * WebViewActivity on a page under the server_url string. Agreeing stores a flag through
 * PrefsHelper, notifies the listener set through setListener and closes the dialog. Declining
 * closes it and calls destroy on the ActivityManager2 singleton.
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
import com.VelriTra.base.activity.ActivityManager2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.other.activity.WebViewActivity
import com.VelriTra.douxi.utils.PrefsHelper
import com.sflin.csstextview.CSSTextView
import org.jetbrains.anko.support.v4.startActivity

class PrivacyTipFragment : DialogFragment() {

    companion object {
        fun newInstance(): PrivacyTipFragment {
            return PrivacyTipFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dx_frag_privacy_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val serviceAgreementStr = getString(R.string.dx_privacy_tip_service_agreement)
        val privacyPolicyStr = getString(R.string.dx_privacy_tip_policy)
        // Both click spans go onto the same text view. Each call passes the phrase to match, the
        // highlight color and a trailing number whose use is up to setTextArrClick.
        view!!.findViewById<CSSTextView>(R.id.frag_privacy_tip_tv_detail)
                .setTextArrClick(serviceAgreementStr, resources.getColor(R.color.dx_fc15), 26) {
                    // The infix to binds looser than +, so the pair's value is the whole URL: the
                    // server_url string followed by h5/article/agreement.
                    startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/article/agreement")
                }
        view!!.findViewById<CSSTextView>(R.id.frag_privacy_tip_tv_detail)
                .setTextArrClick(privacyPolicyStr, resources.getColor(R.color.dx_fc15), 35) {
                    startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/article/privacy")
                }
        // The dialog is dismissed first and destroy is called afterwards; no preference is written
        // on this path.
        view!!.findViewById<Button>(R.id.frag_privacy_tip_btn_later).setOnClickListener {
            this@PrivacyTipFragment.dismiss()
            ActivityManager2.getInstance().destroy()
        }
        view!!.findViewById<Button>(R.id.frag_privacy_tip_btn_agree).setOnClickListener {
            // The value 1 is written under sp_agree_privacy_policy before the listener is
            // notified, so a listener that reads the preference already sees the agreement.
            PrefsHelper.setInt("sp_agree_privacy_policy", 1)
            listener?.onAgreed()
            this@PrivacyTipFragment.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside taps are both disabled, so the two buttons are the only way to
        // close the dialog. The width comes from the same dimension the update dialog uses.
        dialog?.apply {
            window.setLayout(this@PrivacyTipFragment.context!!.resources.getDimensionPixelSize(R.dimen.dx_update_app_fragment_w), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    interface OnPrivacyListener {
        fun onAgreed()
    }

    /**
     * When no listener is set, agreeing still stores the flag and dismisses the dialog.
     */
    private var listener: OnPrivacyListener? = null

    fun setListener(lisenter: OnPrivacyListener) {
        this.listener = lisenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
