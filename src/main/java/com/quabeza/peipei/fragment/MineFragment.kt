/*
 * Shows the signed-in user's profile page. initData requests the user info and fills the text
 * views and the portrait, and initListener sends each row to an activity, passing a type, user id
 * or invitation code through a Bundle or Intent. The fields invitationCode and imgurl are set from
 * that response and read later by the invitation and portrait click handlers, so a click before
 * the response arrives sends empty strings. The portrait edit is a round trip: it starts with
 * request code 1301, and onActivityResult reloads the image from the path that comes back.
 */
package com.quabeza.peipei.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ChatRoomListActivity
import com.quabeza.peipei.activity.DynamicsActivity
import com.quabeza.peipei.activity.GoodFriendActivity
import com.quabeza.peipei.activity.SettingActivity
import com.quabeza.peipei.activity.UpPontoActivity
import com.quabeza.peipei.activity.VipPrivilegesActivity
import com.quabeza.peipei.activity.WalletActivity
import com.quabeza.peipei.activity.YqhyActivity
import com.quabeza.peipei.base.BaseFragment
import com.quabeza.peipei.bean.mineBean
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.utils.ContextUtil
import com.valritor.yidaoyuan.net.BaseBackObject
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {

    // Portrait path, first taken from the user-info response and later replaced by the path
    // UpPontoActivity returns; it is sent back to UpPontoActivity under "imageurl".
    var imgurl: String = ""
    var invitationCode: String = ""

    override fun initView() {}

    override fun setLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun initData() {
        HttpRequest {
            HttpObject(it.getUserInfo(), { it: BaseBackObject<mineBean>? ->
                invitationCode = it?.data?.invitationCode.toString()
                imgurl = it?.data?.portrait.toString()
                loadImage(it?.data?.portrait.toString())
                mine_text_01.text = it?.data?.nickName ?: ""
                // When the response has no signature, the text falls back to ContextUtil.getQm(),
                // so the label is never left bare.
                mine_text_02.text = "签名：" + (it?.data?.signature ?: ContextUtil.getQm())
                lv.text = "Lv " + (it?.data?.level ?: 0).toString()
                mine_text_03.text = (it?.data?.friends ?: "").toString()
                mine_text_04.text = (it?.data?.attention ?: "").toString()
                mine_text_05.text = (it?.data?.vermicelli ?: "").toString()
                // A missing expireTime counts as 0. For example, 30 shows "30天" and makes the view
                // visible, while 0 or a negative value hides it; the "1天" text is then never seen.
                val expireTime = it?.data?.expireTime ?:0
                lv_time.text = if (expireTime>0)"${it?.data?.expireTime}天" else "1天"
                lv_time.visibility = if (expireTime<=0)View.GONE else View.VISIBLE
                mine_text_06.text = (it?.data?.chatRooms ?: "").toString()
            }, { _: Throwable, _: Boolean -> })
        }
    }

    @SuppressLint("IntentReset")
    override fun initListener() {
        setup.setOnClickListener {
            startActivity(SettingActivity::class.java)
        }
        mine_honder.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("userId", ThisAppLication.userId.toInt())
            startActivity(DynamicsActivity::class.java, bundle)
        }
        // The three counter rows open the same GoodFriendActivity and differ only by the "type"
        // extra: 0, 1 or 2.
        mine_layout_01.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 0)
            startActivity(GoodFriendActivity::class.java, bundle)
        }
        mine_layout_02.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            startActivity(GoodFriendActivity::class.java, bundle)
        }
        mine_layout_03.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            startActivity(GoodFriendActivity::class.java, bundle)
        }
        mine_layout_04.setOnClickListener {
            this.startActivity(ChatRoomListActivity::class.java)
        }
        mine_layout_05.setOnClickListener {
            startActivity(
                Intent(
                    context,
                    VipPrivilegesActivity::class.java
                )
            )
        }
        mine_layout_06.setOnClickListener {
            this.startActivity(WalletActivity::class.java)
        }
        mine_layout_07.setOnClickListener {
        }
        mine_text_07.setOnClickListener {
            // context!! throws if the fragment is detached when the click is handled.
            val intent= Intent(context!!,YqhyActivity::class.java)
            intent.putExtra("code",invitationCode)
            startActivity(intent)
        }
        mine_img_01.setOnClickListener {
            val it1 = Intent()
            it1.putExtra("imageurl", imgurl)
            it1.setClass(context!!, UpPontoActivity::class.java)
            // Request code 1301 must match the check in onActivityResult, or the new portrait is
            // never reloaded.
            startActivityForResult(it1, 1301)
        }


    }

    // UpPontoActivity answers 1202 with the new relative path of the replaced portrait.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is used only when both codes match; any other request or result code, including
        // a cancel, is ignored.
        if (requestCode == 1301 && resultCode == 1202) {
            // If data is null or has no "imageurl" extra, the previous path is kept and reloaded.
            imgurl = data?.getStringExtra("imageurl") ?: imgurl
            loadImage(imgurl)
        }
    }

    // portrait is a relative path that is appended to a fixed host prefix. Status code and gender
    // key default to 0 when USER_INFO or either field is null.
    fun loadImage(portrait: String) {
        mine_img_01.setImage(
            "https://platform.example" + portrait,
            ThisAppLication.USER_INFO?.status?.code ?: 0,
            ThisAppLication.USER_INFO?.gender?.key ?: 0
        )
    }


}
