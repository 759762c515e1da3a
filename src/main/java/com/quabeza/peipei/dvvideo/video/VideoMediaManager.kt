package com.quabeza.peipei.dvvideo.video

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.quabeza.peipei.dvvideo.video.listener.OnVideoTrimListener

import java.io.File

/**
 * There is no video editing engine here: "trimming" copies the
 * source video unchanged into destDir, on a worker thread, and reports on the main thread
 * onVideoTrimProgress(1f) then onVideoTrimSuccess(copy path), or onVideoTrimError if the copy
 * fails. No trim screen is shown.
 */
object VideoMediaManager {

    fun openVideoTrimActivity(activity: Activity, srcPath: String, destDir: String, listener: OnVideoTrimListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val src = File(srcPath)
                val dest = File(destDir, "trim_${System.currentTimeMillis()}_${src.name}")
                dest.parentFile?.mkdirs()
                src.copyTo(dest, overwrite = true)
                main.post {
                    listener.onVideoTrimProgress(1f)
                    listener.onVideoTrimSuccess(dest.absolutePath)
                }
            } catch (e: Exception) {
                main.post { listener.onVideoTrimError(e.message ?: e.toString()) }
            }
        }.start()
    }
}
