package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableArrayList
import android.provider.MediaStore
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapConfigResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.ConfigInfo
import com.VelriTra.douxi.core.work.audio.Music
import com.VelriTra.douxi.ui.work.event.MusicFileEvent
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class AddMusicViewModel(context: Application) : AndroidViewModel(context) {

    var classifyLiveData = SingleLiveEvent<List<ConfigInfo>>()

    var musicClassifies = mutableListOf<ConfigInfo>()

    var musicList = ObservableArrayList<Music>()

    var page = 1

    var keyword: String? = null

    /**
     * A fresh entry with id "-1" and the localized local-music title is built on each read.
     */
    private val localMusicItem
        get() = ConfigInfo(
            id = "-1",
            value = appContext.getString(R.string.dx_local_music),
            attrName = "",
            createTime = ""
        )

    /**
     * Receives the page number after each load, or -1 once a page comes back with no songs.
     */
    val pageIndexData = SingleLiveEvent<Int>()

    /*
     筛选的音乐分类
     */
    private var classify = ""

    /*
     筛选按分类ID
     */
    private var classifyId = 0

    /*
     筛选排序方式
     */
    private var sortType = 0

    val appContext = context

    /*
    加载音乐分类
     */
    fun loadClassifies(type: Int) {
        // Items are appended to musicClassifies, which is never cleared here, so each successful
        // call adds to what earlier calls left.
        ApiClient.getApiService().getConfigList("musicClassify", type)
            .wrapConfigResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.code == 0 && it.data != null) {
                    // Only the MUSIC_TYPE_BGM type puts the local-music entry first, ahead of the
                    // server categories.
                    if (type == MusicFileEvent.MUSIC_TYPE_BGM) {
                        //是否在 音乐分类添加，本地音乐
                        musicClassifies.add(localMusicItem)
                    }
                    if (!it.data!!.list!!.isEmpty()) {
                        musicClassifies.addAll(it.data!!.list!!)
                    }
                    keyword = it.data!!.copyright
                    //音乐分类回调
                    classifyLiveData.value = musicClassifies
                } else {
                    //  处理失败，弹出失败信息
                    ToastHelper.getInstance(appContext).showText(it.msg)
                }
            }
    }

    /**
     * Resetting page to 1 makes loadMusicPage replace musicList instead of appending to it.
     */
    fun applyFilter(classify: String, id: Int, sort: Int) {
        this.classify = classify
        classifyId = id
        sortType = sort
        page = 1
        loadMusicPage(page)
    }

    fun nextPage() {
        page++
        loadMusicPage(page)
    }

    /**
     * startPage is what the server receives, but replace or append is decided by the page field
     * when the response arrives.
     */
    fun loadMusicPage(startPage: Int) {
        ApiClient.getApiService().getMusicList(getUserId(), startPage, classify, classifyId, sortType)
            .wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.code == 0) {
                    if (it.data?.list != null && it.data!!.list!!.isNotEmpty()) {
                        it.data!!.list!!.forEach { music ->
                            music.a_length = music.a_length * 1000
                        }
                        if (page == 1) {
                            musicList.clear()
                            musicList.addAll(it.data!!.list!!)
                        } else {
                            musicList.addAll(it.data!!.list!!)
                        }
                    } else {
                        // A page with no songs sets page to -1, and that value is then posted
                        // below.
                        page = -1
                    }
                } else {
                    // 处理失败，弹出失败信息
                    ToastHelper.getInstance(appContext).showText(it.msg)
                }
                pageIndexData.value = page
            }
    }

    /*
    加载本地音乐
     */
    fun loadLocalMusic() {
        // The query runs on the calling thread and returns every audio row sorted by title key.
        val resolver = appContext.contentResolver
        val cursor =
            resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.TITLE_KEY
            )
        // This local list shadows the field, which is why the field is reached through
        // this.musicList at the end.
        val musicList = arrayListOf<Music>()
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                // Only rows whose file path contains ".mp3" are kept. The cursor still advances
                // past the others.
                if (path.contains(".mp3")){
                    val name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                    val artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                    val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)).toInt()
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))

                    musicList.add(
                        Music(
                            artist, duration,
                            name, size, path, 1
                        )
                    )
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        // Local songs are appended after whatever musicList already holds. It is not cleared
        // first.
        this.musicList.addAll(musicList)
    }
}
