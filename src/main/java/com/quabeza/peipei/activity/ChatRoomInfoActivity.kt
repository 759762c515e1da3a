/*
 * Gathers the details of a new chat room for a member list passed in through the intent bundle. It
 * uploads a chosen cover image and submits the room together with a one-shot device location.
 * initData starts the location request, whose listener fills lat and lon. initView shows the
 * members in a grid, and initListener wires the cover picker, name dialog, announcement field and
 * create button. A picked image comes back through onActivityResult to onPicked and
 * updateTeamIcon, which upload it and store the returned path in imageurl.
 */
package com.quabeza.peipei.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.DressingByScreeningBean
import com.quabeza.peipei.dialog.CameraDialog
import com.quabeza.peipei.dialog.EditDialog2
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import com.quabeza.peipei.utils.LubanUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.common.ui.dialog.DialogMaker

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ChatRoomInfoActivity : BaseActivity() {
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null
    var mLocationClient: AMapLocationClient? = null
    /**
     * Both stay 0.0 until the location callback fires, so tapping create before a fix sends 0.0
     * coordinates.
     */
    var lon = 0.0
    var lat = 0.0
    /**
     * Server path returned by the upload. Empty means no cover yet, which keeps create disabled
     * and is also checked again on click.
     */
    var imageurl = ""
    val datas = ArrayList<DressingByScreeningBean>()
    override fun setContentView(): Int {
        return R.layout.activity_chart_room_info
    }

    override fun initData() {
        mLocationClient = AMapLocationClient(applicationContext)
        val mLocationOption = AMapLocationClientOption()
        // Asks the client for a single location result rather than continuous updates.
        mLocationOption.isOnceLocation = true
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.stopLocation()
        mLocationClient?.setLocationListener { amap ->
            lat = amap.latitude
            lon = amap.longitude
        }
        mLocationClient?.startLocation()
    }

    override fun initView() {
        val bundle = intent.getBundleExtra("bundle")
        // If the bundle or its "objs" entry is missing, this cast of null to a non-null list
        // throws, so the caller must always pass the member list.
        val objs = bundle?.getSerializable("objs") as ArrayList<DressingByScreeningBean>
        datas.addAll(objs)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // Five member cells per row.
        recyclerView?.layoutManager = GridLayoutManager(this, 5)
        // Each cell builds the avatar URL by prefixing the base address to the member's portrait
        // path and shows the nickname.
        adapter = BaseRecylerAdapter<DressingByScreeningBean>(this, R.layout.item_tx, datas, { holder, data, position ->
            ImageLoader.loadImgR(this, "https://api.example" + data.portrait, holder.getView<ImageView>(R.id.img))
            holder.setText(R.id.name, data.nickName.toString() + "")
        })
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            finish()
        }
        // 188 is the request code handled in onActivityResult
        findViewById<RelativeLayout>(R.id.fm).setOnClickListener {
            CameraDialog(this, 1, 188)
        }
        findViewById<RelativeLayout>(R.id.mc).setOnClickListener {
            // The dialog starts with the current name; on confirm the new text is written back and
            // the create state is recomputed.
            EditDialog2(this, "聊天室名称", findViewById<TextView>(R.id.mc_text).text.toString(), "请输入聊天室名称") {
                findViewById<TextView>(R.id.mc_text)!!.text = it
                updateCreateState()
            }
        }
        val gg = findViewById<EditText>(R.id.gg)
        // Rechecks after every edit, so clearing the announcement disables create again.
        gg.addTextChangedListener {
            updateCreateState()
        }
        findViewById<Button>(R.id.create).setOnClickListener {
            if (imageurl.isEmpty()) {
                Toast.makeText(this, "请上传封面", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            HttpRequest(this) {
                val hashMap = HashMap<String, Any>()
                val stringBuffer = StringBuffer("")
                // Prefixes every id with a comma and then drops the first character. For example,
                // ids 3 and 7 give ",3,7" and then "3,7". With an empty member list, substring(1)
                // throws, so at least one member is required.
                for (dressingByScreeningBean in datas) {
                    stringBuffer.append(",")
                    stringBuffer.append(dressingByScreeningBean.id)
                }
                hashMap["memberIds"] = stringBuffer.substring(1).toString() + ""
                hashMap["name"] = findViewById<TextView>(R.id.mc_text)!!.text.toString()
                hashMap["msg"] = "来嗨皮"
                hashMap["magree"] = 0
                hashMap["announcement"] = findViewById<EditText>(R.id.gg)!!.text.toString()
                hashMap["cover"] = imageurl
                hashMap["joinModel"] = 0
                hashMap["longitude"] = lon
                hashMap["latitude"] = lat
                // On success the activity closes. Nothing extra is done in onError.
                HttpObject(it.createchatRoom(hashMap), {
                    Toast.makeText(this, "创建聊天室成功", Toast.LENGTH_LONG).show()
                    finish()
                }, onError = { _, _ -> })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or camera leaves the current cover unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            188 -> {
                onPicked(data!!)
            }
        }
    }

    private fun onPicked(data: Intent?) {
        if (data == null) {
            return
        }
        val pickedList = PictureSelector.obtainMultipleResult(data)
        // Only the first selected item is used as the cover.
        if (pickedList != null && pickedList.isNotEmpty()) {
            val picked: LocalMedia = pickedList[0]
            // Uses realPath when present and otherwise androidQToPath; with neither nothing is
            // uploaded.
            val pickedPath: String? = picked.realPath ?: picked.androidQToPath
            updateTeamIcon(pickedPath.orEmpty())
        }
    }

    private fun updateTeamIcon(path: String) {
        if (path.isNullOrEmpty()) {
            return
        }
        // The file handed to the callback is sent as the multipart field "file" with the name
        // temp.jpg.
        LubanUtil.Yasuo(this, path) { file ->
            var body: MultipartBody.Part = MultipartBody.Part.createFormData("file", "temp.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), file))
            // The progress dialog is dismissed in both onSuccess and onError, so it also closes
            // when the upload does not succeed.
            DialogMaker.showProgressDialog(this, getString(R.string.empty), true)
            HttpRequest {
                // On success the returned path becomes imageurl, the preview is loaded from base
                // address plus path, and the button state is rechecked now that a cover exists.
                HttpObject(it.uploadImage(body), onSuccess = {
                    imageurl = it!!.data!!
                    ImageLoader.loadImgR(this, "https://api.example" + imageurl, findViewById<ImageView>(R.id.fm_img))
                    updateCreateState()
                    DialogMaker.dismissProgressDialog()
                }, onError = { _, _ ->
                    DialogMaker.dismissProgressDialog()
                })
            }
        }
    }

    /**
     * Called after the name, announcement or cover changes, so the button always reflects the
     * latest inputs.
     */
    fun updateCreateState() {
        // Create is enabled only when cover, room name and announcement are all non-empty.
        findViewById<Button>(R.id.create).isEnabled = imageurl.isNotEmpty() && findViewById<TextView>(R.id.mc_text).text.toString().isNotEmpty() && findViewById<EditText>(R.id.gg).text.toString().isNotEmpty()
    }
}
