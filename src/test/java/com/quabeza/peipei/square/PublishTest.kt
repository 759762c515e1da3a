package com.quabeza.peipei.square

import android.graphics.Bitmap
import android.view.View
import com.devil.library.media.utils.FileUtils
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.quabeza.peipei.activity.PublishActivity
import com.quabeza.peipei.activity.ShowPhoneToActivity
import com.quabeza.peipei.bean.LoginBean
import com.quabeza.peipei.net.InterceptorUtil
import kotlinx.android.synthetic.main.activity_publish.*
import kotlinx.android.synthetic.main.layout_img_item.view.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

class PublishTest : SquareBase() {
    private fun posts(b: LoginBean) = server.posts.values.filter { "${it["userId"]}" == b.userId }

    private fun file(name: String) = File(app.cacheDir, name).apply { writeBytes(ByteArray(4000) { (it * 7 + name.length).toByte() }) }

    /** The device's position, as MainActivity keeps it. */
    private fun at(lat: String, lon: String) {
        InterceptorUtil.latitude = lat
        InterceptorUtil.longitude = lon
    }

    // J20, J21: the camera records a 15 s video, the album picks one video (PictureSelector's own screens)
    @Test
    fun pickers() {
        login()
        val s = start<PublishActivity>()
        val tap = { v: View -> Thread.sleep(800); v.performClick() } // PictureSelector ignores taps within 800 ms of the last
        tap(s.camera)
        assertEquals(PictureSelectorCameraEmptyActivity::class.java.name, next(s)?.component?.className)
        assertEquals(15, PictureSelectionConfig.getInstance().recordVideoSecond)
        tap(s.tup)
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, next(s)?.component?.className)
        val c = PictureSelectionConfig.getInstance()
        assertEquals(PictureMimeType.ofVideo(), c.chooseMode)
        assertEquals(1, c.maxSelectNum)
    }

    // J23, J24, J25, J26 and issue 9: pictures upload, one is removed, preview, a post for mutual follows at the device's position
    @Test
    fun picturePost() {
        at("30.5", "104.25")
        val me = login()
        val s = start<PublishActivity>()
        // The picker's result enters here: PictureSelector's OnResultCallbackListener calls insertView(path).
        s.insertView(file("a.png").path)
        s.insertView(file("b.png").path)
        assertEquals(View.VISIBLE, s.imgviews[0].up_ing.visibility)
        assertTrue(settle { s.imgviews.all { it.up_ing.visibility == View.GONE && (it.tag as String).startsWith("https://platform.example/files/") } })
        assertEquals(2, s.imgs.childCount)
        s.imgviews[1].img_clean.performClick()
        assertEquals(1, s.imgs.childCount)
        s.imgviews[0].item_img.performClick()
        val preview = next(s)!!
        assertEquals(ShowPhoneToActivity::class.java.name, preview.component?.className)
        assertEquals(listOf(s.imgviews[0].tag), preview.getStringArrayListExtra("urls"))

        s.kjan.performClick()
        s.kj_hg.performClick()
        assertEquals("互相关注", s.kjan.text)
        s.publish_text.setText("pics")
        s.publish_btn.performClick()
        assertTrue(settle { s.isFinishing })
        val p = posts(me).single()
        val pic = (s.imgviews[0].tag as String).removePrefix("https://platform.example")
        assertEquals(listOf(pic), p["pictures"].asJsonArray.map { it.asString })
        assertArrayEquals(file("a.png").readBytes(), server.files[pic])
        assertEquals(1, p["type"].asInt)
        assertEquals(1, p["visible"].asInt)
        assertEquals(30.5, p["lat"].asDouble, 0.0)
        assertEquals(104.25, p["lon"].asDouble, 0.0)
    }

    // J22, J27 and issue 9: a picked video is trimmed, gets its first frame as cover, both upload, and it is listed as a video
    @Test
    fun videoPost() {
        at("30.5", "104.25")
        val me = login()
        val s = start<PublishActivity>()
        val video = file("v.mp4")
        // The picker's result enters here: PictureSelector's callback hands a "video/mp4" path to trimVideo.
        s.trimVideo(video.path)
        val dir = File(FileUtils.createRootPath(s))
        assertTrue(settle { dir.listFiles()?.any { it.name.startsWith("trim_") } == true })
        val trimmed = dir.listFiles()!!.first { it.name.startsWith("trim_") }
        // The device: the trimmed video has a frame at 1 ms.
        ShadowMediaMetadataRetriever.addFrame(trimmed.path, 1000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        assertTrue(settle { s.videoPath == trimmed.path && File(s.tempfilePath).exists() && s.video_delect.visibility == View.GONE })
        assertEquals(View.VISIBLE, s.detail_player.visibility)
        s.publish_text.setText("clip")
        s.publish_btn.performClick()
        assertTrue(settle { s.isFinishing })
        val p = posts(me).single()
        assertEquals(2, p["type"].asInt)
        val v = p["video"].asJsonObject
        assertArrayEquals(video.readBytes(), server.files[v["address"].asString])
        assertTrue(server.files.containsKey(v["cover"].asString))
        assertEquals(30.5, p["lat"].asDouble, 0.0)
    }

    // J26 rules: nothing to post, no position, a picture not uploaded: a notice and no post
    @Test
    fun refusals() {
        at("0", "0")
        val me = login()
        val s = start<PublishActivity>()
        s.publish_btn.performClick()
        assertEquals("请输入内容或上传图片/视频", toast())
        s.publish_text.setText("x")
        s.publish_btn.performClick()
        assertEquals("位置不能为空，请确认定位是否开启！", toast())
        s.insertView(File(app.cacheDir, "gone.png").path)
        settle(300) { false }
        s.publish_btn.performClick()
        assertEquals("请确认所有图片是否上传成功", toast())
        assertTrue(posts(me).isEmpty())
    }
}
