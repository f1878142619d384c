/*
 * processMapBitmap wraps the bitmap in ImageData, calls replaceColor on every pixel row by row,
 * and returns ImageData's resulting bitmap.
 */
package com.brivito.hud.library.util;

import android.graphics.Bitmap;

/**
 * 地图截图处理
 */
public class ImageUtils {

    /**
     * 把截图中列出的道路颜色换成黑色（挡风玻璃上黑色不显示），其他像素不变（写回时成为不透明）；原图被回收，返回新图
     */
    public static Bitmap processMapBitmap(Bitmap bitmap) {
        ImageData imageData = new ImageData(bitmap);
        for (int y = 0; y < imageData.height; y++) {
            for (int x = 0; x < imageData.width; x++) {
                imageData.replaceColor(x, y);
            }
        }
        return imageData.getBitmap();
    }
}
