/*
 * Prepares the app's image directory and turns bitmaps into upload data. compressScale shrinks a
 * bitmap so its longer side is at most 1024 pixels, and bitmapToBase64 compresses a bitmap to JPEG
 * at quality 80 and returns the bytes as Base64 text.
 */
package com.zalnolor.baseproject.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zalnolor.baseproject.config.FileConfigs;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    // 上传图片的最长边
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * 创建应用所需的文件夹
     */
    public static void createAllFile() {
        // Creates only the directory that holds PATH_IMAGE_TEMP, not the file itself; mkdirs also
        // makes any missing ancestors.
        new File(FileConfigs.PATH_IMAGE_TEMP).getParentFile().mkdirs();
    }

    /**
     * 按比例缩小图片，最长边不超过 MAX_IMAGE_SIDE
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        // The scale is capped at 1 so small images are never enlarged. For example, 4000x3000
        // gives 1024/4000 = 0.256, so the result is 1024x768.
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
