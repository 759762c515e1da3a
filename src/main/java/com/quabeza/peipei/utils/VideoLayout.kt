/*
 * Wraps a VideoView in a RelativeLayout that inflates its own layout, wires playback, buffering
 * and tap listeners, and offers several setters that attach a video path together with an image
 * loaded into fm. Every constructor runs initVideo, which finds the child views, registers
 * listeners and adds the inflated view. A setVideoPath overload must be called afterwards before
 * playback can start. Tapping the video shows kzq, and a Timer posts to mhandler three seconds
 * later, which hides it again. The selected state of bfan is set when playback starts and cleared
 * on pause or completion.
 */
package com.quabeza.peipei.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quabeza.peipei.R
import com.quabeza.peipei.net.ProgressDialog
import com.netease.yunxin.base.thread.ThreadUtils

import java.io.File
import java.util.Timer
import java.util.TimerTask

@SuppressLint("HandlerLeak")
class VideoLayout : RelativeLayout {
    /**
     * These views are assigned in initVideo by findViewById, which yields null for an id absent
     * from the layout, so the code reaches them through safe calls.
     */
    private var videoView: VideoView? = null
    private var path: String? = null
    private var fm: ImageView? = null
    internal var kzq: RelativeLayout? = null
    private var bfan: ImageButton? = null
    private var qpan: ImageButton? = null
    private var bfq: RelativeLayout? = null
    private var bf: ImageView? = null
    private var progressBar1: ProgressBar? = null

    /**
     * Hides the control bar when a message arrives.
     */
    @SuppressLint("HandlerLeak")
    var mhandler: Handler = object : Handler() {
        // The message content is ignored, so any message hides kzq. The Handler was built with the
        // constructing thread's looper, so the hide runs there rather than on the Timer thread
        // that sends it.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (kzq != null) {
                kzq!!.visibility = View.GONE
            }

        }
    }

    constructor(context: Context) : super(context) {
        initVideo()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initVideo()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initVideo()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initVideo() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_video, null)
        // Inflating with a null root drops the layout root's own params, so MATCH_PARENT is set
        // here before addView.
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        videoView = view.findViewById(R.id.videoView)
        fm = view.findViewById(R.id.fmFM)
        bf = view.findViewById(R.id.bf)
        kzq = view.findViewById(R.id.kzq)
        bfan = view.findViewById(R.id.bfan)
        qpan = view.findViewById(R.id.qpan)
        bfq = view.findViewById(R.id.bfq)
        progressBar1 = view.findViewById(R.id.progressBar1)
        videoView?.setOnPreparedListener {
            Log.d("<><><>", "视频准备好")
        }
        videoView?.setOnCompletionListener {
            Log.d("<><><>", "播放结束")
            bfan?.isSelected = false
        }
        videoView?.setOnErrorListener { mp, what, extra ->
            Log.d("<><><>", "$what  $extra")
            // Returning true marks the error as handled, so VideoView shows no default error
            // dialog and the completion listener is not called.
            true
        }
        videoView?.setOnInfoListener { mp, what, extra ->
            Log.d("<><><>", "$what  $extra")
            // Each branch returns false, reporting the info event as not handled, and only toggles
            // progressBar1.
            when (what) {
                // The spinner stays up until buffering ends or the first frame renders.
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    progressBar1?.visibility = View.VISIBLE
                    false
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END,
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ->
                {
                    progressBar1?.visibility = View.GONE
                    false
                }
                else -> false
            }
        }
        // The spinner is shown only on the first press while fm is visible. bf is then hidden, so
        // this path cannot repeat until the view is rebuilt.
        bf?.setOnClickListener {
            if (fm != null && fm?.visibility == View.VISIBLE) {
                fm?.visibility = View.GONE
                progressBar1?.visibility = View.VISIBLE
            }
            bf?.visibility = View.GONE
            bfan?.isSelected = true
            videoView?.start()
        }
        videoView?.setOnClickListener {
            // This acts only while kzq is gone, so taps within the three-second window schedule no
            // extra timers. Each accepted tap starts a new Timer thread.
            if (kzq != null && kzq!!.visibility == View.GONE) {
                kzq!!.visibility = View.VISIBLE
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        mhandler.sendMessage(Message())
                        // One run only: cancelling ends the timer's thread.
                        timer.cancel()
                    }
                }, (1000 * 3).toLong())
            }
        }
        bfan?.setOnClickListener {
            // Pauses if playing and starts otherwise, keeping bfan's selected flag equal to the
            // state it just requested.
            if (videoView?.isPlaying == true) {
                videoView?.pause()
                bfan?.isSelected = false
            } else {
                videoView?.start()
                bfan?.isSelected = true
            }
        }
        addView(view)
        //监听视图树结构
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                Log.d("<><><2>", "${measuredWidth}  ${measuredHeight}")
                //移除当前监听
                if(viewTreeObserver.isAlive){
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }


    fun setVideoPath(path: String,img: String) {
        this.path = path
        videoView?.setVideoPath(path)
        fm?.visibility = View.VISIBLE
        ImageLoader.loadImg(context,img, fm)
    }

    /**
     * Each call replaces qpan's click listener. The callback receives bfq, asserted non-null, and
     * qpan's current selected flag, which this class reads but never sets.
     */
    fun setVideoPath(path: String,img: String,onFullScreen: (view: View, fullScreen: Boolean)-> Unit) {
        this.path = path
        videoView?.setVideoPath(path)
        fm?.visibility = View.VISIBLE
        ImageLoader.loadImg(context,img, fm)
        qpan?.setOnClickListener {
            Log.d("<全屏>", "0")
            onFullScreen(bfq!!,qpan?.isSelected == true)
        }
    }

    fun setVideoPath(path: String,cover: Bitmap) {
        this.path = path
        videoView?.setVideoPath(path)
        fm?.visibility = View.VISIBLE
        // fm is asserted non-null here, so a layout lacking that id throws instead of skipping the
        // image.
        Glide.with(context).load(cover).into(fm!!)
    }

    fun setVideoPathAndShow(path: String,filePath: File) {
        this.path = path
        // The whole setup is posted to the UI thread, so this can be called from a worker thread.
        ThreadUtils.runOnUiThread {
            ProgressDialog.cancel()
            videoView?.setVideoPath(path)
            fm?.visibility = View.VISIBLE
            // Both Glide caches are skipped, so the image is re-read from filePath on each call,
            // and a file rewritten at the same path shows its new content.
            Glide.with(context)
                .load(filePath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(fm!!)
        }
    }

    /**
     * This sets only the source and leaves fm's visibility and image as they were.
     */
    fun setVideoPath(path: String) {
        this.path = path
        videoView?.setVideoPath(path)
    }

    /**
     * Returns the superclass result unchanged after logging it.
     */
    override fun getGlobalVisibleRect(r: Rect?, globalOffset: Point?): Boolean {
        var c = super.getGlobalVisibleRect(r, globalOffset)
        Log.d("<><><>", "$c ")
        return c
    }

    /**
     * Returns false when no videoView was found, rather than throwing.
     */
    fun isPlaying(): Boolean{
        if (videoView != null){
            return videoView!!.isPlaying
        }
        return  false
    }

    /**
     * Has no effect when videoView is null. Otherwise VideoView stops playback and releases its
     * player, so a new path must be set before it can play again.
     */
    fun stopPlayback(){
        if(videoView != null){
            videoView!!.stopPlayback()
        }
    }

}
