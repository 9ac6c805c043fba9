/*
 * Shows a report screen for the TipOffInfo passed in the intent: it builds a title naming the
 * reported nickname, asks the view model for the report reasons and adds one radio option per
 * reason when the list arrives. onCreate reads tipOffInfo first because initBinding hands it to
 * the view model and the title is built from it. Observers are attached before loading is
 * requested. Clicking an option stores its id as the view model's selectedType, and a true
 * tipOffResult closes the screen.
 */
package com.VelriTra.douxi.ui.other.activity

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.core.other.TipOffInfo
import com.VelriTra.douxi.core.other.TipOffType
import com.VelriTra.douxi.databinding.ActTipOffBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.other.model.TipOffViewModel
import com.scwang.smartrefresh.layout.util.DensityUtil

class TipOffActivity : BaseToolbarActivity() {

    /**
     * Set from the intent extra KEY_TIP_OFF_INFO, so the caller must supply it; read again when
     * the title is built.
     */
    lateinit var tipOffInfo: TipOffInfo
    private lateinit var binding: ActTipOffBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tipOffInfo = intent.getParcelableExtra("KEY_TIP_OFF_INFO")
        initBinding()
        registerNetworkReceiver()
        observeViewModel()
        loadOptions()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    private fun initBinding() {
        // The binding is inflated and given its view model before setContentView, so the layout's
        // bindings see the view model from the start.
        binding = ActTipOffBinding.inflate(layoutInflater)
        binding.viewModel = ViewModelFactory.getInstance(application).create(TipOffViewModel::class.java)
        binding.viewModel?.updateTipOffInfo(tipOffInfo)
        setContentView(binding.root)
    }

    private fun registerNetworkReceiver() {
        // The title depends on what is being reported: product, script, comment or user
        when (tipOffInfo.tipOffType) {
            1 -> binding.tvCssContent.text = getString(R.string.dx_tip_off_product_title, tipOffInfo.nickName)
            2 -> binding.tvCssContent.text = getString(R.string.dx_tip_off_script_title, tipOffInfo.nickName)
            3 -> binding.tvCssContent.text = getString(R.string.dx_tip_off_comment_title, tipOffInfo.nickName)
            4 -> binding.tvCssContent.text = getString(R.string.dx_tip_off_user_title, tipOffInfo.nickName)
        }
        // Runs after the when, so the coloring with yf_fc08 applies to the title text just set;
        // the 2 is passed to setTextArrColor unchanged.
        binding.tvCssContent.setTextArrColor(tipOffInfo.nickName, resources.getColor(R.color.yf_fc08), 2)
    }

    private fun observeViewModel() {
        binding.viewModel?.run {
            tipOffTypes.observe(this@TipOffActivity, Observer { value -> addOptionViews(value) })
            // Only a true result finishes the activity; false keeps the screen open for another
            // try.
            tipOffResult.observe(this@TipOffActivity, Observer { value -> if (value!!) finish() })
        }
    }

    private fun loadOptions() {
        binding.viewModel?.loadTipOffTypes()
    }

    private fun addOptionViews(list: List<TipOffType>?) {
        // A null list adds nothing, and each emission appends to rgType, so a second emission
        // would add a second set of options.
        list?.forEach {
            val radioButton = RadioButton(this)
            radioButton.setBackgroundResource(R.color.transparent)
            // The default radio circle is replaced by a transparent drawable; the selector on the
            // right edge shows the checked state instead.
            radioButton.buttonDrawable = ColorDrawable(Color.TRANSPARENT)
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            radioButton.text = it.name
            // The reason id must be a numeric string, or parseInt throws; for id "3" the button's
            // view id is 3, which the click below stores as selectedType.
            radioButton.id = Integer.parseInt(it.id)
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dx_rb_tipoff_selecotr, 0)
            // Each option fills the width and is 55dp tall, converted to pixels.
            radioButton.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(55f))
            radioButton.setOnClickListener { view -> binding.viewModel?.selectedType = view.id }

            binding.rgType.addView(radioButton)

            // Divider line below each option
            val line = View(this)
            line.setBackgroundResource(R.color.yf_lc01)
            // The divider is 1 pixel tall, whatever the screen density.
            line.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            binding.rgType.addView(line)
        }
    }
}
