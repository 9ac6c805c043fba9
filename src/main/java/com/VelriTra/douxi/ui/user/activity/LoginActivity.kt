/*
 * Runs the sign-in screen. It inflates the login layout, attaches a LoginViewModel from
 * ViewModelFactory and then reacts to that model's LiveData streams. A successful send-code result
 * starts a per-second countdown on the secondary button, driven by a Handler and
 * countdownRunnable. Login results either close the screen or move on to PersonalActivity. The
 * countdown field is shared state: the runnable lowers it, resetSendCode puts it back to 60, and
 * the sendCodeEnabled observer treats any value below 60 as a countdown in progress.
 */
package com.VelriTra.douxi.ui.user.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.Toolbar
import android.view.View
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseKeyBoardActivity
import com.VelriTra.douxi.databinding.LoginBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.other.activity.WebViewActivity
import com.VelriTra.douxi.ui.user.model.LoginViewModel
import com.VelriTra.douxi.utils.ToastHelper
import org.jetbrains.anko.startActivity

class LoginActivity : BaseKeyBoardActivity() {

    private lateinit var binding: LoginBinding

    /**
     * Seconds left before the code can be resent; the value 60 means no countdown is running, and
     * the sendCodeEnabled observer depends on that.
     */
    private var countdown = 60
    private lateinit var handler: Handler
    // Updates the send code button once per second until the countdown runs out
    private val countdownRunnable = object : Runnable {
        override fun run() {
            binding.secondaryButton.apply {
                isEnabled = false
                text = context.getString(R.string.dx_resend_code, countdown)
            }
            // Starting from 60, the button shows 60, 59 and so on down to 0, and each tick posts
            // the next one a second later. On the tick that shows 0, resetSendCode restores the
            // label and sets the counter back to 60, so 61 labels appear over about 60 seconds.
            if (countdown > 0) {
                handler.postDelayed(this, 1000)
                countdown--
            } else {
                resetSendCode()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initBinding()
        setTouchHideEnabledValue(false)
        observeViewModel()
        // The handler is assigned after the observers are registered. This works because LiveData
        // delivers values only once the activity is started, which is after onCreate returns.
        handler = Handler()
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_close_black)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.toolbar.title = ""
    }

    override fun onDestroy() {
        // Removing the pending ticks keeps the runnable from touching the binding after the
        // activity is destroyed.
        handler.removeCallbacks(countdownRunnable)
        super.onDestroy()
    }

    private fun initBinding() {
        binding = LoginBinding.inflate(layoutInflater).apply {
            viewModel = ViewModelFactory.getInstance(application).create(LoginViewModel::class.java)
        }
        setContentView(binding.root)
        binding.agreementText.setOnClickListener {
            // Infix to binds more loosely than +, so the extra's value is the whole server URL
            // with the agreement path appended.
            startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/article/agreement")
        }
        binding.privacyAgreementText.setOnClickListener {
            startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/article/privacy")
        }
    }

    private fun observeViewModel() {
        binding.viewModel?.apply {
            loginState.observe(this@LoginActivity, Observer { state ->
                when (state) {
                    // State 3 only closes the screen, while state 4 opens PersonalActivity first;
                    // any other value is ignored.
                    3 -> finish()
                    4 -> {
                        startActivity<PersonalActivity>()
                        finish()
                    }
                }
            })
            sendCodeState.observe(this@LoginActivity, Observer { state ->
                when (state) {
                    1 ->
                        ToastHelper.getInstance(this@LoginActivity).showResId(R.string.dx_login_mobile_wrong_hint)
                    2 ->
                        ToastHelper.getInstance(this@LoginActivity).showResId(R.string.dx_sending)
                    3 -> {
                        binding.passwordInput.requestFocus()
                        KeyboardUtils.hideKeyboard(binding.accountInput, this@LoginActivity)
                        handler.postDelayed(countdownRunnable, 0)
                    }
                }
            })
            sendCodeEnabled.observe(this@LoginActivity, Observer { enabled ->
                if (countdown < 60) {
                    return@Observer
                }
                binding.secondaryButton.isEnabled = enabled!!
            })
            loginEnabled.observe(this@LoginActivity, Observer { enabled ->
                binding.primaryButton.isEnabled = enabled!!
            })
        }
    }

    fun resetSendCode() {
        binding.secondaryButton.apply {
            isEnabled = true
            text = context.getString(R.string.dx_send_code)
        }
        countdown = 60
    }

    override fun onKeyboardShown() {
        super.onKeyboardShown()
        findViewById<View>(R.id.act_login_v_divider).visibility = View.GONE
    }

    override fun onKeyboardHidden() {
        super.onKeyboardHidden()
        findViewById<View>(R.id.act_login_v_divider).visibility = View.VISIBLE
    }
}
