/*
 * Lets the user pick, preview, upload and submit up to nine images, either to update account
 * pictures or, when a type extra is present, to file a report with them. Each image is a view in
 * imgviews, and its tag holds its state: a local path while uploading, the full server URL once
 * uploadImage succeeds, and "-1" for the add tile, which addImgV keeps as the last entry.
 * insertView and the delete button both remove the tile, change the list, re-add the tile and then
 * refresh the grid adapter, which hands back the stored views themselves. update and jubao refuse
 * to send until every photo tag starts with http, then post the paths without the server prefix
 * and finish with result code 1201.
 */
package com.quabeza.peipei.activity

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.CameraOrVodeDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.utils.GlideEngine
import com.quabeza.peipei.utils.ImageLoader
import com.quabeza.peipei.utils.LubanUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ExhibitionUpdateActivity : BaseActivity() {
    /**
     * Rebuilt by each submit method as the prefix-stripped paths of uploaded images; update also
     * returns it to the caller in the list extra.
     */
    var datas = ArrayList<String>()
    /**
     * Grid contents in display order: the photo views, followed by the add tile while there are
     * fewer than nine entries; the adapter reads this list directly.
     */
    var imgviews = ArrayList<View>()
    var adapter: BaseAdapter? = null
    /**
     * The single add tile, created lazily by addImgV and reused; removeImgV recognises it by its
     * "-1" tag.
     */
    var image: ImageView? = null
    var reportType: String? = null
    /**
     * Images handed in by the caller, inserted with upload set to false.
     */
    var extra: ArrayList<String>? = null
    var addview: View? = null

    override fun initData() {

    }


    override fun setContentView(): Int {
        return R.layout.activity_exhibition_update
    }

    override fun initView() {
        reportType = intent.getStringExtra("type");
        // A non-empty type switches to report mode: the normal submit button is hidden and the
        // report layout, whose jubao button calls jubao, is shown.
        if (!reportType.isNullOrEmpty()) {
            findViewById<TextView>(R.id.hiht).setText("上传举报凭证图片，以供审核。")
            findViewById<Button>(R.id.submit).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.jubao_layout).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.title_text).setText("举报")
        }
        // The tile goes in first, and each insertView below removes it and re-appends it after the
        // new photo, so it stays last. adapter is still null here, so these inserts skip
        // notifyDataSetChanged.
        addImgV()
        extra = intent.getStringArrayListExtra("list")
        extra?.forEach {
            insertView(it, false)
        }

        // The grid is as tall as ContextUtil.getWidth() and sits 74dp below the top.
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ContextUtil.getWidth()
        )
        params.topMargin = ContextUtil.dip2px(this, 74f)
        findViewById<GridView>(R.id.gv).setLayoutParams(params)
        adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                Log.d("<----->", imgviews.size.toString())
                return imgviews.size
            }

            override fun getItem(position: Int): Any {
                return imgviews[position].tag
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            // Returns the stored view and ignores convertView, so each image keeps its own tag,
            // upload indicator and failure marker.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                return imgviews[position]
            }
        }
        findViewById<GridView>(R.id.gv).setAdapter(adapter)
    }

    override fun initListener() {

        findViewById<TextView>(R.id.hiht).setOnClickListener {
        }
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
        // The normal submit sends only the pictures list, which update adds to the empty map.
        findViewById<Button>(R.id.submit).setOnClickListener {
            val map = HashMap<String, Any>()
            update(map)
        }
        findViewById<Button>(R.id.jubao).setOnClickListener {
            val map = HashMap<String, Any>()
            // Report mode needs the object and rowId extras and a non-null reportType; all three
            // go into the request along with the pictures.
            map.put("object", intent.getStringExtra("object")!!)
            map.put("type", reportType!!)
            map.put("rowId", intent.getStringExtra("rowId")!!)
            jubao(map)
        }

        findViewById<Button>(R.id.quxiao).setOnClickListener {
            finish()
        }
    }

    fun update1(map: HashMap<String, Any>) {
        datas.clear()
        imgviews.forEach {
            // Every entry except the add tile must already carry a URL tag; one still holding a
            // local path (uploading or failed) aborts the whole submit with a toast.
            if ("-1" != it.tag as String) {
                if (!(it.tag as String).startsWith("http")) {
                    Toast.makeText(this, "请确认图片是否上传完成", Toast.LENGTH_LONG).show()
                    return
                }
                val url = it.tag as String
                if (url.startsWith("http")) {
                    // Strips the server prefix so only the relative path is sent; a tag of prefix
                    // + "/a.jpg" becomes "/a.jpg".
                    datas.add(url.replace("https://server.example", ""))
                }
            }
        }
        if (datas.size < 1) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show()
            return
        }

        map.put("pictures", datas)
        HttpRequest(this, {
            HttpObject(it.updateInfo(map), {
                intent.putStringArrayListExtra("list", datas)
                // Hands the relative paths back through the same intent under result code 1201.
                setResult(1201, intent)
                finish()
            }, { t: Throwable, tf: Boolean ->
                Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show()
            })
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Request code 188 results are read through PictureSelector, preferring realPath and
            // falling back to androidQToPath; each file is inserted and uploaded.
            188 -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                selectList.forEach {
                    insertView((if (it.realPath == null) it.androidQToPath else it.realPath).toString(), true)
                }
            }
        }
    }

    /**
     * Uses the same validation as update1 but posts to updateAccount; on success it returns the
     * relative paths in the list extra with result code 1201.
     */
    fun update(map: HashMap<String, Any>) {
        datas.clear()
        imgviews.forEach {
            if ("-1" != it.tag as String) {
                if (!(it.tag as String).startsWith("http")) {
                    Toast.makeText(this, "请确认图片是否上传完成", Toast.LENGTH_LONG).show()
                    return
                }
                val url = it.tag as String
                if (url.startsWith("http")) {
                    datas.add(url.replace("https://server.example", ""))
                }
            }
        }
        if (datas.size < 1) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show()
            return
        }

        map.put("pictures", datas)
        HttpRequest(this, {
            HttpObject(it.updateAccount(map), {
                intent.putStringArrayListExtra("list", datas)
                setResult(1201, intent)
                finish()
            }, { t: Throwable, tf: Boolean ->
                Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show()
            })
        })
    }

    /**
     * Validates like update, sends the report through systemreport, and on success finishes with
     * result 1201 without adding the list extra.
     */
    fun jubao(map: HashMap<String, Any>) {
        datas.clear()
        imgviews.forEach {
            if ("-1" != it.tag as String) {
                if (!(it.tag as String).startsWith("http")) {
                    Toast.makeText(this, "请确认图片是否上传完成", Toast.LENGTH_LONG).show()
                    return
                }
                val url = it.tag as String
                if (url.startsWith("http")) {
                    datas.add(url.replace("https://server.example", ""))
                }
            }
        }
        if (datas.size < 1) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show()
            return
        }

        map.put("pictures", datas)
        HttpRequest(this, {
            HttpObject(it.systemreport(map), {
                Toast.makeText(this, "举报成功", Toast.LENGTH_LONG).show()
                setResult(1201, intent)
                finish()
            }, { t: Throwable, tf: Boolean ->
                Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show()
            })
        })
    }

    /**
     * Adds a photo view for path just before the add tile. The tag starts as path and is replaced
     * by a URL only after uploadImage succeeds.
     */
    fun insertView(path: String, upload: Boolean = true) {
        removeImgV()
        val imgview = LayoutInflater.from(this).inflate(R.layout.layout_img_item, null)
        // The height is a third of ContextUtil.getWidth() minus 10dp; for example, with 1080 and
        // 10dp equal to 30px, each item is 330px tall.
        imgview.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ContextUtil.getWidth() / 3f - ContextUtil.dip2px(this, 10f)).toInt()
            )
        )
        imgview.setTag(path)
        // Deleting re-runs the tile sequence, so the tile reappears once the list drops below
        // nine. An upload still in flight for this view finishes and sets the tag of a view that
        // is no longer in imgviews.
        imgview.findViewById<ImageView>(R.id.img_clean).setOnClickListener {
            removeImgV()
            imgviews.remove(imgview)
            addImgV()
            adapter?.notifyDataSetChanged()
        }
        val itemImg = imgview.findViewById<ImageView>(R.id.item_img);
        ImageLoader.loadImg(this, path, itemImg, 20)
        itemImg.setOnClickListener {
            val list = ArrayList<String>()
            // The viewer gets every photo tag. Because the add tile is always last, indexOf on
            // imgviews equals this view's position in list.
            imgviews.forEach {
                if ("-1" != it.tag) {
                    list.add(it.tag as String)
                }
            }
            val intent = Intent(this, ShowPhoneToActivity::class.java)
            intent.putStringArrayListExtra("urls", list)
            intent.putExtra("index", imgviews.indexOf(imgview))
            startActivity(intent)
        }

        imgviews.add(imgview)
        addImgV()
        adapter?.notifyDataSetChanged()
        // Only freshly picked files are uploaded; upload is false for images that came with the
        // intent.
        if (upload)
            uploadImage(path, imgview)

    }

    /**
     * Re-adds the tile only while there are fewer than nine entries, so at nine photos the tile
     * disappears and no more images can be picked. For example, with 8 photos plus the tile,
     * tapping it opens the gallery with 9 - 8 = 1 slot.
     */
    fun addImgV() {
        if (image == null) {
            image = ImageView(this)
            image!!.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (ContextUtil.getWidth() / 3f - ContextUtil.dip2px(this, 10f)).toInt()
                )
            )
            image!!.setImageResource(R.drawable.ic_upload_btn)
            image!!.setTag("-1")
            image!!.setPadding(
                ContextUtil.dip2px(this, 10f),
                ContextUtil.dip2px(this, 10f),
                ContextUtil.dip2px(this, 10f),
                ContextUtil.dip2px(this, 10f)
            )
            image!!.setOnClickListener {
                // The dialog callback passes 0 for the camera; any other value opens the gallery.
                CameraOrVodeDialog(this) {
                    if (it == 0) {
                        openCamera()
                    } else {
                        // imgviews holds the add tile too, so one less than its size is the photo count.
                        openGallery(9 - (imgviews.size - 1))
                    }
                }
            }
        }
        if (imgviews.size < 9) {
            imgviews.add(image!!)
        }
    }

    /**
     * Removes the tile only when it is the last entry; with nine photos the last tag is a path, so
     * nothing is removed.
     */
    fun removeImgV() {
        if (imgviews.size > 0) {
            if ("-1" == imgviews[imgviews.size - 1].tag as String)
                imgviews.remove(image!!)
        }
    }

    /**
     * Shows the up_ing indicator, compresses through LubanUtil.Yasuo, then posts the result as
     * multipart part "file" with the file name temp.jpg.
     */
    fun uploadImage(path: String, view: View) {
        view.findViewById<View>(R.id.up_ing).setVisibility(View.VISIBLE)
        LubanUtil.Yasuo(this, path, {
            val filePart = MultipartBody.Part.createFormData(
                "file",
                "temp.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), it)
            )
            HttpRequest({
                HttpObject(it.uploadImage(filePart), {
                    view.findViewById<View>(R.id.up_ing).setVisibility(View.GONE)
                    // On success the tag becomes the full URL, which is what the submit methods
                    // check for.
                    view.setTag("https://server.example" + it?.data)
                }, { t: Throwable, tf: Boolean ->
                    view.findViewById<View>(R.id.up_ing).setVisibility(View.GONE)
                    // On failure the tag keeps the local path and scsb is shown, so submission
                    // stays blocked until this view is deleted.
                    view.findViewById<View>(R.id.scsb).setVisibility(View.VISIBLE)
                })
            })
        })
    }

    /**
     * num caps the selection at the free slots; each chosen image is inserted and uploaded, using
     * androidQToPath when present and path otherwise.
     */
    fun openGallery(num: Int = 1) { //打开相册
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .isWeChatStyle(true)//是否使用微信图片选择风格
            .isWithVideoImage(false)//视频和图片支持同选
            .isMaxSelectEnabledMask(true)//选择数到了时，是否开启蒙层效果
            .imageSpanCount(4)// 每行显示个数 int
            .imageEngine(GlideEngine.createGlideEngine())//图片加载引擎
            .maxSelectNum(num)// 最大图片选择数量 int
            .maxVideoSelectNum(1)
            .isCamera(false)//是否显示拍照按钮 true or false
            .isCompress(true)//是否压缩 true or false
            .minimumCompressSize(800)// 小于多少kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.forEach {
                        insertView(if (it.androidQToPath == null) it.path else it.androidQToPath, true)
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Takes a photo with the same result handling as openGallery; no slot check happens here,
     * because the tile that leads here is hidden once nine photos exist.
     */
    fun openCamera() { //打开相机
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())//图片加载引擎
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.forEach {
                        insertView(if (it.androidQToPath == null) it.path else it.androidQToPath, true)
                    }
                }

                override fun onCancel() {

                }
            })
    }
}
