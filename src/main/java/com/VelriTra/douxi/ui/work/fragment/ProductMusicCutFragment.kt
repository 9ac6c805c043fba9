/*
 * Lets the user choose a start offset in a background music track by scrolling a strip
 * horizontally, preview from that offset, and return the offset to ProductEditActivity. onCreate
 * reads the path, length and minDistance arguments, and onCreateView builds the view model.
 * onViewCreated wires the buttons and scroll listener, then adds the strip. Previewing at offset 0
 * plays the file directly. Any other offset asks the view model for a cut copy and plays the path
 * it posts to cutResult. The playing flag and the player from MediaPlayerManager track playback,
 * and onDestroyView stops it.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSettingInfo
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.customview.ObservableHorizontalScrollView
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProdMusicCutViewModel
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.ToastHelper

class ProductMusicCutFragment : BaseWorkFragment() {

    /**
     * Source audio path; stays empty when no argument was supplied.
     */
    private var bgmPath = ""
    /**
     * Track length, handed both to timeToPixel for the strip width and to getAudioResample.
     */
    private var bgmLength = 0
    /**
     * Subtracted from the strip's right margin, so a larger value leaves less room after it.
     */
    private var minDistance = 0
    /**
     * Obtained lazily in initPlayer; null until the first playback.
     */
    private var player: MediaPlayerManager? = null
    /**
     * True from startPlayback until stopPlayback or the completion callback; it picks the play or
     * pause icon and the toggle branch.
     */
    private var playing = false
    /**
     * Latest horizontal scroll position from the listener; 0 means unscrolled and selects direct
     * playback of the original file.
     */
    private var scrollOffset = 0

    /**
     * Assigned in onCreateView, so createViewModel and initViews must not run before it.
     */
    private lateinit var mProdMusicCutViewModel: ProdMusicCutViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis fallbacks cover missing arguments; getInt also yields 0 for an absent key.
        bgmPath = arguments?.getString(BGM_PATH_KEY) ?: ""
        bgmLength = arguments?.getInt(BGM_LENGTH_KEY) ?: 0
        minDistance = arguments?.getInt(MIN_DISTANCE_KEY) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activity!! throws if the fragment is not attached when the view is created.
        val app = activity!!.application
        mProdMusicCutViewModel = ViewModelFactory.getInstance(app).create(ProdMusicCutViewModel::class.java)
        return inflater.inflate(R.layout.frag_product_music_cut, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Observed after the views exist, because the observer touches the loading icon and the
        // play button.
        observeViewModel()
    }

    override fun createViewModel(): BaseWorkViewModel = mProdMusicCutViewModel

    private fun initViews() {
        mProdMusicCutViewModel.recalculateTotalDuration()

        view!!.findViewById<ImageView>(R.id.frag_prod_music_cut_iv_back).setOnClickListener {
            (activity as ProductEditActivity).hideMusicCut(-1)
        }

        view!!.findViewById<ImageView>(R.id.frag_prod_music_cut_iv_complete).setOnClickListener {
            (activity as ProductEditActivity).hideMusicCut(scrollOffset)
        }

        view!!.findViewById<ImageView>(R.id.frag_prod_music_cut_iv_play_music).setOnClickListener {
            // Unscrolled: play the original file; otherwise cut it at the offset first and play the result
            if (playing) {
                stopPlayback()
            } else if (scrollOffset == 0) {
                startPlayback(bgmPath)
            } else {
                // The spinner keeps turning until the cutResult observer hides it, on both success
                // and failure.
                showLoading()
                // Asks for a copy starting at scrollOffset with both fades off. The result arrives
                // asynchronously through cutResult, not as a return value.
                mProdMusicCutViewModel.getAudioResample(
                    true, scrollOffset, bgmPath, bgmLength,
                    bgmSettingInfo = BgmSettingInfo(isFadeIn = false, isFadeOut = false)
                )
            }
        }

        view!!.findViewById<ObservableHorizontalScrollView>(R.id.frag_prod_music_cut_scroll_view)
            .setScrollViewListener(object : ObservableHorizontalScrollView.OnScrollChangedListener {
                override fun onScrollChanged2(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // Only records the position; playback already running is not restarted at the
                    // new offset.
                    scrollOffset = scrollX
                }
            })

        addWaveformViews()
    }

    private fun addWaveformViews() {
        // Builds and adds the strip 10 ms later on the UI thread rather than inline.
        view!!.findViewById<LinearLayout>(R.id.frag_prod_music_cut_ll).postDelayed({
            // The strip width grows with the track, since it comes from converting bgmLength to
            // pixels.
            val viewWidth = mProdMusicCutViewModel.timeToPixel(bgmLength)
            val bgView = ImageView(context).apply {
                setBackgroundResource(R.drawable.dx_bg_bgm_bitmap)
                val lp = LinearLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.leftMargin = DensityUtils.dp2px(this@ProductMusicCutFragment.context, 139f)
                // If 236 dp converts to 472 and minDistance is 100, the right margin becomes 372.
                lp.rightMargin = DensityUtils.dp2px(this@ProductMusicCutFragment.context, 236f) - minDistance
                layoutParams = lp
            }
            view!!.findViewById<LinearLayout>(R.id.frag_prod_music_cut_ll).addView(bgView)
        }, 10)
    }

    private fun observeViewModel() {
        // The observer is bound to this fragment's lifecycle. A null or empty path is treated as a
        // failed cut: a toast is shown and playing stays false.
        mProdMusicCutViewModel.cutResult.observe(this, Observer<String> { path ->
            hideLoading()
            if (path == null || path.isEmpty()) {
                ToastHelper.getInstance(context).showResId(R.string.dx_cut_failed)
                return@Observer
            }
            startPlayback(path)
        })
    }

    private fun startPlayback(path: String) {
        // The player and its completion listener must exist before the playing flag and icon
        // change.
        initPlayer()
        playing = true
        view!!.findViewById<ImageView>(R.id.frag_prod_music_cut_iv_play_music)
            .setImageResource(R.drawable.dx_btn_pause_small)
        player?.play(path)
    }

    private fun stopPlayback() {
        // The guard makes repeated calls harmless, which lets onDestroyView call this
        // unconditionally.
        if (playing) {
            playing = false
            view!!.findViewById<ImageView>(R.id.frag_prod_music_cut_iv_play_music)
                .setImageResource(R.drawable.dx_btn_play_small)
            player?.stop()
        }
    }

    private fun initPlayer() {
        // The player is set up only once per fragment. The completion listener resets the flag and
        // icon, using view?. because playback can end after the view is gone.
        if (player == null) {
            player = MediaPlayerManager.getInstance()
            player?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                playing = false
                view?.findViewById<ImageView>(R.id.frag_prod_music_cut_iv_play_music)
                    ?.setImageResource(R.drawable.dx_btn_play_small)
            })
        }
    }

    private fun showLoading() {
        view!!.findViewById<ImageView>(R.id.iv_loading).visibility = View.VISIBLE
        // Spins the icon around its own centre, one turn per second, repeating until hideLoading
        // clears it.
        val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.interpolator = LinearInterpolator()
        anim.setDuration(1000)
        anim.setRepeatCount(Animation.INFINITE)
        view!!.findViewById<ImageView>(R.id.iv_loading).startAnimation(anim)
    }

    private fun hideLoading() {
        view!!.findViewById<ImageView>(R.id.iv_loading).clearAnimation()
        view!!.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback when the view is destroyed so the track does not keep sounding after the
        // screen closes.
        stopPlayback()
    }

    companion object {
        const val BGM_PATH_KEY = "bgm_path"
        /**
         * These keys are shared by newInstance and onCreate, so each pair must keep the same
         * string.
         */
        const val BGM_LENGTH_KEY = "bgm_lenght"
        const val MIN_DISTANCE_KEY = "min_distance"

        @JvmStatic
        fun newInstance(id: Long, bgmPath: String, bgmLength: Int, minDistance: Int): ProductMusicCutFragment {
            // The base factory creates the fragment and its argument bundle.
            val fragment = BaseWorkFragment.newInstance(id, ProductMusicCutFragment::class) as ProductMusicCutFragment
            val args = fragment.arguments
            // If the base supplied no bundle, the extras are dropped and onCreate falls back to an
            // empty path and zeros.
            if (args != null) {
                args.putString(BGM_PATH_KEY, bgmPath)
                args.putInt(BGM_LENGTH_KEY, bgmLength)
                args.putInt(MIN_DISTANCE_KEY, minDistance)
            }
            return fragment
        }
    }
}
