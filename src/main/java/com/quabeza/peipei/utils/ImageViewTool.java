/*
 * Image helpers for a chosen file: one re-encodes a decoded image as JPEG at falling quality until
 * it is small enough and decodes it back, the other writes a bitmap to a temporary JPEG file. The
 * two are independent, and getFile can take the bitmap that compressImage returns.
 */
package com.quabeza.peipei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.devil.library.media.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 功能描述：图片处理小工具
 **/

public class ImageViewTool {

    /**
     * 对图像进行质量压缩，直到不大于200kb
     */
    public static Bitmap compressImage(File imageFile) {
        try {
            // decodeFile returns null for an unreadable or non-image file; the next compress call
            // then throws and the catch returns null.
            Bitmap image = BitmapFactory.decodeFile(imageFile.getPath());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            // Quality steps 100, 90, 80 and so on until the JPEG bytes are 200 KB or less, or
            // quality 0 was tried. Each pass re-encodes from the original bitmap, not from the
            // previous output.
            int options = 90;
            // Integer division sets the real limit: 205,823 bytes gives 200 and stops, while
            // 205,824 gives 201 and compresses again.
            while (baos.toByteArray().length / 1024 > 200 && options >= 0) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
                baos.reset(); // 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;// 每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
            // The result is decoded from the compressed bytes, so it carries the JPEG quality loss
            // but keeps the original pixel size.
            return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        } catch (Exception e) {
            return null;
        }
    }


    public static File getFile(Context context, Bitmap image) {
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            // Every call writes the same temp.jpg and FileOutputStream truncates it, so a later
            // call replaces the file that an earlier caller got.
            File file = new File(FileUtils.createRootPath(context)+"/temp.jpg");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                InputStream is = new ByteArrayInputStream(baos.toByteArray());
                byte[] buffer = new byte[1024 * 100];
                int len = 0;
                while ((len = is.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, len);
                }
            } finally {
                fos.close();
            }
            return file;
        }catch (Exception e){
            // Any failure, including a null image, shows this toast and falls through to return
            // null.
            Toast.makeText(context,"转封面图文件失败",Toast.LENGTH_LONG).show();
        }

        return null;
    }
}
