package com.quabeza.peipei.dvvideo.video.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 *   A工具类
 */
object FileUtils {
    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    fun getFileByPath(filePath: String?): File? {
        return if (isSpace(filePath)) null else File(filePath)
    }

    /**
     * 获取文件路径
     */
    fun getFilePath() : String {
        val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        moviesDir.mkdirs()
        var file =  File(moviesDir, "cut_video.mp4")
        var name = 0
        // Takes the first free name: cut_video.mp4, then cut_video1.mp4, cut_video2.mp4 and so on.
        while (file.exists()){
            name++
            file = File(moviesDir, "cut_video$name.mp4")
        }
        return file.absolutePath
    }
    /**
     * 删除旧文件创建文件
     *
     * @param file 文件
     * @return `true`: 创建成功<br></br>`false`: 创建失败
     */
    fun createFileByDeleteOldFile(file: File?): Boolean {
        if(file==null) return false
        // 文件存在并且删除失败返回false
        if (file.exists() && !file.delete()) return false
        // file的上级目录与目录都不存在返回false
        return if (!createOrExistsDir(file.getParentFile())) false else try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return `true`: 存在或创建成功<br></br>`false`: 不存在或创建失败
     */
    fun createOrExistsDir(file: File?): Boolean {
        // A plain file at this path gives false rather than being replaced.
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }
    /**
     * 判断字符串是否为null或全为空格
     *
     * <pre>
     * isSpace(null)   = true
     * isSpace("")     = true
     * isSpace("  ")   = true
     * isSpace("a ")   = false
     * isSpace(" a  ") = false
     * isSpace("abc")  = false
    </pre> *
     *
     * @param s 待校验字符串
     * @return `true`: null或全空格<br></br>`false`: 不为null且不全空格
     */
    fun isSpace(s: String?): Boolean {
        if (s == null) {
            return true
        }
        val len = s.length
        for (i in 0 until len) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
        }
        return true
    }
    /**
     * 根据文件路径删除文件
     *
     * @param srcFilePath 文件路径
     * @return `true`: 删除成功<br></br>`false`: 删除失败
     */
    fun deleteFile(srcFilePath: String?): Boolean {
        return deleteFile(getFileByPath(srcFilePath))
    }
    /**
     * 删除文件
     *
     * @param file 文件
     * @return `true`: 删除成功<br></br>`false`: 删除失败
     */
    fun deleteFile(file: File?): Boolean {
        // A missing file counts as deleted. A directory is never deleted.
        return file != null && (!file.exists() || file.isFile && file.delete())
    }

    fun compressByQuality(src: Bitmap, maxByteSize: Long, recycle: Boolean):Bitmap? {
        // A bitmap with no pixels or a non-positive limit gives null.
        if (src.width == 0 || src.height == 0 || maxByteSize <= 0) {
            return null
        }
        Log.d(">大小<", src.byteCount.toString())
        val baos = ByteArrayOutputStream()
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val b: ByteArray
        // Quality 100 is used unchanged when it already fits.
        if (baos.size() <= maxByteSize) {
            b = baos.toByteArray()
        } else {
            baos.reset()
            src.compress(Bitmap.CompressFormat.JPEG, 0, baos)
            // The search runs only when even quality 0 fits. If quality 0 is still too large, its
            // bytes are kept although they exceed maxByteSize.
            if (baos.size() < maxByteSize) {
                // binary search for the quality that fits maxByteSize
                var st = 0
                var end = 100
                var mid = 0
                while (st < end) {
                    mid = (st + end) / 2
                    baos.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, mid, baos)
                    val len = baos.size().toLong()
                    if (len == maxByteSize) {
                        break
                    } else if (len > maxByteSize) {
                        end = mid - 1
                    } else {
                        st = mid + 1
                    }
                }
                // The loop only leaves end at mid - 1 when its last compression was over
                // maxByteSize, so the stream is rewritten at quality st - 1, the highest one found
                // to fit (quality 0 fits when st is 0); otherwise it already holds the last
                // quality tried.
                if (end == mid - 1) {
                    baos.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, maxOf(st - 1, 0), baos)
                }
                b = baos.toByteArray()
            } else {
                b = baos.toByteArray()
            }
        }
        // Recycling waits until every compress call on src is done.
        if (recycle && !src.isRecycled) {
            src.recycle()
        }
        Log.d(">大小<", b.size.toString())
        val bitmap = BitmapFactory.decodeByteArray(b, 0, b.size)
        Log.d(">大小<", bitmap?.byteCount.toString())
        return bitmap
    }

    fun  saveBitmaptoFile(bmp: Bitmap?,  tempfilePath:String):String {
        Log.d(">大小<",bmp?.byteCount.toString())

        if (bmp != null) {
            // Any old file is removed first so the PNG is written into an empty file.
            createFileByDeleteOldFile(getFileByPath(tempfilePath))
            try {
                val bos = BufferedOutputStream(FileOutputStream(FileUtils.getFileByPath(tempfilePath)))

                // use closes the stream also when compress or flush throws.
                bos.use {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    bos.flush()
                }
                return tempfilePath
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            Log.i("saveBitmap", "error  bmp  is null")
        }
        // Callers get this text in place of a path on a null bitmap or an IOException.
        return "save Bitmap ERROR"
    }
}
