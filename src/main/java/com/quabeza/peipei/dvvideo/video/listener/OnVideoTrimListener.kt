package com.quabeza.peipei.dvvideo.video.listener

/**
 * Outcome of a video trim started by VideoMediaManager.openVideoTrimActivity.
 */
interface OnVideoTrimListener {
    /** save is the path of the trimmed video. */
    fun onVideoTrimSuccess(save: String?)

    /** progress runs from 0 to 1. */
    fun onVideoTrimProgress(progress: Float)

    fun onVideoTrimCancel()

    fun onVideoTrimError(msg: String?)
}
