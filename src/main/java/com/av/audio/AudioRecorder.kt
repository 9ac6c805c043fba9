/*
 * Records mono 16-bit PCM at 44100 Hz from the microphone on a background thread. Each buffer read
 * is written both to a native MP3 encoder and to a WAV file named after the MP3 path. startRecord
 * builds the AudioRecord and encoder, starts capture and spawns the worker thread. stopRecord
 * clears the volatile flag and joins that thread, which then stops and releases the recorder,
 * closes the file and encoder, and writes the WAV header. Callers reach the single shared instance
 * through get().
 */
package com.av.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.av.record.NativeEncodeMp3
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile

/**
 * MP3 recorder.
 */
class AudioRecorder private constructor() {
    private var mSysAudioRecord: AudioRecord? = null
    private var mAudioData: ShortArray? = null
    private val mSampleRate = 44100
    private val mChannelConfig = AudioFormat.CHANNEL_IN_MONO
    private val mAudioFormat = AudioFormat.ENCODING_PCM_16BIT

    // Mp3 format.
    private var mMp3Encoder: NativeEncodeMp3? = null

    // Wav format.
    private var mWavFileName = ""
    private var mFileStream: FileStream? = null

    /**
     * Written by the caller's thread in stopRecord and read by the worker loop, so it must be
     * volatile for the loop to see the change.
     */
    @Volatile
    private var mIsRecording = false
    private var mThread: Thread? = null

    /**
     * Create the relative resource.
     */
    private fun createSysAudioRecord(resultFileName: String) {
        // Resources are built only when no recorder exists. The sample buffer holds as many shorts
        // as getMinBufferSize reports bytes.
        if (mSysAudioRecord == null) {
            // Create the audio recorder.
            val minBufferSize =
                AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat)
            if (mAudioData == null) mAudioData = ShortArray(minBufferSize)
            mSysAudioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                mSampleRate,
                mChannelConfig,
                mAudioFormat,
                minBufferSize
            )
            // Create the Mp3 encoder.
            mMp3Encoder = NativeEncodeMp3()
            // Input and output sample rates are both 44100 with one channel; the encoder writes to
            // the given MP3 path.
            mMp3Encoder?.prepareMp3Encoder(
                mSampleRate, 1,
                mSampleRate, 128, 5,
                resultFileName
            )
        }
    }

    fun startRecord(resFileName: String): Int {
        // Refuses to start while recording, or while the previous worker has not yet released and
        // cleared the recorder.
        if (mIsRecording || mSysAudioRecord != null) return -1
        mIsRecording = true
        // "/x/rec.mp3" becomes "/x/rec.wav", since only the text before the first ".mp3" is kept.
        mWavFileName = resFileName.split(".mp3")[0] + ".wav"
        createSysAudioRecord(resFileName)
        mSysAudioRecord?.startRecording()
        mFileStream = FileStream()
        mThread = Thread {
            mFileStream!!.openFile(mWavFileName)
            // Thread.interrupted() also clears the interrupt flag, so an interrupt ends the loop
            // once.
            while (mIsRecording && !Thread.interrupted()) {
                val audioLen = mSysAudioRecord?.read(mAudioData!!, 0, mAudioData!!.size)
                if (mAudioData != null && audioLen != null) {
                    mFileStream!!.writeData(mAudioData!!, audioLen)
                }
                Log.d(TAG, "record audio size " + mAudioData!!.size)
                mMp3Encoder?.encodePcmData(mAudioData, audioLen!!)
            }
            // Clearing the field lets the next startRecord pass its guard.
            if (mSysAudioRecord != null) {
                mSysAudioRecord?.stop()
                mSysAudioRecord?.release()
                mSysAudioRecord = null
            }
            mFileStream?.closeFile()
            mMp3Encoder?.closeMp3Encoder()
            // The header is written after the file is closed so the length read covers all audio
            // data.
            writeHeader()
        }
        mThread?.start()
        return -1
    }

    fun stopRecord() {
        mIsRecording = false
        // Blocks the caller until the worker has finished cleanup and the header, so the files are
        // complete when this returns.
        mThread?.join()
    }

    private fun writeHeader() {
        var header: ByteArray?
        try {
            val wavFile = RandomAccessFile(mWavFileName, "rw")
            // The header bytes overwrite the start of the file and are built from the file's total
            // length.
            wavFile.seek(0)
            header = WavHeader(mSampleRate, mChannelConfig, wavFile.length(), mAudioFormat).toBytes()
            wavFile.write(header!!)
            wavFile.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "MyAudioRecorder"
        private var sAudioRecorder: AudioRecorder? = null
        private fun setSAudioRecorder(audioRecorder: AudioRecorder) {
            sAudioRecorder = audioRecorder
        }

        // Lazily creates the shared recorder.
        private val currentAudioRecorder: AudioRecorder?
            get() {
                if (sAudioRecorder == null) {
                    sAudioRecorder = AudioRecorder()
                }
                return sAudioRecorder
            }

        /**
         * The constructor is private, so this lazily created shared instance is the only way to
         * obtain a recorder.
         */
        fun get(): AudioRecorder {
            return currentAudioRecorder!!
        }
    }
}
