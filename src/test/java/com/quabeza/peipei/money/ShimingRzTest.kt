package com.quabeza.peipei.money

import android.app.Activity
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.quabeza.peipei.AppTest
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ShimingRzActivity
import com.quabeza.peipei.dialog.CameraDialog
import kotlinx.android.synthetic.main.activity_shiming_rz.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ShimingRzTest : AppTest() {
    /** Taps a card tile, chooses the gallery in CameraDialog and picks [name] there. */
    private fun pick(s: ShimingRzActivity, tile: View, code: Int, name: String) {
        Thread.sleep(900) // PictureSelector ignores a second open within 800 ms (a user's pick takes longer)
        tile.performClick()
        (ShadowDialog.getLatestDialog() as CameraDialog).findViewById<View>(R.id.camera).performClick()
        val req = shadowOf(s).nextStartedActivityForResult
        assertEquals(code, req.requestCode)
        assertTrue(req.intent.component!!.className.startsWith("com.luck.picture.lib."))
        // the picker's own screen cannot run here: its result enters onActivityResult as PictureSelector returns it
        val photo = File(app.cacheDir, "$name.jpg").apply { writeText(name) }
        shadowOf(s).receiveResult(req.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = photo.path })))
    }

    // J115, J116: both sides of the ID card uploaded, then name and 18-character number submitted for review
    @Test
    fun verifyWithIdPhotos() {
        login()
        val s = start<ShimingRzActivity>()
        pick(s, s.id_card, 188, "front")
        pick(s, s.id_card2, 1065, "back")
        assertTrue(settle { s.imageurl.isNotEmpty() && s.imageurl2.isNotEmpty() })
        assertEquals(listOf("front", "back"), listOf(s.imageurl, s.imageurl2).map { String(server.files[it]!!) })

        s.edit_name.setText("张三")
        s.id_card_number.setText("11010519491231002")
        assertFalse(s.submit.isEnabled)
        s.id_card_number.setText("11010519491231002X")
        assertTrue(s.submit.isEnabled)
        s.submit.performClick()
        assertTrue(settle { s.isFinishing })
        assertEquals("提交成功，请耐心等待审核通过", toast())
        assertEquals(listOf("UN_AUDIT", "张三", "11010519491231002X", s.imageurl, s.imageurl2),
            listOf("auth", "realName", "idCard", "frontPhoto", "reversePhoto").map { me()[it].asString })
    }
}
