/*
 * Lets the user edit one scene of a product work: it shows the scene's time range, switches the
 * screen between a video mode and a picture mode, keeps a voice toggle, and points sprites at a
 * chosen picture. newInstance puts the tab index and text into the arguments. onViewCreated reads
 * them back, then runs initView, initClickListeners, initPaths and initBusEvent. initView builds
 * the sceneTitleData that the bus handler later reads, and initPaths fills the path maps that the
 * picture button hands to ProductEditActivity. onTabSelected points the same fragment at another
 * scene and creates that index's directories when none are stored yet.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.VelriTra.base.glide.transform.RoundedRectTransform
import com.VelriTra.base.utils.ActivityUtils
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.CustomSceneTitleData
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.databinding.ProEditSceneFragBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.customview.CustomLongPressStartBtn
import com.VelriTra.douxi.ui.work.event.PicPathEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProductEditSceneFragViewModel
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.Logger
import com.bumptech.glide.Glide
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The host activity must be a ProductEditActivity, because the bus handler and sendPathsToActivity
 * cast activity to that type without a check.
 */
class ProductEditSceneFragment : BaseWorkFragment(), CustomLongPressStartBtn.OnLongPressListener {

    private lateinit var binding: ProEditSceneFragBinding
    private var tabIndex: Int = 0 // 要编辑的段落索引
    private lateinit var tabText: String // 要编辑的段落文案
    private var sceneTitleData: CustomSceneTitleData? = null // 段落数据
    private var isVoice: Boolean = true // 语音开关
    private val basePath = Paths.REALTIME_SCENE_DIR.toString()
    /**
     * Maps a scene index to the keys "image" and "video" and their output directories; tempPaths
     * has the same shape for the temp directories. For tabIndex 2, the image entry is
     * REALTIME_SCENE_DIR + "scene_2/" + timestamp + "_Image".
     */
    private val imagePaths: HashMap<Int, HashMap<String, String>> = HashMap()
    private val tempPaths: HashMap<Int, HashMap<String, String>> = HashMap()

    companion object {
        private const val TAG = "ProductEditSceneFragment"
        private const val ARG_TAB_INDEX = "tab_index"
        private const val ARG_TAB_TEXT = "tab_text"

        @JvmStatic
        fun newInstance(workId: Long, tabIndex: Int, tabText: String): ProductEditSceneFragment {
            // The tab values are written only if the base factory has already set a Bundle;
            // without one, onViewCreated falls back to index 0 and empty text.
            val fragment = BaseWorkFragment.newInstance(workId, ProductEditSceneFragment::class)
                .apply {
                    arguments?.apply {
                        putInt(ARG_TAB_INDEX, tabIndex)
                        putString(ARG_TAB_TEXT, tabText)
                    }
                }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProEditSceneFragBinding.inflate(inflater, container, false)
        // The view model is stored on the binding, so the layout and createViewModel share one
        // instance; activity!! throws if the fragment is not attached.
        binding.viewModel =
            ViewModelFactory.getInstance(activity!!.application)
                .create(ProductEditSceneFragViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give index 0 and an empty scene text.
        tabIndex = if (arguments != null) arguments!!.getInt(ARG_TAB_INDEX) else 0
        tabText = if (arguments != null) arguments!!.getString(ARG_TAB_TEXT, "") else ""

        initView()
        initClickListeners()
        initPaths()
        initBusEvent()
    }

    private fun initPaths() {
        // 确保基础目录存在
        FileUtils2.makeDirs(Paths.REALTIME_SCENE_DIR.toString())

        // The timestamp is to the second, so each run of initPaths for a scene gets its own set of
        // directories.
        val df = SimpleDateFormat("yyyyMMdd_HHmmss")
        val timestamp = df.format(Date())

        val imagePath =
            Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_Image"
        FileUtils2.makeDirs(imagePath) // 创建图片文件夹
        val imageTempPath =
            Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_ImageTemp"
        FileUtils2.makeDirs(imageTempPath) // 创建图片临时文件夹

        val videoPath =
            Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_Video"
        FileUtils2.makeDirs(videoPath) // 创建视频文件夹
        val videoTempPath =
            Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_VideoTemp"
        FileUtils2.makeDirs(videoTempPath) // 创建视频临时文件夹

        val scenePaths = HashMap<String, String>()
        scenePaths["image"] = imagePath
        scenePaths["video"] = videoPath
        // initPaths always replaces the entry for the current index, while onTabSelected fills an
        // entry only when it is missing.
        imagePaths[tabIndex] = scenePaths

        val scenTempPaths = HashMap<String, String>()
        scenTempPaths["image"] = imageTempPath
        scenTempPaths["video"] = videoTempPath
        tempPaths[tabIndex] = scenTempPaths

    }

    private fun initBusEvent() {
        // The subscription stays active until onDestroyView unregisters this fragment.
        Bus.observe<PicPathEvent>()
            .subscribe { t ->
                val picPath = t.picPath
                Logger.debug(TAG, "initBusEvent picPath:${picPath}")
                // Null or empty picture paths are ignored, so the preview and play content are
                // left unchanged.
                if (!picPath.isNullOrEmpty()) {
                    // 更新预览图
                    displayImage(picPath!!)
                    // 更新曲目数据
                    val playContent = workCompound.currentContent
                    // bindSpriteSource changes the sprites of the current content in place and
                    // returns that same object; a null currentContent reaches updatePlayContent as
                    // null.
                    val playContent1 = bindSpriteSource(playContent, sceneTitleData, picPath)
                    (activity as ProductEditActivity).updatePlayContent(playContent1)
                }
            }
            .registerInBus(this)
    }

    private fun initView() {
        binding.voiceText.setText(R.string.dx_frag_edit_scene_voice_open)
        binding.voiceImage.setImageResource(R.drawable.dx_frag_edit_scene_open)
        binding.videoNameText.setTextColor(resources.getColor(R.color.dx_color_100_ffc600))
        binding.picNameText.setTextColor(resources.getColor(R.color.dx_color_100_ffffff))
        binding.videoLayout.visibility = View.VISIBLE
        binding.picLayout.visibility = View.GONE

        // 段落信息
        sceneTitleData = binding.viewModel?.buildSceneTitleData(tabIndex, tabText)
        Logger.debug(TAG, "initView customScene sceneTime=${sceneTitleData?.sceneTime}")
        // The scene duration becomes the progress bar's maximum, or 0 when the view model gives no
        // scene data.
        binding.recordProgressBar.max = sceneTitleData?.sceneTime ?: 0
        binding.timeBeginText.text =
            sceneTitleData?.startTime?.let { DurationFormatUtils.formatMillis(it.toLong()) }
        Logger.debug(TAG, "initView customScene StartTime=${sceneTitleData?.startTime}")
        binding.timeEndText.text =
            sceneTitleData?.endTime?.let { DurationFormatUtils.formatMillis(it.toLong()) }
        Logger.debug(TAG, "initView customScene EndTime=${sceneTitleData?.endTime}")
    }

    private fun initClickListeners() {
        binding.picButton.setOnClickListener {
            sendPathsToActivity()
        }

        binding.voiceLayout.setOnClickListener {
            val voiceText = binding.voiceText.text.toString()
            // The voice state is read from the visible label, not from isVoice, so the label text
            // and isVoice switch together on each tap.
            if (voiceText == context?.resources?.getString(R.string.dx_frag_edit_scene_voice_open)) {
                binding.voiceText.setText(R.string.dx_frag_edit_scene_voice_close)
                binding.voiceImage.setImageResource(R.drawable.dx_frag_edit_scene_close)
                isVoice = false
            } else {
                binding.voiceText.setText(R.string.dx_frag_edit_scene_voice_open)
                binding.voiceImage.setImageResource(R.drawable.dx_frag_edit_scene_open)
                isVoice = true
            }
        }

        binding.videoNameText.setOnClickListener {
            val screenWidth = ActivityUtils.getScreenWidth(activity!!)
            val targetX = screenWidth / 2  // 屏幕中心位置
            // This is the offset from the label's centre to the screen centre, using integer
            // halves. On a 1080-wide screen, targetX is 540. A label at x 600 with width 120 has
            // its centre at 660, so toX is -120, and translationX(-toX, 0f) slides both labels
            // from 120 back to 0.
            val toX = targetX - (it.x + it.width / 2)
            Logger.debug(
                TAG, "video toX:$toX left:${it.left} x:${it.x}" +
                        " width:${it.width} screenWidth/2:$targetX"
            )
            // A label already centred (toX == 0) gets no animation, and the mode is not switched.
            if (toX != 0f) {
                ViewAnimator.animate(it)
                    .translationX(-toX, 0f)
                    .andAnimate(binding.picNameText)
                    .translationX(-toX, 0f)
                    .duration(500)
                    .onStop(object : AnimationListener.Stop {
                        // Video mode: the video label is highlighted, and the progress, delete and
                        // voice controls are shown. The photo preview turns INVISIBLE, which keeps
                        // its layout space.
                        override fun onStop() {
                            binding.videoNameText.setTextColor(resources.getColor(R.color.dx_color_100_ffc600))
                            binding.picNameText.setTextColor(resources.getColor(R.color.dx_color_100_ffffff))
                            binding.videoLayout.visibility = View.VISIBLE
                            binding.picLayout.visibility = View.GONE
                            // 更新动态区域
                            binding.recordProgressLayout.visibility = View.VISIBLE
                            binding.takePhotoImage.visibility = View.INVISIBLE
                            binding.deleteImage.visibility = View.VISIBLE
                            binding.voiceLayout.visibility = View.VISIBLE
                        }
                    }).start()
            }
        }

        binding.picNameText.setOnClickListener {
            val screenWidth = ActivityUtils.getScreenWidth(activity!!)
            val targetX = screenWidth / 2  // 屏幕中心位置
            val toX = targetX - (it.x + it.width / 2)
            Logger.debug(
                TAG, "pic toX:$toX left:${it.left} x:${it.x}" +
                        " width:${it.width} screenWidth/2:$targetX"
            )
            if (toX != 0f) {
                // The picture label slides from 0 to toX, ending at the screen centre, and the
                // video label moves by the same offset.
                ViewAnimator.animate(it)
                    .translationX(0f, toX)
                    .andAnimate(binding.videoNameText)
                    .translationX(0f, toX)
                    .duration(500)
                    .onStop(object : AnimationListener.Stop {
                        // Picture mode is the reverse of video mode: the photo preview is shown,
                        // and the recording progress, delete and voice controls turn INVISIBLE.
                        override fun onStop() {
                            binding.picNameText.setTextColor(resources.getColor(R.color.dx_color_100_ffc600))
                            binding.videoNameText.setTextColor(resources.getColor(R.color.dx_color_100_ffffff))
                            binding.videoLayout.visibility = View.GONE
                            binding.picLayout.visibility = View.VISIBLE
                            // 更新动态区域
                            binding.recordProgressLayout.visibility = View.INVISIBLE
                            binding.takePhotoImage.visibility = View.VISIBLE
                            binding.deleteImage.visibility = View.INVISIBLE
                            binding.voiceLayout.visibility = View.INVISIBLE
                        }
                    }).start()
            }
        }

    }

    /**
     * Reports the last voice toggle, which starts as true when the fragment is created.
     */
    fun isVoiceEnabled(): Boolean {
        return isVoice
    }

    private fun sendPathsToActivity() {
        // 获取当前标签的保存路径
        val savePath = imagePaths[tabIndex]?.get("image")
        // 获取当前标签的存储路径
        val tempPath = tempPaths[tabIndex]?.get("image")
        // 把保存路径和临时路径交给编辑页
        (activity as ProductEditActivity).run { setScreenShotPath(savePath); setScreenShotTempPath(tempPath) }
    }

    private fun bindSpriteSource(
        playContent: PlayContent?,
        sceneTitleData: CustomSceneTitleData?,
        picPath: String
    ): PlayContent? {
        // The sprites are walked by index. With sceneLocale "F", the scene sprite id and ids 80000
        // and 80001 match; with "L", the scene sprite id and 80001 match; any other locale matches
        // only the scene sprite id. Each match gets source picPath and type 2. For example, locale
        // "L" with sceneSpriteId 5 rebinds sprites 5 and 80001.
        playContent?.sprite?.let { sprite ->
            for (i in sprite.indices) {
                val sprite1 = sprite[i]
                if (sceneTitleData?.sceneLocale == "F") {
                    if (sprite1.id == sceneTitleData.sceneSpriteId
                        || sprite1.id == 80000
                        || sprite1.id == 80001
                    ) {
                        sprite1.source = picPath
                        sprite1.type = 2
                        (playContent?.sprite as ArrayList<Sprite>)[i] = sprite1
                    }
                } else if (sceneTitleData?.sceneLocale == "L") {
                    if (sprite1.id == sceneTitleData.sceneSpriteId
                        || sprite1.id == 80001
                    ) {
                        sprite1.source = picPath
                        sprite1.type = 2
                        (playContent?.sprite as ArrayList<Sprite>)[i] = sprite1
                    }
                } else {
                    if (sprite1.id == sceneTitleData?.sceneSpriteId) {
                        sprite1.source = picPath
                        sprite1.type = 2
                        (playContent?.sprite as ArrayList<Sprite>)[i] = sprite1
                    }
                }
            }
        }
        return playContent
    }

    private fun displayImage(picPath: String) {
        // Loads the picture into the take-photo preview, centre-cropped and rounded with
        // RoundedRectTransform(activity, 8). The default template image is shown while loading or
        // on error.
        Glide.with(this)
            .load(picPath)
            .centerCrop()
            .crossFade()
            .placeholder(R.drawable.dx_bg_template_def)
            .dontAnimate()
            .error(R.drawable.dx_bg_template_def)
            .transform(RoundedRectTransform(activity, 8))
            .into(binding.takePhotoImage)
    }

    /**
     * Refreshes the scene data, progress maximum and time labels the same way initView does, but
     * leaves the video/picture mode and the voice toggle as they are. Directories are created only
     * when an index has no entry, so returning to a tab reuses its first directories.
     */
    fun onTabSelected(tagIndex: Int, tabTitle: String) {
        Logger.debug(TAG, "tabSelectClick tabIndex:$tagIndex tabTitle:$tabTitle")
        // 要编辑的段落索引
        tabIndex = tagIndex
        // 要编辑的段落文案
        tabText = tabTitle
        // 段落信息
        sceneTitleData = binding.viewModel?.buildSceneTitleData(tabIndex, tabText)
        binding.recordProgressBar.max = sceneTitleData?.sceneTime ?: 0
        binding.timeBeginText.text =
            sceneTitleData?.startTime?.let { DurationFormatUtils.formatMillis(it.toLong()) }
        binding.timeEndText.text =
            sceneTitleData?.endTime?.let { DurationFormatUtils.formatMillis(it.toLong()) }

        val df = SimpleDateFormat("yyyyMMdd_HHmmss")
        val timestamp = df.format(Date())

        // 初始化默认路径
        if (imagePaths[tabIndex] == null) {
            val videoPath =
                Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_Video"
            FileUtils2.makeDirs(videoPath) // 创建视频目录
            val imagePath =
                Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_Image"
            FileUtils2.makeDirs(imagePath) // 创建图片目录
            val videoPaths = HashMap<String, String>()
            videoPaths["image"] = imagePath
            videoPaths["video"] = videoPath
            imagePaths[tabIndex] = videoPaths
        }

        // 初始化默认路径
        if (tempPaths[tabIndex] == null) {
            val imagePath =
                Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_ImageTemp"
            FileUtils2.makeDirs(imagePath) // 创建图片目录
            val videoPath =
                Paths.REALTIME_SCENE_DIR.toString() + "scene_${tabIndex}/" + timestamp + "_VideoTemp"
            FileUtils2.makeDirs(videoPath) // 创建视频目录
            // This local imagePaths holds the temp directories and goes into tempPaths; it hides
            // the field with the same name inside this block.
            val imagePaths = HashMap<String, String>()
            imagePaths["image"] = imagePath
            imagePaths["video"] = videoPath
            tempPaths[tabIndex] = imagePaths
        }
    }

    override fun onLongPressProgress(progress: Int) {
    }

    override fun createViewModel(): BaseWorkViewModel? {
        // Reads the view model from the binding, which is a lateinit, so this needs onCreateView
        // to have run first.
        return binding.viewModel as BaseWorkViewModel?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering ends the PicPathEvent subscription, so events arriving after the view is
        // destroyed no longer reach this fragment's binding.
        Bus.unregister(this)
    }
}
