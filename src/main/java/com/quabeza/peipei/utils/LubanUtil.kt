/*
 * Wraps Luban image compression in two entry points that differ only in the size threshold and the
 * failure message, and hands the compressed file to a callback. Luban runs the work after launch
 * and calls the listener later, so callers must continue inside back. On failure, both entry
 * points close the shared progress dialog. Also reads a view's drawing cache as a bitmap.
 */
package com.quabeza.peipei.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import com.quabeza.peipei.net.ProgressDialog
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object LubanUtil {
    /**
     * Uses a fixed threshold of 200, so Luban skips inputs at or below that size instead of
     * compressing them.
     */
    fun Yasuo(context: Context, path: String, back: (File?) -> Unit) {
        Luban.with(context)
                .load(path)
                .ignoreBy(200)
                .setCompressListener(object : OnCompressListener {
                    // The listener declares the file nullable, so back gets it as is and must
                    // handle null itself.
                    override fun onSuccess(file: File?) {
                        back(file)
                    }

                    override fun onStart() {
                    }

                    // On failure back is never called; the user is told, and the progress dialog
                    // is dismissed so it does not stay open.
                    override fun onError(e: Throwable?) {
                        Toast.makeText(context, "图片压缩失败", Toast.LENGTH_LONG).show()
                        ProgressDialog.cancel()
                    }
                }).launch()
    }


    /**
     * Same flow as the fixed-threshold version, but the caller chooses the threshold and a failure
     * shows a different message.
     */
    fun Yasuo(context: Context, path: String, ignoreSize: Int, back: (File?) -> Unit) {
        Luban.with(context)
                .load(path)
                .ignoreBy(ignoreSize)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        back(file)
                    }

                    override fun onStart() {
                    }

                    // As above, back is not called on failure; only the toast text differs.
                    override fun onError(e: Throwable?) {
                        Toast.makeText(context, "发布失败", Toast.LENGTH_LONG).show()
                        ProgressDialog.cancel()
                    }
                }).launch()
    }


    fun createBitmap(view: View): Bitmap {
        // The cache is built first so that getDrawingCache returns the view's current drawing.
        view.buildDrawingCache()
        return view.getDrawingCache()
    }

    fun timerFun(path:String){
        if (path.length==0)
            return
        val file=File(path)
    }
}
