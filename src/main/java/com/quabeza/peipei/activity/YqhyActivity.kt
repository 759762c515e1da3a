/*
 * Runs the invite-friends screen. initData fires three independent requests that fill in the
 * invite code and its picture, the today and total invite counts, and the list of invited users.
 * The list rows go into datas, which the adapter built in initView reads, so the list callback
 * only appends to that shared list and asks for a redraw. The invite button opens a dialog whose
 * buttons call share with a WeChat scene, and the copy button copies the code text.
 */
package com.quabeza.peipei.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.BtnBean
import com.quabeza.peipei.bean.yqrslbBean
import com.quabeza.peipei.dialog.DumDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.utils.ContextUtil
import com.quabeza.peipei.utils.ImageLoader
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_yqhy.*

import java.io.ByteArrayOutputStream

/**
 * 邀请好友
 */
class YqhyActivity : BaseActivity() {
    /**
     * Rows are only ever appended by the inviter list callback and never cleared.
     */
    val datas: ArrayList<yqrslbBean> = ArrayList()
    /**
     * Null until initView runs, and the list callback uses a safe call on it, so a reply that
     * arrives first fills datas without a redraw.
     */
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    override fun setContentView(): Int = R.layout.activity_yqhy
    override fun initData() {
        HttpRequest { service ->
            HttpObject(service.invitationcode(ThisAppLication.userId), { result ->
                ImageLoader.loadImg(this@YqhyActivity, "https://platform.example" + result?.data?.picture, qrcode)
                // If the reply or its code is null, toString gives the text "null", and the copy
                // button would copy that text.
                code.setText(result?.data?.code.toString())
            }, { _: Throwable, _: Boolean -> })
        }
        HttpRequest { service ->
            HttpObject(service.inviter(), { result ->
                today.setText(result?.data?.toDay.toString() + "人")
                // A missing count shows as "null人", because the suffix is added after toString.
                toll.setText(result?.data?.total.toString() + "人")
            }, { _: Throwable, _: Boolean -> })
        }
        HttpRequest { service ->
            HttpArray(service.inviterList(), {result ->
                if (result !=null){
                    result.data?.let {
                        datas.addAll(it)
                        // The list gets a fixed height of 30 dp per row in this reply, so 4 rows
                        // give dip2px(120f).
                        rv.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ContextUtil.dip2px(this@YqhyActivity, it.size.toFloat()*30))
                        adapter?.notifyDataSetChanged()
                    }
                }
            }, { _: Throwable, _: Boolean -> })
        }

    }

    override fun initView() {
        rv.layoutManager = LinearLayoutManager(this@YqhyActivity, LinearLayoutManager.VERTICAL, false)
        // Every field goes through toString, so a null field shows as "null".
        adapter = BaseRecylerAdapter(this@YqhyActivity, R.layout.item_yqhylb, datas) { holder: BaseRecyclerViewHolder, item: yqrslbBean, position: Int ->
            holder.setText(R.id.phone, item.mobile.toString())
            holder.setText(R.id.time, item.joinTime.toString())
            holder.setText(R.id.context, item.summary.toString())
        }
        rv.adapter = adapter
    }

    override fun initListener() {
        back_to.setOnClickListener { finish() }
        yq.setOnClickListener {
            val btns = arrayListOf<BtnBean>(BtnBean("微信朋友圈", View.OnClickListener {
                share(SendMessageToWX.Req.WXSceneTimeline)
            }), BtnBean("微信好友", View.OnClickListener {
                share(SendMessageToWX.Req.WXSceneSession)
            }), BtnBean("微信收藏", View.OnClickListener {
                share(SendMessageToWX.Req.WXSceneFavorite)

            }))
            // Each button passes its own scene: timeline, session chat or favourites.
            DumDialog(this@YqhyActivity, "分享到", btns)
        }
        fz.setOnClickListener {
            //获取剪贴板管理器：
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("Label", code.text.toString())
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            Toast.makeText(this@YqhyActivity, "复制成功", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Shares a snapshot of fx_view as an image to the given WeChat scene.
     */
    fun share(scene:Int){
        val appid = "WECHAT_APP_ID_PLACEHOLDER"
        // The API is created and the app registered on every share, before sendReq.
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, appid, true)
        api.registerApp(appid)
        val thumb: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_app_ic)
        // fx_view is captured at its current laid-out size, which createViewBitmap needs.
        val bitmap = createViewBitmap(fx_view)
        val imageObj = WXImageObject(bitmap)

        val msg = WXMediaMessage()
        msg.mediaObject = imageObj
        //设置缩略图

        val thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true)
        thumb.recycle()
        val output = ByteArrayOutputStream()
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        msg.thumbData = output.toByteArray()

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString() //transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }
    fun createBitmap(str: String):Bitmap?{
        //生成二维码
        val multiFormatWriter = MultiFormatWriter()
        try {
            // Width and height are both 128 dp converted to pixels, and any exception from
            // encoding falls through to return null.
            val matrix: BitMatrix = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE, ContextUtil.dip2px(this@YqhyActivity, 128F), ContextUtil.dip2px(this@YqhyActivity, 128F))
            val encoder = BarcodeEncoder()
            return encoder.createBitmap(matrix)
        } catch (e: Exception) {
            // 生成失败时返回 null
        }
        return null
    }

    fun createViewBitmap(v: View): Bitmap {
        // The size is the view's current width and height, and Bitmap.createBitmap throws for a
        // zero size, so this fails if the view has not been laid out yet.
        val bitmap: Bitmap = Bitmap.createBitmap(v.width, v.height,
                Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */
        v.draw(c)
        return bitmap
    }
}
