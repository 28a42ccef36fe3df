/*
 * Converts density-independent pixels to whole pixels.
 */
package com.zalnolor.baseproject.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, plus 0.5,
        // truncated to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
