/*
 * Builds and sends a post made of text, pictures or one video, plus location and a visibility
 * level. Pictures come from the gallery or camera pickers. Each one becomes a view in imgviews
 * whose tag holds its local path, and uploadImage replaces that tag with the host-prefixed server
 * path once the upload succeeds. A chosen video is trimmed, then polled until its file is ready.
 * Its path and thumbnail reach the UI through messages to hand, which runs on the main thread. The
 * publish click checks the tags, the content and the location, then either calls publish directly
 * or starts the chain upIcon, upCover, upVideo, which ends in publish(2).
 */
package com.quabeza.peipei.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import cn.lemon.multi.adapter.MultiAdapter

import com.amap.api.location.AMapLocationClient
import com.bumptech.glide.Glide
import com.devil.library.media.enumtype.DVMediaType
import com.devil.library.media.utils.FileUtils
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dvvideo.video.VideoMediaManager
import com.quabeza.peipei.dvvideo.video.listener.OnVideoTrimListener
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.net.ProgressDialog
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.utils.GlideEngine
import com.quabeza.peipei.utils.ImageLoader
import com.quabeza.peipei.utils.LubanUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import kotlinx.android.synthetic.main.activity_publish.*

import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishActivity: BaseActivity() {
    /**
     * Visibility level sent with the post: 0, 1 or 2, set by the kj_layout radio group and
     * defaulting to 0.
     */
    var visible = 0
    /**
     * lat and lon are read once from InterceptorUtil when the activity is constructed and are not
     * reassigned in this class; the publish click refuses to send if either equals 0.0.
     */
    var lat = InterceptorUtil.latitude.toDouble()
    var lon = InterceptorUtil.longitude.toDouble()
    /**
     * One inflated item view per picture, in display order; the order also gives the index passed
     * to the picture viewer.
     */
    var imgviews = ArrayList<View>()
    /**
     * Rebuilt from the imgviews tags on every publish click and sent as the pictures list.
     */
    var datas = ArrayList<String>()
    var adapter: MultiAdapter<View>? = null
    /**
     * city and address start empty and are not assigned in this class, so publish sends them as
     * they stand.
     */
    var city: String = ""
    var address: String = ""
    /**
     * videoAddress is filled by upVideo and videoImg by upCover; both stay empty strings unless
     * the video chain has run.
     */
    var videoAddress: String = ""
    var videoImg: String = ""//视频封面
    /**
     * Set through handler message 6; a non-empty value tells the publish click that a video is
     * attached.
     */
    var videoPath: String = ""//视频地址
    var videoName: String = ""//视频名称
    private val BASIC_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    )
    // 缩略图
    var tempfilePath = Environment.getExternalStorageDirectory().path+"/"+"tempFile/" + Date().time + ".jpg"
    /**
     * Byte ceiling for the video thumbnail passed to compressByQuality: 190 * 1000 = 190000 bytes.
     */
    val COMPRESS_MAXBYTESIZE = 190 * 1000
    val PICTURE_COMPRESS_MAXBYTESIZE = 100
    /**
     * Created while the activity is constructed, which happens on the main thread, so
     * handleMessage runs there and may touch views; timers and worker threads post to it by
     * message code.
     */
    var hand : Handler = @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // Code 0 comes from timerJianji once the trimmed video file is ready.
                    showVideo(msg.obj.toString())
                }
                2 -> {
                    // Code 2 comes from timerFun and adds the file as a picture item.
                    insertView(msg.obj.toString())
                }
                6 -> {
                    // Code 6 is posted by showVideo itself, so videoPath is assigned through the
                    // main-thread queue.
                    videoPath = msg.obj.toString()
                }
                7 -> {
                    // Code 7 carries the saved thumbnail path from the worker thread in showVideo;
                    // it sets the player cover, hides video_delect, clears the publish_lin
                    // background and closes the dialog opened by showVideo.
                    val thumb = ImageView(this@PublishActivity)
                    Glide.with(this@PublishActivity).load(msg.obj.toString()).into(thumb)
                    detail_player.thumbImageView = thumb
                    video_delect.visibility = View.GONE
                    findViewById<View>(R.id.publish_lin).setBackgroundResource(0)
                    ProgressDialog.cancel()
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_publish
    }

    override fun initView() {
    }

    /**
     * Each call builds a fresh timestamped tempfilePath, so every video gets its own thumbnail
     * file, which upIcon later uploads as the cover and onDestroy deletes.
     */
    fun showVideo(path:String){
        tempfilePath = Environment.getExternalStorageDirectory().path+"/"+"tempFile/" + Date().time + ".jpg"
        detail_player.visibility = View.VISIBLE
        ProgressDialog.show(this,"正在处理...")
        var msg = Message()
        msg.what = 6
        msg.obj = path
        hand.sendMessage(msg)
        // Frame extraction and file writing run off the main thread; only a non-null result from
        // saveBitmaptoFile posts message 7, and when it is null no message 7 is sent.
        object :Thread(){
            override fun run() {
                super.run()
                var obj = com.quabeza.peipei.dvvideo.video.utils.FileUtils.saveBitmaptoFile(getVideoThumb(path),tempfilePath)
                if(obj!=null){
                    var msg = Message()
                    msg.what = 7
                    msg.obj = obj
                    hand.sendMessage(msg)
                }
            }
        }.start()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes only the file named by the latest tempfilePath value.
        com.quabeza.peipei.dvvideo.video.utils.FileUtils.deleteFile(tempfilePath)
    }

    /**
     * 剪辑视频
     */
    fun trimVideo(path: String){
        // The trimmed output goes under this root path, and its final location arrives in
        // onVideoTrimSuccess.
        var destPath = FileUtils.createRootPath(this)
        VideoMediaManager.openVideoTrimActivity(this,path,
                destPath, object : OnVideoTrimListener {
            override fun onVideoTrimSuccess(save: String?) {
                Log.d("><视频地址><",save)
                // The saved path is asserted non-null and handed to timerJianji, which waits until
                // the file is ready before showing it.
                timerJianji(save!!)
            }

            // The progress, cancel and error callbacks only write to the log.
            override fun onVideoTrimProgress(progress: Float) {
                Log.d("<---->","7")
            }

            override fun onVideoTrimCancel() {
                Log.d("<---->","6")
            }

            override fun onVideoTrimError(msg: String?) {
                Log.d("<---->","5")
            }
        })
    }
    /**
     * 延时显示
     */
    fun timerFun(path:String){
        Log.d("<----视频地址--14-->",""+path)
        // An empty path returns before any timer is created.
        if (path.isEmpty()){
            Log.d("<----视频地址--15-->",""+path)
            return
        }
        var file = File(path)
        var timer = Timer()
        // First check after 500 ms, then every 500 ms: ticks at 500, 1000, 1500 ms and so on,
        // until the check passes and the timer cancels itself.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // File.renameTo returns false when the file does not exist, so renaming the file
                // onto its own path serves as the readiness check; a false result leaves the timer
                // running for the next tick.
                if(file.renameTo(file)){
                    Log.d("<----视频地址--16-->",""+path)
                    timer.cancel()
                    var msg = Message()
                    msg.obj = path
                    msg.what = 2
                    hand.sendMessage(msg)
                }
            }
        }, (500).toLong(), 500)
    }
    /**
     * 延时显示
     */
    fun timerJianji(path:String){
        // Same polling as timerFun, but it posts code 0, so showVideo runs on the main thread for
        // the trimmed video.
        Log.d("<----视频地址-2--->",path)
        if (path.isEmpty()){
            return
        }
        var file = File(path)
        var timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if(file.renameTo(file)){
                    Log.d("<----视频地址-3--->",path)
                    timer.cancel()
                    var msg = Message()
                    msg.obj = path
                    msg.what = 0
                    hand.sendMessage(msg)
                }
            }
        }, (500).toLong(), 500)
    }

    /**
     * 上传视频
     */
    fun upIcon(path:String) {
        // First step of the video chain: it compresses the thumbnail at tempfilePath, not the
        // video path, then upCover uploads it as the cover. An empty path closes the dialog and
        // stops the chain.
        Log.d("<----视频地址---->","11")
        if (path.isEmpty()){
            ProgressDialog.cancel()
            return
        }
        LubanUtil.Yasuo(this,tempfilePath) { file ->
            Log.d(">大小<","${file?.length()}")
            // The compressed file is asserted non-null before the cover upload.
            upCover(path,file!!)
        }
    }

    private fun upCover(path:String,file: File) {
        // The cover is sent as multipart field "file" with the file name "temp.jpg".
        val fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", "temp.jpg", fileRequestBody)
        // Cancelling before showing replaces any dialog that is already open.
        ProgressDialog.cancel()
        ProgressDialog.show(this,"上传视频")
        HttpRequest {
            HttpObject(it.uploadImage(part), { json ->
                ProgressDialog.cancel()
                Log.d("<视频图片>",json?.data.toString())
                // The video upload starts only after the cover upload succeeds; on failure a toast
                // shows and the chain stops.
                videoImg = json?.data!!
                upVideo(path)
            }, { e, _ ->
                ProgressDialog.cancel()
                Toast.makeText(this@PublishActivity,e.message,Toast.LENGTH_SHORT).show()
            })
        }
    }

    //获取视频缩略图
    private fun getVideoThumb(path: String): Bitmap? {
        // Runs on showVideo's worker thread. getFrameAtTime takes microseconds, so 1000 asks for
        // the frame closest to 1 ms, and the retriever is released in finally even when
        // setDataSource throws.
        var media = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            media.setDataSource(path);
            bitmap = media.getFrameAtTime(1000,MediaMetadataRetriever.OPTION_CLOSEST)
        }catch (  e: Exception) {
            e.printStackTrace()
        }finally {
            media.release()
        }
        if (bitmap == null){
            // The fallback reads the same path; videoPath may not be set yet on this thread.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
        }
        // A non-null bitmap is compressed against COMPRESS_MAXBYTESIZE; a null one is returned
        // unchanged.
        return if (bitmap!=null){
            com.quabeza.peipei.dvvideo.video.utils.FileUtils.compressByQuality(bitmap,COMPRESS_MAXBYTESIZE.toLong(),true)
        }else{
            bitmap
        }
    }
    /**
     * 上传视频
     */
    fun upVideo(path: String) {
        var file = File(path)
        val fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The video goes up under field "file" with the file name "sp.mp4".
        val part = MultipartBody.Part.createFormData("file", "sp.mp4", fileRequestBody)
        ProgressDialog.cancel()
        ProgressDialog.show(this,"上传视频")
        HttpRequest {
            HttpObject(it.uploadvideo(part), { json ->
                ProgressDialog.cancel()
                // The server path of the video becomes the "address" field of the "video" map in
                // publish(), which sends the post as type 2, a video.
                videoAddress = json?.data!!
                Log.d("<视频>",videoAddress)
                publish(2)
            }, { e, _ ->
                ProgressDialog.cancel()
                Toast.makeText(this@PublishActivity,e.message,Toast.LENGTH_SHORT).show()
            })
        }
    }
    /**
     * 获取body lat : 纬度， lon：经度， city：城市 ， address：地址 ，content:内容,pictures:图片数组
     * video:视频 address：视频地址cover:视频封面
     */
    fun publish(type:Int){
        // The video map is always included, so posts of type 0 and 1 carry empty address and cover
        // strings.
        var params = HashMap<String,Any>()
        params.put("address",address)
        params.put("city",city)
        params.put("content",publish_text.text.toString())
        params.put("latitude",lat)
        params.put("longitude",lon)
        // The check uses imgviews, but the value sent is datas, which the publish click has just
        // rebuilt from the same views.
        if (imgviews.size>0){
            params.put("pictures",datas)
        }
        var video = HashMap<String,Any>()
        video.put("address",videoAddress)
        video.put("cover",videoImg)
        params.put("video",video)
        params.put("type",type)
        params.put("visible",visible)
        HttpRequest(this) {
            HttpObject(it.squareCreate(params), { json ->
                Toast.makeText(this@PublishActivity,json?.errorMsg.toString(),Toast.LENGTH_SHORT).show()
                // The server message is always shown. The screen closes only on success.
                if (json?.errorCode==1000){
                    finish()
                }
            }, { e, _ ->
                Toast.makeText(this@PublishActivity,e.message,Toast.LENGTH_SHORT).show()
            })
        }
    }
    override fun initData() {
        // Both the granted and denied callbacks only log, so nothing on this screen waits for the
        // result.
        PermissionsUtil.requestPermission(this,object : PermissionListener {
            override fun permissionGranted(permissions: Array<out String>) {
                Log.d("<--", "授予了权限")
            }

            override fun permissionDenied(permissions: Array<out String>) {
                Log.d("<--", "没有授予权限")
            }

        },BASIC_PERMISSIONS,true,null)
    }

    override fun initListener() {
        back_to.setOnClickListener {
            finish()
        }
        camera.setOnClickListener {
            openCamera()
        }
        tup.setOnClickListener {
            openGallery()
        }
        // Each radio id sets the kjan label and the matching visible value (kj_qb 0, kj_hg 1,
        // hg_zj 2); the group is hidden after any choice.
        kj_layout.setOnCheckedChangeListener { radioGroup, i ->
            when(i){
                R.id.kj_qb -> {
                    kjan.text = "全部可见"
                    visible = 0
                }
                R.id.kj_hg -> {
                    kjan.text = "互相关注"
                    visible = 1
                }
                R.id.hg_zj -> {
                    kjan.text = "自己可见"
                    visible = 2
                }
            }
            kj_layout.visibility = View.GONE
        }
        kjan.setOnClickListener {
            // Clicking the label toggles the radio group between shown and hidden.
            kj_layout.visibility = if (kj_layout.visibility == View.VISIBLE){
                View.GONE
            }else{
                View.VISIBLE
            }
        }
        publish_btn.setOnClickListener {
            // Clearing first keeps repeated clicks from adding the same URLs twice.
            datas.clear()
            imgviews.forEach {
                // A tag starting with "http" marks a picture whose upload finished, because uploadImage
                // replaces the local path with the server value. Any picture still holding a local
                // path stops publishing.
                if ((it.tag as String).startsWith("http")) {
                    var url = (it.tag as String).replace("https://platform.example","")
                    datas.add(url)
                } else {
                    Toast.makeText(this, "请确认所有图片是否上传成功", Toast.LENGTH_LONG).show()
                    datas.clear()
                    return@setOnClickListener
                }
            }
            var content = publish_text.text.toString()
            // A post needs at least text, a picture or a video; with all three empty only a toast
            // is shown.
            if (content.isEmpty() && imgviews.isEmpty() && videoPath.isEmpty()){
                Toast.makeText(this, "请输入内容或上传图片/视频", Toast.LENGTH_LONG).show()
            }else{
                if (lat==0.0 || lon==0.0){
                    Toast.makeText(this, "位置不能为空，请确认定位是否开启！", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                // With a video, this click starts the upload chain, which publishes as type 2.
                // Otherwise type is 1 when pictures exist, else 0.
                if (videoPath.isNotEmpty()){
                    upIcon(videoPath)
                }else{
                    publish(if (datas.size>0) 1 else 0)
                }
            }
        }
        // The adapter's items are the item views themselves; getView returns the stored view for
        // each position.
        adapter = @SuppressLint("WrongConstant")
        object : MultiAdapter<View>(this) {
            override fun setData(item: View?) {
                super.setData(item)
            }
            override fun setOnItemClick() {
                super.setOnItemClick()
            }
            override fun getView(parent: ViewGroup?, position: Int): View {
                return imgviews.get(position)
            }
        }
        imgs.setAdapter(adapter)
        // With 1, 2 or 4 pictures the grid is three quarters of the screen width (for example 1080
        // / 4 * 3 = 810 using integer division); any other count uses the full width.
        if (imgviews.size == 1 || imgviews.size == 4 || imgviews.size == 2) {
            imgs.layoutParams = LinearLayout.LayoutParams(ContextUtil.getWidth() / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT)
        } else {
            imgs.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        adapter?.addAll(imgviews)
    }

    /**
     * 打开相册
     */
    fun openGallery(type:DVMediaType = DVMediaType.VIDEO,num:Int=1){
            // With the defaults used by tup, the picker shows only videos and allows one. Results
            // typed "video/mp4" go to trimming, and any other type is inserted as a picture.
            PictureSelector.create(this)
                    .openGallery(if (type==DVMediaType.VIDEO) PictureMimeType.ofVideo() else PictureMimeType.ofImage())
                    .isWeChatStyle(true)// 是否开启微信图片选择风格
                    .imageEngine(GlideEngine.createGlideEngine() as ImageEngine?)// 外部传入图片加载引擎，必传项
                     .isWithVideoImage(false)// 视频和图片是否能同选
                    .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                    .imageSpanCount(4)// 每行显示个数 int
                    .maxSelectNum(num)// 最大图片选择数量 int
                    .maxVideoSelectNum(1) // 视频最大选择数量 ,如果没有单独设置的需要则可以不设置同用户以及最大选择数
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isCompress(true)// 是否压缩 true or false
                    .minimumCompressSize(400)// 小于400kb的图片不压缩
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            result?.forEach {
                                when(it.mimeType){
                                    "video/mp4" -> {
                                        // The androidQToPath value is preferred whenever it is not
                                        // null, and it falls back to path otherwise.
                                        trimVideo(it.androidQToPath?:it.path)
                                    }
                                    else ->{
                                        insertView(it.androidQToPath?:it.path)
                                    }
                                }
                            }
                        }

                        override fun onCancel() {
                        }

                    })
    }
    /**
     * 录像
     */
    fun openCamera(type:DVMediaType = DVMediaType.VIDEO) {
        // Records up to 15 seconds. The camera button uses the default video type, and results are
        // routed by type just as in openGallery.
        PictureSelector.create(this)
                .openCamera(if (type==DVMediaType.VIDEO) PictureMimeType.ofVideo() else PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .recordVideoSecond(15) // 录制视频秒数 int
                .loadImageEngine(GlideEngine.createGlideEngine() as ImageEngine?)// 外部传入图片加载引擎，必传项
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        result?.forEach {
                            when(it.mimeType){
                                "video/mp4" -> {
                                    trimVideo(it.androidQToPath?:it.path)
                                }
                                else ->{
                                    insertView(it.androidQToPath?:it.path)
                                }
                            }
                        }
                    }

                    override fun onCancel() {
                    }
                })
    }
    var mLocationClient : AMapLocationClient?=null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
    }
    fun insertView(path: String){
        // The tag starts as the local path, which the publish click treats as an unfinished upload
        // until uploadImage replaces it.
        var child = LayoutInflater.from(this).inflate(R.layout.layout_img_item, null)
        child.tag = path
        // The remove button drops this view from imgviews and rebuilds the grid.
        child.findViewById<ImageView>(R.id.img_clean).setOnClickListener {
            imgviews.remove(child)
            refView()
        }
        val itemImg = child.findViewById<ImageView>(R.id.item_img)
        ImageLoader.loadImg(this,path.toString(),itemImg,20)
        // Tapping opens ShowPhoneToActivity with every item's current tag and this item's
        // position.
        itemImg.setOnClickListener {
            var ulrs = ArrayList<String>()
            imgviews.forEach {
                var url = it.tag as String
                ulrs.add(url.toString())
            }
            startActivity(Intent(this,ShowPhoneToActivity::class.java).putStringArrayListExtra("urls",ulrs).putExtra("index",imgviews.indexOf(child)))
        }
        imgviews.add(child)
        refView()
        // The upload starts after the view is added, so its tag is replaced in place when the
        // server answers.
        uploadImage(path,child)
    }
    fun uploadImage(path: String, view: View) {
        // The up_ing view is shown until the upload succeeds. On failure nothing changes, so the
        // tag keeps the local path and the publish click refuses to send.
        view.findViewById<View>(R.id.up_ing).visibility = View.VISIBLE
        LubanUtil.Yasuo(this,path) { file ->
            val fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val part = MultipartBody.Part.createFormData("file", "temp.jpg", fileRequestBody)
            HttpRequest {
                HttpObject(it.uploadImage(part), { json ->
                    view.findViewById<View>(R.id.up_ing).visibility = View.GONE
                    // The server gives a relative path; with the picture host it marks the
                    // upload as done for publish_btn, which strips the host again.
                    view.tag = "https://platform.example" + json?.data
                },
                { _, _ ->
                })
            }
        }

    }
    fun refView(){
        // Clears the adapter and the container and reapplies the same width rule as initListener.
        // It then re-adds every view in imgviews, so it runs after each add and each removal.
        adapter?.clear()
        imgs.removeAllViews()
        imgs.clear()
        if (imgviews.size == 1 || imgviews.size == 4 || imgviews.size == 2) {
            imgs.layoutParams = LinearLayout.LayoutParams(ContextUtil.getWidth() / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT)
        } else {
            imgs.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        adapter?.addAll(imgviews)
    }
}
