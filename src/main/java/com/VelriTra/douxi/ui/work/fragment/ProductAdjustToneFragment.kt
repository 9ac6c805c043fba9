/*
 * Lets the user tune the tempo (rate) and pitch (tone) of one role's dubbed clip, preview the
 * result, and then save or discard it. On view creation it reads the starting values from that
 * role's own dubbing, wires the controls and listens on the bus for an event that resets the play
 * button. Seek bar releases turn progress into values through the view model, set a changed flag
 * and restart the preview via resetAndPlay, applyPlayState and adjustToneOrStop. Save calls
 * adjustTone only when a flag is set, and both save and cancel stop playback and ask
 * ProductEditActivity to hide this panel.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.WavNameHelper
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.event.TypeEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProdAdjustToneViewModel
import com.VelriTra.douxi.utils.PrefsHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import kotlinx.android.synthetic.main.frag_product_adjust_tone.*
import kotlin.jvm.JvmStatic

/**
 * 变声微调。
 *
 * 用 tempo + pitch 双参数调整已配音音频片段的语速和语调。
 */
class ProductAdjustToneFragment : BaseWorkFragment() {

    /**
     * Returns the field set in onCreateView, so it must not be called before the view is created.
     */
    override fun createViewModel(): BaseWorkViewModel? = viewModel

    companion object {
        const val DEFAULT_RATE: Double = 1.0
        const val DEFAULT_TONE: Double = 0.0
        /**
         * The rate bar's 0..100 progress is split into four segments of RATE_SEGMENT_SIZE (25)
         * each, mapped to 0.25–0.5, 0.5–1.0, 1.0–1.5 and 1.5–2.0.
         */
        const val RATE_QUARTER = 0.25
        const val RATE_HALF = 0.5
        const val RATE_NORMAL = 1.0
        const val RATE_ONE_HALF = 1.5
        const val RATE_DOUBLE = 2.0
        const val TONE_MIN: Double = -6.0
        const val TONE_MAX: Double = 6.0
        const val RATE_SEGMENT_SIZE = 25
        const val SEEK_MAX = 100

        @JvmStatic
        fun newInstance(id: Long, role: String, position: Int): ProductAdjustToneFragment =
                (BaseWorkFragment.newInstance(id, ProductAdjustToneFragment::class) as ProductAdjustToneFragment).also {
                    // If the base factory leaves arguments null, role and position are not stored,
                    // and onCreate's non-null assertion on role then throws.
                    it.arguments?.let { args ->
                        args.putString("role", role)
                        args.putInt("selectedPosition", position)
                    }
                }
    }

    private lateinit var viewModel: ProdAdjustToneViewModel
    private lateinit var roleName: String
    private var selectedPosition: Int = 0
    private var rate: Double = DEFAULT_RATE
    private var tone: Double = DEFAULT_TONE
    private var playing: Boolean = false
    private var rateChanged: Boolean = false
    private var toneChanged: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A role is required, while the position falls back to 0 when it is absent.
        roleName = arguments?.getString("role")!!
        selectedPosition = arguments?.getInt("selectedPosition") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val application = activity!!.application
        // The view model is created before inflation so that createViewModel and the listeners in
        // initViews can use it.
        viewModel = ViewModelFactory.getInstance(application).create(ProdAdjustToneViewModel::class.java)
        return inflater.inflate(R.layout.frag_product_adjust_tone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parameters load before initViews so that syncSeekBars and the recover button reflect the
        // stored tempo and pitch.
        loadSoundParams()
        initViews()
        observeDubbingEvents()
    }

    private fun initViews() {
        // The hint shows until its close button has stored true under this key.
        applyHintVisibility(PrefsHelper.getBooleanOrDefault("PRODUCT_EDIT_CHANGE_TONE_HINT_STATUS", false))
        frag_prod_adjust_iv_close_hint.setOnClickListener {
            PrefsHelper.setBoolean("PRODUCT_EDIT_CHANGE_TONE_HINT_STATUS", true)
            applyHintVisibility(true)
        }

        frag_prod_adjust_tv_name.text = roleName

        frag_prod_adjust_iv_cancel.setOnClickListener {
            viewModel.stopPlayback()
            (activity as ProductEditActivity).hideAdjustTone()
        }

        frag_prod_adjust_iv_save.setOnClickListener {
            viewModel.stopPlayback()
            // Save passes rateChanged on its own so the view model can tell a tempo change apart
            // from a pitch-only change.
            if (rateChanged || toneChanged) {
                viewModel.adjustTone(roleName, selectedPosition, rate, tone, rateChanged)
            }
            (activity as ProductEditActivity).hideAdjustTone()
        }

        // Toggling makes applyPlayState either start the preview with the current values or stop
        // it.
        frag_prod_adjust_ib_play.setOnClickListener {
            playing = !playing
            applyPlayState()
        }

        // Recover sets a flag only for a value that differs from its default, so a later save
        // writes the defaults back. Setting progress in syncSeekBars also updates each listener's
        // currentProgress through onProgressChanged.
        frag_prod_adjust_tv_recover.setOnClickListener {
            if (rate != DEFAULT_RATE) {
                rateChanged = true
                rate = DEFAULT_RATE
            }
            if (tone != DEFAULT_TONE) {
                toneChanged = true
                tone = DEFAULT_TONE
            }
            syncSeekBars()
            resetAndPlay()
        }

        frag_prod_adjust_sb_rate.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The last progress is cached for onStopTrackingTouch, so the value is applied
                // only when the drag ends.
                currentProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The arguments are range start and end, progress, segment offset and segment
                // size. Progress 60 reaches the third branch, which is 10 of 25 steps into
                // 1.0–1.5. Progress 25 takes the first branch as its upper end, and the else
                // branch applies only when progress is above SEEK_MAX.
                val newRate = when {
                    currentProgress <= RATE_SEGMENT_SIZE -> viewModel.interpolateRounded(RATE_QUARTER, RATE_HALF, currentProgress, 0, RATE_SEGMENT_SIZE)
                    currentProgress <= RATE_SEGMENT_SIZE * 2 -> viewModel.interpolateRounded(RATE_HALF, RATE_NORMAL, currentProgress, RATE_SEGMENT_SIZE, RATE_SEGMENT_SIZE)
                    currentProgress <= RATE_SEGMENT_SIZE * 3 -> viewModel.interpolateRounded(RATE_NORMAL, RATE_ONE_HALF, currentProgress, RATE_SEGMENT_SIZE * 2, RATE_SEGMENT_SIZE)
                    currentProgress <= SEEK_MAX -> viewModel.interpolateRounded(RATE_ONE_HALF, RATE_DOUBLE, currentProgress, RATE_SEGMENT_SIZE * 3, RATE_SEGMENT_SIZE)
                    else -> 0.0
                }
                // Once set, the flag stays set. Each drag compares against the value before it,
                // not the value loaded at start.
                rateChanged = rateChanged || newRate != rate
                rate = newRate
                resetAndPlay()
            }

            var currentProgress: Int = 0
        })

        frag_prod_adjust_sb_tone.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                currentProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Tone maps the whole 0..100 bar onto -6..6 with offset 0, so progress 50 sits
                // halfway along that range.
                val newTone = viewModel.interpolateRounded(TONE_MIN, TONE_MAX, currentProgress, 0, SEEK_MAX)
                // Like the rate flag, this stays set once a drag changes the tone.
                toneChanged = toneChanged || newTone != tone
                tone = newTone
                resetAndPlay()
            }

            var currentProgress: Int = 0
        })

        syncSeekBars()
        updateRecoverVisibility()
    }

    private fun applyHintVisibility(hide: Boolean) {
        frag_prod_adjust_tv_hint.visibility = if (hide) View.GONE else View.VISIBLE
        frag_prod_adjust_iv_close_hint.visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun loadSoundParams() {
        // The dubbing is looked up by role in the work's audio, and when no item or sound file is
        // found the defaults stay.
        val item = ProductHelper.findOwnDubbing(roleName, workCompound.audio)
        val ownParams = item?.timelineItem?.soundFile
        // Start from the sound file's tempo and pitch, or the defaults when there is none.
        rate = ownParams?.tempo ?: DEFAULT_RATE
        tone = ownParams?.pitch ?: DEFAULT_TONE
    }

    private fun resetAndPlay() {
        // Playing is forced to true so that every change restarts the preview, even when it was
        // paused.
        updateRecoverVisibility()
        playing = true
        applyPlayState()
    }

    private fun applyPlayState() {
        frag_prod_adjust_ib_play.setImageResource(
                if (playing) R.drawable.dx_btn_dubbing_pause else R.drawable.dx_btn_dubbing_play)
        // The current preview is stopped first so that it does not overlap the new one.
        // adjustToneOrStop gets both the combined changed flag and rateChanged.
        viewModel.stopPlayback()
        viewModel.adjustToneOrStop(playing, roleName, selectedPosition, rate, tone, rateChanged || toneChanged, rateChanged)
    }

    private fun syncSeekBars() {
        // These view model conversions turn the stored values back into bar positions, running the
        // seek mappings the other way.
        frag_prod_adjust_sb_rate.progress = viewModel.tempoToProgress(rate)
        frag_prod_adjust_sb_tone.progress = viewModel.pitchToProgress(tone)
    }

    private fun updateRecoverVisibility() {
        // The recover button is hidden whenever WavNameHelper treats the current rate and tone as
        // an identity transform.
        frag_prod_adjust_tv_recover.visibility =
                if (WavNameHelper.isIdentityTransform(rate, tone)) View.GONE else View.VISIBLE
    }

    private fun observeDubbingEvents() {
        Bus.observe<TypeEvent>().subscribe {
            // An event of type 2 resets the flag and icon to the stopped state without calling
            // stopPlayback. The subscription is keyed to this fragment and removed in
            // onDestroyView.
            if (it.type == 2) {
                playing = false
                frag_prod_adjust_ib_play.setImageResource(R.drawable.dx_btn_dubbing_play)
            }
        }.registerInBus(this)
    }

    override fun onPause() {
        super.onPause()
        // Inside this branch playing is true, so the icon becomes play and the flag becomes false.
        // Playback is stopped in every case.
        if (playing) {
            frag_prod_adjust_ib_play.setImageResource(
                    if (playing) R.drawable.dx_btn_dubbing_play else R.drawable.dx_btn_dubbing_pause)
            playing = !playing
        }
        viewModel.stopPlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, each recreated view would add another subscription in
        // observeDubbingEvents.
        Bus.unregister(this)
    }
}
