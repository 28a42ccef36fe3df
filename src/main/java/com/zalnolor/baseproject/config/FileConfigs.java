package com.zalnolor.baseproject.config;

import android.os.Environment;

/**
 * 文件路径配置（在应用的外部存储目录下，FileProvider 的 external-path 覆盖此目录）
 */
public class FileConfigs {
    // 拍照临时图片
    public static String PATH_IMAGE_TEMP = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.zalnolor.YAX/files/image/image_temp.jpg";
}
