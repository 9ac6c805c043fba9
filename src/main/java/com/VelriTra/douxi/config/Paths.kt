package com.VelriTra.douxi.config

import android.os.Environment

/**
 * The app's file locations, under one folder of the external storage. Every directory ends
 * with "/", so callers append file names directly.
 */
object Paths {
    @JvmField
    val ROOT_DIR = Environment.getExternalStorageDirectory().absolutePath + "/douxi/"
    @JvmField
    val DATA_DIR = ROOT_DIR + "data/"
    /** The one directory without the trailing "/": callers add it before the work's row id. */
    @JvmField
    val WORK_DATA_DIR = ROOT_DIR + "work"
    @JvmField
    val RESOURCE_DIR = ROOT_DIR + "resource/"
    @JvmField
    val SCRIPT_LOCAL_DIR = ROOT_DIR + "script/"
    @JvmField
    val CHANGE_PRO_DIR = ROOT_DIR + "change/"
    @JvmField
    val AUDIO_CACHE_DIR = ROOT_DIR + "audio/"
    @JvmField
    val PCM_CACHE_DIR = ROOT_DIR + "pcm/"
    @JvmField
    val AIL_CACHE_DIR = ROOT_DIR + "ail/"
    @JvmField
    val CUT_BGM_DIR = ROOT_DIR + "bgm_cut/"
    @JvmField
    val BACKGROUND_MUSIC_DIR = ROOT_DIR + "bgm/"
    @JvmField
    val REALTIME_SCENE_DIR = ROOT_DIR + "scene_realtime/"
    @JvmField
    val SCENE_FROM_PHOTO_DIR = ROOT_DIR + "scene_photo/"
    @JvmField
    val SCENE_CACHE_PHOTO_DIR = ROOT_DIR + "scene_photo_cache/"
    @JvmField
    val LONG_PIC_DIR = ROOT_DIR + "long_pic/"
    @JvmField
    val CACHE_IMAGE_DIR = ROOT_DIR + "image_cache/"
    @JvmField
    val USER_HEAD_DIR = ROOT_DIR + "head/"
    @JvmField
    val AD_DIR = ROOT_DIR + "ad/"
    /** The app logo drawn on plays and long images, and shared as the default share image. */
    @JvmField
    val LOGO_PATH = ROOT_DIR + "logo.png"
    @JvmField
    val SHARE_LOGO_PATH = ROOT_DIR + "share_logo.png"
    /** The app's QR code drawn on long images. */
    @JvmField
    val QR_PATH = ROOT_DIR + "qr.png"
}
