package com.quabeza.peipei.core

import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.interfaces.LoopListener
import com.quabeza.peipei.net.ProgressDialog
import com.quabeza.peipei.utils.Address
import com.quabeza.peipei.utils.LubanUtil
import com.quabeza.peipei.view.FlowLayout
import com.quabeza.peipei.view.HeadPortraitLayout
import com.quabeza.peipei.view.LoopView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

/** Shared helpers and views: picture compression, list adapter, place text, avatar, flow layout, wheel. */
class ViewsTest : AppTest() {
    private val screen by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun picture(name: String, side: Int) = File(app.cacheDir, name).also { f ->
        val img = BufferedImage(side, side, BufferedImage.TYPE_INT_RGB)
        val rnd = Random(side.toLong())
        for (x in 0 until side) for (y in 0 until side) img.setRGB(x, y, rnd.nextInt())
        ImageIO.write(img, "png", f)
    }

    // J182: a picture of 200 KB or more is compressed, a smaller one passes as it is; a failure closes the
    // loading dialog
    @Test
    fun compressBeforeUpload() {
        val big = picture("big.png", 600)
        val small = picture("small.png", 40)
        val out = HashMap<String, File?>()
        LubanUtil.Yasuo(app, big.path) { out["big"] = it }
        LubanUtil.Yasuo(app, small.path) { out["small"] = it }
        assertTrue(settle { out.size == 2 })
        assertEquals(small, out["small"])
        assertTrue(out["big"]!!.length() in 1 until big.length())

        ProgressDialog.show(screen, "上传中")
        val loading = ShadowDialog.getLatestDialog()
        var called = false
        LubanUtil.Yasuo(app, File(app.cacheDir, "missing.jpg").path) { called = true }
        assertTrue(settle { !loading.isShowing })
        assertFalse(called)
    }

    private fun texts(v: View): String = if (v is TextView) v.text.toString() else (0 until (v as ViewGroup).childCount).joinToString("") { texts(v.getChildAt(it)) }

    // J183: an empty list shows the placeholder; rows follow, then the end marker while it is on
    @Test
    fun listEmptyStateAndEndMarker() {
        val data = arrayListOf<String>()
        val adapter = BaseRecylerAdapter(screen, android.R.layout.simple_list_item_1, data) { h, t, _ -> (h.itemView as TextView).text = t }
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter }
        screen.setContentView(list)
        fun rows() = (0 until list.childCount).map { texts(list.getChildAt(it)) }
        assertTrue(settle { rows() == listOf("暂无数据") })
        data += listOf("甲", "乙")
        adapter.showFooter()
        adapter.notifyDataSetChanged()
        assertTrue(settle { rows() == listOf("甲", "乙", "已经全部加载完毕") })
        adapter.hideFooter()
        adapter.notifyDataSetChanged()
        assertTrue(settle { rows() == listOf("甲", "乙") })
    }

    // J184: distance and place text
    @Test
    fun distanceAndPlaceText() {
        assertEquals(listOf("附近", "0.50km", "3.46km"), listOf(0.49f, 0.5f, 3.456f).map { Address.getJuli(it) })
        assertEquals(listOf("湖北省武汉市洪山区", "浙江省桐庐县", "广东省深圳市", "海南省", "北京"),
            listOf("湖北省武汉市洪山区珞喻路1号", "浙江省桐庐县城南街道", "广东省深圳市南山", "海南省三亚", "北京").map { Address.getDizhi(it) })
    }

    // J185: the avatar shows the one badge of its status
    @Test
    fun avatarBadge() {
        val head = HeadPortraitLayout(screen)
        fun badges() = listOf(R.id.hy, R.id.nans, R.id.nvs, R.id.pt).filter { head.findViewById<View>(it).visibility == View.VISIBLE }
        val expected = mapOf(1 to R.id.hy, 2 to R.id.nans, 3 to R.id.nvs, 0 to R.id.pt)
        for ((status, badge) in expected) {
            head.setImage("https://img.example/a.png", status, 1)
            assertEquals(listOf(badge), badges())
        }
    }

    // FlowLayout: children wrap into rows and the height is that of the rows, also with no height limit;
    // a single row measures the width it uses
    @Test
    fun flowLayoutWraps() {
        val flow = FlowLayout(screen)
        repeat(3) { flow.addView(View(screen), ViewGroup.MarginLayoutParams(120, 40)) }
        flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(300 to 80, flow.measuredWidth to flow.measuredHeight)
        flow.layout(0, 0, 300, 80)
        assertEquals(listOf(Rect(0, 0, 120, 40), Rect(120, 0, 240, 40), Rect(0, 40, 120, 80)),
            (0 until 3).map { flow.getChildAt(it).let { c -> Rect(c.left, c.top, c.right, c.bottom) } })

        flow.removeViewAt(2)
        flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST))
        assertEquals(240 to 40, flow.measuredWidth to flow.measuredHeight)
    }

    /** Drags the wheel up by that many rows, slowly (no fling), and lets go. */
    private fun drag(wheel: LoopView, rows: Float) {
        val dy = rows * wheel.lineSpacingMultiplier * wheel.textHeight
        var t = 0L
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 400f - dy / 2,
                MotionEvent.ACTION_MOVE to 400f - dy, MotionEvent.ACTION_UP to 400f - dy)) {
            wheel.onTouchEvent(MotionEvent.obtain(0, t, action, 10f, y, 0))
            t += 500
        }
    }

    // LoopView: a drag that stops between rows snaps to the nearest item, which only a set listener is told
    @Test
    fun loopViewSnapsAndNotifies() {
        fun wheel() = LoopView(screen, null).apply { setArrayList(ArrayList((0..9).map { "第${it}项" })) }
        val told = arrayListOf<Int>()
        val a = wheel().apply { loopListener = LoopListener { told += it } }
        drag(a, 2.3f)
        assertTrue(settle { told.isNotEmpty() })
        assertEquals(listOf(2), told)
        assertEquals("第2项", a.currentItemValue)
        assertEquals((2 * a.lineSpacingMultiplier * a.textHeight).toInt(), a.totalScrollY)

        val b = wheel()
        drag(b, 1.7f)
        assertTrue(settle { b.totalScrollY == (2 * b.lineSpacingMultiplier * b.textHeight).toInt() })
        settle(300) { false }
        assertEquals("第2项", b.currentItemValue)
    }
}
