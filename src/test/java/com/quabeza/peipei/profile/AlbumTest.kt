package com.quabeza.peipei.profile

import android.content.Intent
import android.view.View
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ExhibitionUpdateActivity
import com.quabeza.peipei.activity.JubaoActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import kotlinx.android.synthetic.main.activity_exhibition_update.*
import kotlinx.android.synthetic.main.activity_jubao.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** ExhibitionUpdateActivity (album editor and report evidence) and JubaoActivity. */
class AlbumTest : AppTest() {
    private fun editor(list: List<String>) =
        start<ExhibitionUpdateActivity>(Intent(app, ExhibitionUpdateActivity::class.java).putStringArrayListExtra("list", ArrayList(list)))

    /** Taps the add tile and a choice of the sheet; returns the picker screen the app started. */
    private fun add(e: ExhibitionUpdateActivity, choice: Int = R.id.path): Intent {
        settle(900) { false } // the picker ignores a second start within 800 ms
        e.imgviews.last().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
        return next(e)!!
    }

    /** Plays the picker: hands a file of these bytes to the callback the app gave PictureSelector. */
    private fun pick(bytes: ByteArray = ByteArray(2048) { it.toByte() }) {
        val f = File.createTempFile("pick", ".jpg").apply { writeBytes(bytes) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = f.path }))
    }

    private fun uploaded(v: View) = (v.tag as String).startsWith("https://server.example/files/")

    // J85, J86, J87, J88: add a photo beside the current one, view it, remove the old one, save
    @Test
    fun editAndSaveAlbum() {
        login()
        val old = "https://img.app.example/files/old.jpg"
        val e = editor(listOf(old))
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, add(e).component?.className)
        pick()
        val tile = e.imgviews[1]
        assertTrue(settle { uploaded(tile) })
        assertTrue(server.files.containsKey((tile.tag as String).removePrefix("https://server.example")))
        tile.findViewById<View>(R.id.item_img).performClick()
        next(e)!!.let {
            assertEquals(ShowPhoneToActivity::class.java.name, it.component?.className)
            assertEquals(listOf(old, tile.tag), it.getStringArrayListExtra("urls"))
            assertEquals(1, it.getIntExtra("index", -1))
        }
        e.imgviews[0].findViewById<View>(R.id.img_clean).performClick()
        assertEquals(listOf(tile.tag, "-1"), e.imgviews.map { it.tag })
        e.submit.performClick()
        assertTrue(settle { e.isFinishing })
        val path = (tile.tag as String).removePrefix("https://server.example")
        assertEquals(1201, shadowOf(e).resultCode)
        assertEquals(listOf(path), shadowOf(e).resultIntent.getStringArrayListExtra("list"))
        assertEquals("[\"$path\"]", me()["album"].toString())
    }

    // J85 (issue 9): nine photos can be chosen: the add tile is not counted; with nine there is no add tile
    @Test
    fun ninePhotos() {
        login()
        add(editor(listOf()))
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum)
        add(editor((1..8).map { "https://img.app.example/$it.jpg" }))
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum)
        assertTrue(editor((1..9).map { "https://img.app.example/$it.jpg" }).imgviews.none { it.tag == "-1" })
    }

    // J85, J88: a failed upload is marked and blocks saving; an album without photos is refused; camera choice
    @Test
    fun uploadFailureAndEmptyAlbum() {
        login()
        val e = editor(listOf())
        add(e)
        pick(ByteArray(0)) // the server refuses an empty file
        val tile = e.imgviews[0]
        assertTrue(settle { tile.findViewById<View>(R.id.scsb).visibility == View.VISIBLE })
        e.submit.performClick()
        assertEquals("请确认图片是否上传完成", toast())
        tile.findViewById<View>(R.id.img_clean).performClick()
        e.submit.performClick()
        assertEquals("请上传图片", toast())
        assertFalse(e.isFinishing)
        assertEquals(PictureSelectorCameraEmptyActivity::class.java.name, add(e, R.id.camera).component?.className)
    }

    // J90, J89: choose a reason, send evidence; the report screen closes after sending (issue 9)
    @Test
    fun reportWithEvidence() {
        val a = login()
        val j = start<JubaoActivity>(Intent(app, JubaoActivity::class.java).putExtra("object", "USER").putExtra("rowId", "42"))
        j.item_03.performClick()
        assertEquals(R.id.radio_btn03, j.radio.checkedRadioButtonId)
        j.next.performClick()
        val req = shadowOf(j).nextStartedActivityForResult
        assertEquals("BREAK", req.intent.getStringExtra("type"))
        val e = start<ExhibitionUpdateActivity>(req.intent)
        assertEquals("举报", e.title_text.text.toString())
        assertEquals(View.GONE, e.submit.visibility)
        add(e)
        pick()
        assertTrue(settle { uploaded(e.imgviews[0]) })
        e.jubao.performClick()
        assertTrue(settle { e.isFinishing })
        assertEquals("举报成功", toast())
        val r = server.reports.last()
        assertEquals(listOf("USER", "BREAK", "42", a.userId), listOf("object", "type", "rowId", "reporterId").map { r[it].asString })
        assertEquals("[\"${(e.imgviews[0].tag as String).removePrefix("https://server.example")}\"]", r["pictures"].toString())
        shadowOf(j).receiveResult(req.intent, shadowOf(e).resultCode, shadowOf(e).resultIntent)
        assertTrue(j.isFinishing)
    }
}
