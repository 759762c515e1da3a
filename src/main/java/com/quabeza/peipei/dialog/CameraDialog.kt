package com.quabeza.peipei.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.quabeza.peipei.R
import com.quabeza.peipei.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

/**
 * Bottom sheet for picking images from the gallery. It shows itself as soon as it is constructed.
 */
class CameraDialog : Dialog {

    /**
     * maxSelectNum caps the images picked through the path button. type is the request code handed
     * back to the Activity's onActivityResult. context is cast to Activity, so it must be one.
     */
    constructor(context: Context, maxSelectNum: Int, type: Int) : super(
        context, R.style.Theme_Light_NoTitle_Dialog
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_camera, null)
        view.findViewById<View>(R.id.dismiss).setOnClickListener { v ->
            dismiss()
        }
        // No maxSelectNum is set here, unlike the path button, so this pick has no such cap.
        view.findViewById<View>(R.id.camera).setOnClickListener { v ->
            PictureSelector.create(context as Activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine()) //自定义图片加载引擎
                .forResult(type) //结果回调onActivityResult code
            dismiss()
        }
        view.findViewById<View>(R.id.path).setOnClickListener { v ->
            PictureSelector.create(context as Activity)
                .openGallery(PictureMimeType.ofImage()).maxSelectNum(maxSelectNum)
                .loadImageEngine(GlideEngine.createGlideEngine()) //自定义图片加载引擎
                .forResult(type) //结果回调onActivityResult code
            dismiss()
        }
        // Removes the decor padding and sets full width, so the sheet spans the screen and sits at
        // the bottom.
        val dialogWindow = window
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        val mLayoutParams = dialogWindow?.attributes
        mLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        mLayoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = mLayoutParams
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.Animation_Bottom_Rising)
        setContentView(view)
        // The dialog shows itself, so callers must not call show() again.
        show()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

}
