package com.quabeza.peipei.settings

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.BlackListActivity
import com.quabeza.peipei.activity.PbActivity
import com.quabeza.peipei.activity.YinsizhezhiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** YinsizhezhiActivity (privacy), PbActivity (hide lists) and BlackListActivity. */
class PrivacyTest : SettingsBase() {
    /** A fresh user with this nickname; returns the id. */
    private fun person(name: String): Int {
        login()
        me().addProperty("nickName", name)
        return me().get("id").asInt
    }

    private fun rows(a: Activity, list: Int): Map<String, View> {
        layout(a.window.decorView)
        val rv = a.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.associateBy { texts(it).firstOrNull { t -> t.startsWith("P") } ?: "" } - ""
    }

    // J126, J127, J128: the switches show the stored settings; each toggle stores only its own value
    @Test
    fun privacySwitches() {
        login()
        me().addProperty("conceal", true)
        val y = start<YinsizhezhiActivity>()
        val hidden = y.findViewById<Switch>(R.id.to_next01)
        val storage = y.findViewById<Switch>(R.id.to_next04)
        assertTrue(settle { hidden.isChecked })
        assertFalse(storage.isChecked)
        hidden.performClick()
        assertTrue(settle { !me().get("conceal").asBoolean })
        storage.performClick()
        assertTrue(settle { me().get("storage")?.asBoolean == true })
        assertFalse(me().get("conceal").asBoolean)
    }

    // J129, J130, J131: 不让TA看 (type 1) and 不看TA (type 0) list their people; removing one drops it on the server
    @Test
    fun hideLists() {
        val hideFrom = person("PHideFrom")
        val skipped = person("PSkipped")
        login()
        val id = me().get("id").asInt
        server.unlookMe.getOrPut(id) { HashSet() }.add(hideFrom)
        server.unlook.getOrPut(id) { HashSet() }.add(skipped)
        val y = start<YinsizhezhiActivity>()

        y.tap(R.id.brtk)
        val pb = start<PbActivity>(next(y))
        assertEquals("不让TA看", pb.findViewById<TextView>(R.id.title_text).text.toString())
        assertTrue(settle { rows(pb, R.id.rv).keys == setOf("PHideFrom") })
        rows(pb, R.id.rv)["PHideFrom"]!!.findViewById<View>(R.id.yc).performClick()
        assertTrue(settle { toast() == "移除成功" })
        assertTrue(server.unlookMe[id]!!.isEmpty())
        assertTrue(rows(pb, R.id.rv).isEmpty()) // only the empty placeholder is left

        y.tap(R.id.bkt)
        val pb0 = start<PbActivity>(next(y))
        assertEquals("不看TA", pb0.findViewById<TextView>(R.id.title_text).text.toString())
        assertTrue(settle { rows(pb0, R.id.rv).keys == setOf("PSkipped") })
    }

    // J132, J133: the blacklist lists blocked users; ticking one and 移除 unblocks it and reloads the list
    @Test
    fun blacklist() {
        val a = person("PBlockA")
        val b = person("PBlockB")
        login()
        val id = me().get("id").asInt
        server.blacklist.getOrPut(id) { HashSet() }.addAll(listOf(a, b))
        val y = start<YinsizhezhiActivity>()
        y.tap(R.id.to_next_layout_03)
        val bl = start<BlackListActivity>(next(y))
        val remove = bl.findViewById<Button>(R.id.add_chart_room)
        assertEquals("移除", remove.text.toString())
        assertTrue(settle { rows(bl, R.id.recycler_view).keys == setOf("PBlockA", "PBlockB") })
        assertFalse(remove.isEnabled)

        rows(bl, R.id.recycler_view)["PBlockA"]!!.performClick()
        assertTrue(remove.isEnabled)
        remove.performClick()
        assertTrue(settle { toast() == "移除成功" })
        assertEquals(setOf(b), server.blacklist[id])
        assertTrue(settle { rows(bl, R.id.recycler_view).keys == setOf("PBlockB") })
        // the remaining row is not shown ticked, and nothing is selected any more
        assertFalse(rows(bl, R.id.recycler_view)["PBlockB"]!!.findViewById<CheckBox>(R.id.check_box).isChecked)
        assertFalse(remove.isEnabled)
    }
}
