/*
 * Collects a name, an 18-character ID number and two card photos, then sends them together for
 * identity verification. Tapping a photo area opens CameraDialog with request code 188 or 1065.
 * onActivityResult passes the picked image through onPicked to uploadCardPhoto, which compresses
 * and uploads it, then stores the returned path in imageurl or imageurl2 according to that same
 * code. updateSubmitEnabled runs after every text change and every finished upload, so submit
 * stays disabled until all four values are present.
 */
package com.quabeza.peipei.activity

import android.content.Intent
import android.widget.Toast
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.dialog.CameraDialog
import com.quabeza.peipei.net.HttpRequest
import com.quabeza.peipei.utils.ImageLoader
import com.quabeza.peipei.utils.LubanUtil
import com.luck.picture.lib.PictureSelector
import com.valritor.yidaoyuan.net.BaseBackObject
import kotlinx.android.synthetic.main.activity_shiming_rz.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ShimingRzActivity : BaseActivity() {
    /**
     * Server path of the first card photo (code 188), or imageurl2 for code 1065; each stays empty
     * until its upload returns.
     */
    var imageurl = ""
    var imageurl2 = ""
    override fun initView() {}
    override fun initData() {}
    override fun initListener() {
        back_to.setOnClickListener {
            finish()
        }

        // The request code given here is the one onActivityResult and uploadCardPhoto later match
        // to choose the field and image view.
        id_card.setOnClickListener {
            CameraDialog(this, 1, 188)
        }
        id_card2.setOnClickListener {
            CameraDialog(this, 1, 1065)
        }

        // Re-checked on each edit, including the empty text set by the clear buttons, so clearing
        // a field disables submit again.
        edit_name.addTextChangedListener { updateSubmitEnabled() }
        id_card_number.addTextChangedListener { updateSubmitEnabled() }

        edit_clean_01.setOnClickListener {
            edit_name.setText("")
        }

        edit_clean_02.setOnClickListener {
            id_card_number.setText("")
        }

        // Sends whatever the four values hold when tapped; the first callback shows a toast and
        // closes the screen.
        submit.setOnClickListener {
            HttpRequest(this) { service ->
                HttpObject(
                    service.upAuthentication(
                        edit_name.text.toString(),
                        id_card_number.text.toString(),
                        imageurl,
                        imageurl2
                    ), {
                        Toast.makeText(this, "提交成功，请耐心等待审核通过", Toast.LENGTH_LONG).show()
                        finish()
                    }, { i, ss ->

                    })
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves both stored paths and images unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            188 -> {
                onPicked(data!!, requestCode)
            }
            1065 -> {
                onPicked(data!!, requestCode)
            }
        }
    }

    /**
     * Example: with both photos uploaded and a name entered, a 17-character ID number keeps submit
     * disabled. Only the length is checked, not the characters.
     */
    fun updateSubmitEnabled() {
        submit.isEnabled =
            imageurl2.isNotEmpty()
                    && imageurl.isNotEmpty()
                    && edit_name.text.toString().isNotEmpty()
                    && id_card_number.text.toString().length == 18
    }

    override fun setContentView(): Int {
        return R.layout.activity_shiming_rz
    }

    private fun onPicked(data: Intent?, code: Int) {
        if (data == null) return
        // Only the first selected item is used; an empty selection uploads nothing.
        val selectList = PictureSelector.obtainMultipleResult(data)
        if (selectList == null || selectList.isEmpty()) return
        val media = selectList[0]
        uploadCardPhoto((media.realPath ?: media.androidQToPath).toString(), code)
    }

    private fun uploadCardPhoto(localPath: String, code: Int) {
        if (localPath.isEmpty()) return

        // The upload starts from inside the compression callback, using the compressed file as
        // form field "file" under a fixed file name.
        LubanUtil.Yasuo(this@ShimingRzActivity, localPath) { file ->
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body = MultipartBody.Part.createFormData("file", "temp.jpg", requestBody)

            HttpRequest(this@ShimingRzActivity) { service ->
                HttpObject(service.uploadImage(body), { result: BaseBackObject<String>? ->
                    when (code) {
                        188 -> {
                            imageurl = result!!.data!!;
                            // The displayed URL is a fixed prefix joined to the returned path.
                            ImageLoader.loadImg(
                                this,
                                "https://images.example" + imageurl,
                                id_card
                            );
                            updateSubmitEnabled()
                        }

                        1065 -> {
                            imageurl2 = result!!.data!!;
                            ImageLoader.loadImg(
                                this@ShimingRzActivity,
                                "https://images.example" + imageurl2,
                                id_card2
                            );
                            updateSubmitEnabled()
                        }
                    }

                }, { i, s -> })
            }
        }
    }
}
