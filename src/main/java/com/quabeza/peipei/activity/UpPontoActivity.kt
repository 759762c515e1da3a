/*
 * Lets the user pick a portrait photo from the camera or a gallery selector, previews it in
 * head_layout, then compresses it, uploads it and saves the returned path. The picked local path
 * is kept in bdpath, and imageurl holds a server-relative path, first from the launching intent
 * and later from the upload response. replacing is set once in initView from whether that intent
 * extra was present, and it decides the save route. One route sends an account update and returns
 * the new path to the caller with result 1202. The other sends a portrait update and opens
 * HomeActivity. Both routes push the avatar and status code to the NIM user profile.
 */
package com.quabeza.peipei.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.devil.library.media.MediaSelectorManager
import com.devil.library.media.common.ImageLoader
import com.devil.library.media.enumtype.DVMediaType
import com.devil.library.media.listener.OnSelectMediaListener
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.CameraOrVodeDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.net.ProgressDialog
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.utils.LubanUtil
import com.quabeza.peipei.view.HeadPortraitLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import kotlinx.android.synthetic.main.activity_up_ponto.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UpPontoActivity : BaseActivity() {
    /**
     * Server-relative image path; a fixed host prefix is prepended wherever it is shown or synced.
     */
    var imageurl:String=""
    /**
     * True only when the activity was opened with a non-empty image path; uploadPortrait uses it
     * to choose the save route.
     */
    var replacing:Boolean=false;
    /**
     * Local path of the last picked image; while it is empty, submit does nothing.
     */
    var bdpath:String=""
    override fun setContentView(): Int {
        return R.layout.activity_up_ponto
    }

    override fun initData() {

    }

    override fun initView() {
        // A missing extra becomes an empty string, so replacing ends up false and no preview is
        // loaded.
        imageurl=intent.getStringExtra("imageurl")?:""
        replacing=!imageurl.isNullOrEmpty()
        if(replacing){
            // The status code and gender key fall back to 0 when they are absent.
            head_layout.setImage("https://platform.example"+imageurl,ThisAppLication.USER_INFO?.status?.code?:0,ThisAppLication.USER_INFO.gender?.key?:0)
        }
        // Registers a Glide-backed loader on the selector singleton so its list can draw
        // thumbnails; this runs in initView, before any click can open the selector.
        MediaSelectorManager.getInstance().initImageLoader(object : ImageLoader {
            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                Glide.with(context!!).load(path)
                        .into(imageView!!)
            }
        })
    }

    override fun initListener() {
        head_layout.setOnClickListener {
            // The dialog callback passes 0 for the camera; any other value opens the gallery
            // selector.
            CameraOrVodeDialog(this@UpPontoActivity) { t: Int ->
                when (t) {
                    0 -> {
                        openXj()
                    }
                    else -> {
                        openSp()
                    }
                }
            }
        }
        submit.setOnClickListener {
            // Submits whatever bdpath holds at click time, so a click before any pick is dropped
            // in uploadPortrait.
            uploadPortrait(bdpath)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves bdpath and the preview unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                onPicked(data!!)
            }
        }
    }

    private fun onPicked(data: Intent?) {
        if (data == null) {
            return
        }
        val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
        if (selectList == null || selectList.isEmpty()) {
            return
        }
        // Only the first selected item is used.
        val media = selectList[0]
        // realPath is preferred; androidQToPath is used only when realPath is null, and the same
        // choice is stored in bdpath.
        head_layout.setImage(media.realPath?:media.androidQToPath.toString(),ThisAppLication.USER_INFO?.status?.code?:0,ThisAppLication.USER_INFO.gender?.key?:0)
        bdpath=media.realPath?:media.androidQToPath.toString()
    }
    private fun uploadPortrait(path: String?) {
        // A null or empty path returns before compression, the progress dialog or any request.
        if (path.isNullOrEmpty()) {
            return
        }
            // The image is compressed first; the callback receives the compressed file, which is
            // sent as the multipart field "file" with the fixed filename temp.jpg.
            LubanUtil.Yasuo(this,path,{ file ->
                val requestFile =RequestBody.create (MediaType.parse ("multipart/form-data"),
                        file)
                val part =MultipartBody.Part.createFormData ("file","temp.jpg",requestFile)
                ProgressDialog.show(this,"上传中。。")
                HttpRequest({
                    // On success the response data becomes the new imageurl, and the progress
                    // dialog closes before the second request starts.
                    HttpObject(it.uploadImage(part),{
                        imageurl=it!!.data!!
                        ProgressDialog.cancel()
                        // Replacing: sync the IM profile, then update the account with the
                        // "portrait" key. Otherwise: call updatePortrait, then sync and go to the
                        // home screen.
                        if (replacing){
                            yunxtx()
                            var map=HashMap<String,Any>()
                            map["portrait"] = imageurl
                            update(map)
                        }
                        else{
                            HttpRequest({
                                HttpObject(it.updatePortrait(imageurl),{
                                            yunxtx()
                                            startActivity(HomeActivity::class.java)
                                            finish()
                                },{ t, e ->
                                    Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show()
                                })
                            })
                        }

                    },{t,b->
                        ProgressDialog.cancel()
                        // On upload failure the dialog is closed and bdpath is kept, so the user
                        // can submit again.
                        Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show()
                    })
                })
            })

    }
    fun yunxtx(){ //同步头像和状态码到云信用户资料
        var map = HashMap<UserInfoFieldEnum, Any>()
        // Reads the current imageurl, so this must run after the upload response has set it.
        map[UserInfoFieldEnum.AVATAR] = "https://platform.example"+imageurl
        map[UserInfoFieldEnum.EXTEND] = "${ThisAppLication.USER_INFO?.status?.code}"
        // No completion callback is attached here, so the outcome of the profile update does not
        // affect the screen flow.
        NIMClient.getService(UserService::class.java).updateUserInfo(map)
    }
    /**
     * Sends the field map to updateAccount; on success it writes imageurl back into the launching
     * intent and returns that intent with result code 1202, so the caller can read the new path.
     */
    fun update(map: HashMap<String, Any>){
        HttpRequest(this,{
            HttpObject(it.updateAccount(map),{
                intent.putExtra("imageurl",imageurl)
                setResult(1202,intent)
                finish()
            },{t, e ->
                Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show()
            })
        })
    }
    /**
     * Opens the gallery selector for a single cropped photo with preview; its listener receives a
     * list of local paths.
     */
    fun openSp(){
        var config =MediaSelectorManager.getDefaultListConfigBuilder()
                .multiSelect(false)                          // 是否多选
                .minNum(1)                                  // 多选时允许选择的最小数
                .needCrop(true)                            // true裁剪，false不裁剪
                .checkIconResource(R.mipmap.icon_dv_checked)       // 图片选中的icon
                .unCheckIconResource(R.mipmap.icon_dv_unchecked)   // 图片未选中的icon
                .statusBarColor(Color.parseColor("#EEEEEE"))                 // 状态栏颜色
                .listSpanCount(3)                           // 列表，每行个数
                .statusBarLightMode(true)                    // 状态栏亮色模式
                .mediaType(DVMediaType.PHOTO)                // 类型：图片
                .rigntTitleText("所有图片")                   // 右侧标题文字
                .rightTitleTextColor(Color.BLACK)          // 右侧文字颜色
                .rightTitleVisibility(View.VISIBLE)        // 显示右侧标题
                .title("资源选择")                            // 标题文字
                .titleTextColor(Color.BLACK)               // 标题文字颜色
                .titleBgColor(Color.parseColor("#EEEEEE"))       // 标题背景颜色
                .sureBtnText("确定")                          // 确定文字
                .sureBtnTextColor(Color.WHITE)              // 确定文字颜色
                .sureBtnBgResource(R.drawable.shape_btn_default)        // 确定按钮背景
                .hasPreview(true)                          // 是否有预览
                .quickLoadVideoThumb(true)                   // 快速加载视频缩略图
                .build()

        MediaSelectorManager.openSelectMediaWithConfig(this, config, OnSelectMediaListener {
            if (it != null) {
                for (item in it) {
                    // Each returned path overwrites bdpath and the preview, so if several arrive,
                    // the last one wins.
                    bdpath=item
                    head_layout.setImage(bdpath.toString(),ThisAppLication.USER_INFO?.status?.code?:0,ThisAppLication.USER_INFO.gender?.key?:0)
                }
            }
        })
    }
    /**
     * Captures a photo from the camera with a 1:1 crop at 200 by 200; the result is handled the
     * same way as in openSp.
     */
    fun openXj(){
        var config = MediaSelectorManager.getDefaultCameraConfigBuilder()
                .needCrop(true)                            // true裁剪，false不裁剪
                .cropSize(1, 1, 200, 200)     // 裁剪比例
                .mediaType(DVMediaType.PHOTO)              // 图片
                .maxDuration(15)                            // 录制视频最大时长
                .flashLightEnable(false)                     // 是否开启闪光
                .build()
        MediaSelectorManager.openCameraWithConfig(this, config, OnSelectMediaListener {
            if (it != null) {
                for (item in it) {
                    bdpath=item
                    head_layout.setImage(bdpath.toString(),ThisAppLication.USER_INFO?.status?.code?:0,ThisAppLication.USER_INFO.gender?.key?:0)
                }
            }
        })
    }
}
