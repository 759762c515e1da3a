/*
 * Shows one square post with its author header, labels, text, pictures or video, like and comment
 * counters, and its comment thread. It lets the user like the post, comment, reply, delete
 * comments and open a private chat. initData reads the post id from the intent bundle and fetches
 * the post. It then fills the header and media, wires the like and avatar buttons, and finally
 * calls getPinlun, which clears the thread and adds one row per comment through insertView. The
 * fields commentMode and plid carry state from a tap on a comment row (showInput) to the send
 * button set up in initListener, which posts either a comment or a reply and then reloads the
 * thread.
 */
package com.quabeza.peipei.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.bean.BtnBean
import com.quabeza.peipei.bean.DynamicBean
import com.quabeza.peipei.bean.PinglunBean
import com.quabeza.peipei.dialog.DumDialog
import com.quabeza.peipei.im.session.SessionHelper
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.prompt.ChatPromptViewManager
import com.quabeza.peipei.prompt.Location
import com.quabeza.peipei.prompt.PromptViewHelper
import com.quabeza.peipei.service.ThisAppLication
import com.quabeza.peipei.utils.ImageLoader
import com.quabeza.peipei.utils.MyMultiAdapter
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.TextLabelView

import kotlinx.android.synthetic.main.activity_pinglun.*

class PinglunActivity : BaseActivity() {

    // Null until the post request in initData succeeds. Its isLike, likeNum and commentNum are
    // changed locally after successful requests, so the counters update without fetching the post
    // again.
    var dynamicBean: DynamicBean? = null

    override fun setContentView(): Int {
        return R.layout.activity_pinglun
    }

    // Post id read from the bundle's "userId" key. It fetches both the post and its comments, and
    // is converted to Int when a new comment is posted.
    var cid: String? = null
    // Id of the comment being replied to. insertView's tap handlers set it, and the send button
    // reads it only while commentMode is false.
    var plid: Int = 0
    // Post author's nickname, kept so that addlyt can show it on reply entries.
    var nick = ""
    // True means the send button posts a comment on the post; false means it posts a reply to
    // plid. showInput sets it to false, and a successful send sets it back to true.
    var commentMode = true
    override fun initData() {

        // If the bundle or its id is missing, initData returns before any request and the screen
        // stays unfilled.
        val bundle = intent.getBundleExtra("bundle")
        if (bundle == null) {

            return
        }
        cid = bundle.getString("userId")
        if (cid == null) {

            return
        }
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // One params object shared by every label added to age_layout.
        layoutParams.leftMargin = 10
        HttpRequest {
            // The whole post header is built in this success callback. The failure callback does
            // nothing, so a failed load leaves the views empty.
            it.squareinfo(cid!!).HttpObject({
                dynamicBean = it?.data
                // The relative portrait path gets the host prefix. Status code and gender key fall
                // back to 0 when absent.
                nick_icon.setImage("https://platform.example" + dynamicBean?.portrait, dynamicBean?.status?.code
                                ?: 0,
                        dynamicBean?.gender?.key ?: 0)
                nick_name.text = dynamicBean?.nickName.toString()
                nick = dynamicBean?.nickName.toString()
                // Distance is formatted to one decimal, so 3.14159 shows as "3.1 km · " followed
                // by the push time.
                signature.text = "${String.format("%.1f", dynamicBean?.distance)} km · ${dynamicBean?.pushTime}"
                // Labels are removed first so that a repeated load does not stack duplicates.
                age_layout?.removeAllViews()

                // The first label is a gender sign plus age: key 1 with age 24 gives "♂24", and
                // any other key gives "♀24". Whether the key equals 1 is also passed to every
                // label.
                age_layout?.addView(TextLabelView(this,
                        ((if (dynamicBean?.gender!!.key == 1) "♂" else "♀")) + dynamicBean?.age, R.drawable.chat_item_age_bg, dynamicBean?.gender!!.key == 1, layoutParams))
                // The status label is added only for a nonzero status code. The level label is
                // added only above 0, so level 3 shows "LV3".
                if (dynamicBean?.status!!.code != 0)
                    age_layout?.addView(TextLabelView(this, dynamicBean?.status!!.remake.toString(), R.drawable.dynamics_gd_bg, dynamicBean?.gender!!.key == 1, layoutParams))
                if (dynamicBean?.level!! > 0)
                    age_layout?.addView(TextLabelView(this, "LV" + (dynamicBean?.level), R.drawable.dynamics_vip_bg, dynamicBean?.gender!!.key == 1, layoutParams))

                content.text = if (dynamicBean?.content.isNullOrEmpty()) "" else dynamicBean?.content.toString()

                imgs?.removeAllViews()
                // Each picture path gets the host prefix. A new adapter is attached on every load,
                // and it is refilled only when pictures is not null.
                val ls = ArrayList<String>()
                dynamicBean?.pictures?.forEach {
                    ls.add("https://platform.example" + it)
                }
                val multiAdapter = MyMultiAdapter(this, ls)
                imgs?.adapter = multiAdapter
                if (dynamicBean?.pictures != null) {
                    multiAdapter.clear()
                    multiAdapter.addAll(ls)
                }
                // The player appears only for type 2 posts that have a video. The address and
                // cover are used as they are when they start with "http"; otherwise the host is
                // prefixed.
                if (dynamicBean?.type == 2 && dynamicBean?.video != null) {
                    detail_player?.visibility = View.VISIBLE
                    detail_player?.setUp((if (dynamicBean?.video?.address!!.startsWith("http")) "" else "https://platform.example")
                            + dynamicBean?.video?.address, true, "")
                    //增加封面
                    val img = ImageView(this)
                    img.scaleType = ImageView.ScaleType.CENTER_CROP
                    img.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // The ImageView is registered as the thumbnail before ImageLoader fills it, so
                    // the cover appears inside the player.
                    detail_player?.setThumbImageView(img)

                    detail_player?.backButton?.visibility = View.GONE

                    ImageLoader.loadImg(this, (if (dynamicBean?.video?.cover!!.startsWith("http")) "" else "https://platform.example") + dynamicBean?.video?.cover,
                            img)

                    //设置全屏按键功能
                    detail_player?.fullscreenButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            detail_player?.startWindowFullscreen(this@PinglunActivity, false, true)

                        }

                    })
                }
                dianzan.text = dynamicBean?.likeNum.toString()
                pinglun.text = dynamicBean?.commentNum.toString()
                // Both dianzan and guanzhu reflect isLike, and every later update sets both so
                // they stay in step.
                dianzan?.isSelected = dynamicBean?.isLike!!
                guanzhu.isSelected = dynamicBean?.isLike!!
                // guanzhu and dianzan send the same request with the negated isLike. Only on
                // success is isLike flipped and likeNum moved by one, so 10 while unliked becomes
                // 11 and liked.
                guanzhu.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        HttpRequest(this@PinglunActivity) {
                            it.square(dynamicBean?.id.toString(), !dynamicBean!!.isLike).HttpObject({
                                dynamicBean!!.isLike = !dynamicBean!!.isLike
                                dynamicBean!!.likeNum = if (dynamicBean!!.isLike) dynamicBean!!.likeNum + 1 else dynamicBean!!.likeNum - 1
                                dianzan.text = dynamicBean!!.likeNum.toString()
                                dianzan?.isSelected = dynamicBean!!.isLike
                                guanzhu?.isSelected = dynamicBean!!.isLike
                            }, { _, _ -> })
                        }
                    }
                })
                dianzan.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        HttpRequest(this@PinglunActivity) {
                            it.square(dynamicBean?.id.toString(), !dynamicBean!!.isLike).HttpObject({
                                dynamicBean!!.isLike = !dynamicBean!!.isLike
                                dynamicBean!!.likeNum = if (dynamicBean!!.isLike) dynamicBean!!.likeNum + 1 else dynamicBean!!.likeNum - 1
                                dianzan.text = dynamicBean!!.likeNum.toString()
                                dianzan?.isSelected = dynamicBean!!.isLike
                                guanzhu?.isSelected = dynamicBean!!.isLike
                            }, { _, _ -> })
                        }
                    }
                })
                // An avatar tap turns the author's accountId into a numeric id through queryId and
                // opens DynamicsActivity with it under "userId".
                nick_icon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        HttpRequest(this@PinglunActivity) {
                            it.queryId(dynamicBean!!.accountId).HttpObject({
                                val bundle = Bundle()
                                bundle.putInt("userId", it?.data!!)
                                startActivity(DynamicsActivity::class.java, bundle)
                            }, { _, _ -> })
                        }
                    }
                })

                // Comments are requested only after the post has loaded, so the row handlers that
                // touch dynamicBean find it set.
                getPinlun()
            }, { _, _ -> })
        }
    }

    fun getPinlun() {
        HttpRequest {
            it.squarecomments(cid.toString()).HttpArray({
                // Rows are cleared before insertion, so a reload after posting or deleting
                // replaces the thread rather than appending. A null data list leaves the thread
                // empty.
                pinglunliebiao.removeAllViews()
                val data = it?.data ?: arrayListOf()
                data.forEach {
                    insertView(it)
                }
            }, { _, _ -> })
        }
    }

    override fun onStop() {
        super.onStop()
    }

    // Builds a plain three-line entry in pinglunliebiao: name, time, then message. The name line
    // shows the commenter's nickname for type 0 and the post author's nick for any other type.
    fun addlyt(bean: PinglunBean) {
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = 15
        val textView = TextView(this)
        textView.setTextColor(Color.parseColor("#ff757575"))
        textView.textSize = 14f
        textView.text = "${if (bean.type!!.type == 0) bean.nickName else nick}"
        textView.layoutParams = layoutParams
        pinglunliebiao.addView(textView)

        val hf = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        hf.topMargin = 5
        val sjtextView = TextView(this)
        sjtextView.setTextColor(Color.parseColor("#ffbdbdbd"))
        sjtextView.textSize = 9f
        sjtextView.text = "${bean.commentTime}"
        sjtextView.layoutParams = hf
        pinglunliebiao.addView(sjtextView)

        val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = 15
        val textView2 = TextView(this)
        textView2.setTextColor(Color.parseColor("#de000000"))
        textView2.textSize = 14f
        // For type 0 the line is msg, a colon and the content. For other types, two spaces and the
        // reply name come after msg, before the colon.
        textView2.text = "${bean.type?.msg}${if (bean.type!!.type == 0) "" else "  " + bean.reply}:${bean.content}"

        textView2.layoutParams = lp
        pinglunliebiao.addView(textView2)
    }

    override fun initListener() {
        back_to.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Keeps the send button enabled only while the box holds text.
        pinglun_edit.addTextChangedListener {
            pinglun_btn.isEnabled = it.isNotEmpty()
        }
        pinglun_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is sent until a post id has been read.
                if (cid != null) {
                    HttpRequest(this@PinglunActivity) {
                        (if (commentMode) {
                            // When commentMode is true the text posts as a new comment on cid, which must
                            // parse as an Int or toInt throws; otherwise it posts as a reply to
                            // the comment whose id is in plid.
                            it.squareComment(cid.toString().toInt(), pinglun_edit.text.toString())
                        } else {
                            it.squarereply(plid, pinglun_edit.text.toString())
                        }).HttpObject({
                            // On success the thread reloads, comment mode and its hint are
                            // restored, and commentNum rises by one for comments and replies
                            // alike. Then the box is cleared.
                            getPinlun()
                            commentMode = true
                            pinglun_edit.hint = "评论"
                            dynamicBean?.commentNum = dynamicBean?.commentNum!! + 1
                            pinglun.text = dynamicBean?.commentNum.toString()
                            pinglun_edit.setText("")
                        }, { _, _ -> })
                    }
                }
            }
        })
        siliao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The private chat opens only after the post has loaded, and it uses the author's
                // accountId.
                dynamicBean?.let {
                    SessionHelper.startP2PSession(this@PinglunActivity, it.accountId)
                }
            }
        })
    }

    // Inflates item_pinglun for one comment and fills the avatar, name, time and content. The hf
    // and nm reply-target views are shown only for type 1.
    fun insertView(bean: PinglunBean) {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.item_pinglun, null)

        val if_head = view.findViewById<HeadPortraitLayout>(R.id.if_head)
        if_head?.setImage("https://platform.example" + bean.portrait)
        val nn = view.findViewById<TextView>(R.id.nn)
        nn?.text = bean.nickName.toString()
        val sj = view.findViewById<TextView>(R.id.sj)
        sj?.text = bean.commentTime.toString()
        if (bean.type?.type == 1) {
            view.findViewById<TextView>(R.id.hf)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.nm)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.nm)?.text = bean.reply.toString()

        }
        view.findViewById<TextView>(R.id.nr)?.text = bean.content.toString()
        // The prompt menu is attached only when the viewer's id, as a string, equals cid, or when
        // the viewer wrote the comment. A null USER_INFO turns the left side into the text "null".
        if (cid == "${ThisAppLication.USER_INFO?.id}" || bean.accountId == ThisAppLication.USER_INFO?.accountId) {
            val cms = arrayOf("删除评论")
            val helper = PromptViewHelper(this@PinglunActivity)
            val manager = ChatPromptViewManager(this@PinglunActivity, cms, Location.TOP_CENTER)
            helper.setOnItemClickListener(object : PromptViewHelper.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Any position other than 2 opens a confirmation dialog whose button deletes
                    // through scpl. Position 2 copies the content to the clipboard.
                    if (position != 2) {
                        DumDialog(this@PinglunActivity, "确定要删除此评论吗？", arrayListOf(BtnBean("确定", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                HttpRequest {
                                    it.scpl(bean.id).HttpObject({
                                        getPinlun()
                                        // After a deletion the thread reloads and commentNum drops
                                        // by one.
                                        dynamicBean?.commentNum = dynamicBean?.commentNum!! - 1
                                        pinglun.text = dynamicBean?.commentNum.toString()
                                        pinglun_edit.setText("")
                                    }, { _, _ -> })
                                }
                            }
                        })))
                    } else {
                        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val mClipData = ClipData.newPlainText("Label", bean.content.toString())
                        cmb.setPrimaryClip(mClipData)
                        Toast.makeText(this@PinglunActivity, "复制成功", Toast.LENGTH_LONG).show()
                    }
                }
            })
            helper.setPromptViewManager(manager)
            helper.addPrompt(view)
        }
        // Tapping the content sets plid to this comment's id and enters reply mode with the
        // commenter's name in the hint.
        view.findViewById<TextView>(R.id.nr)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                plid = bean.id
                showInput("回复：${bean.nickName}")
            }
        })
        // Tapping the reply-target name also replies to this comment's id, but the hint shows the
        // reply target's name.
        view.findViewById<TextView>(R.id.nm)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                plid = bean.id
                showInput("回复：${bean.reply}")
            }
        })
        pinglunliebiao.addView(view)

    }

    // Clears any draft, switches to reply mode and shows the given hint, then focuses the box and
    // opens the keyboard. Reply mode lasts until a send succeeds.
    fun showInput(str: String) {
        commentMode = false
        pinglun_edit.setText("")
        pinglun_edit.hint = str
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            pinglun_edit.requestFocus()
            imm.showSoftInput(pinglun_edit, 0)
        }
    }

    override fun initView() {
    }
}
