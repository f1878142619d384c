/*
 * Copies every pixel of a Bitmap into an ARGB int array when constructed, then reads and writes
 * channels by (x, y) through row-major indexing (width × y + x). Edits change only the array.
 * getBitmap builds a new ARGB_8888 bitmap from the array and recycles the source, so the original
 * Bitmap must not be used afterwards. getRGB565 packs one pixel into 16 bits.
 */
package com.brivito.hud.library.util;

import android.graphics.Bitmap;

//图像数据类，提供简单的像素处理
public class ImageData {
    //像素
    private int[] pixels;
    //图像宽度
    public int width;
    //图像高度
    public int height;

    //最大可传输像素数目
    private final int maxSendPixs = 249;

    //红色值
    private int R;
    //绿色值
    private int G;
    //蓝色值
    private int B;

    /**
     * OR-ed into every written pixel, so pixels set through setPixelColor are fully opaque.
     */
    private int alpha = 0xff000000;

    private Bitmap mBitmap;

    /**
     * 图像数据类的构造函数
     *
     * @param bitmap 要处理的图像Bitmap
     */
    public ImageData(Bitmap bitmap) {
        mBitmap = bitmap;
        //获取图像宽度
        width = mBitmap.getWidth();
        //获取图像高度
        height = mBitmap.getHeight();
        //获取各像素的ARGB值
        pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    //获取指定像素的R值
    public int getRComponent(int x, int y) {
        return (getRGB(x, y) & (0x00FF0000)) >> 16;
    }

    //获取指定像素的G值
    public int getGComponent(int x, int y) {
        return (getRGB(x, y) & (0x0000FF00)) >> 8;
    }

    //获取指定像素的B值
    public int getBComponent(int x, int y) {
        return (getRGB(x, y) & (0x000000FF));
    }

    //获取某一像素的RGB 888成分
    public int getRGB(int x, int y) {
        // Coordinates are not checked. An x at or beyond width reads a pixel from the next row,
        // and an index past the array end throws ArrayIndexOutOfBoundsException.
        return pixels[width * y + x];
    }

    //获取rgb565，用于传送图像
    private float redBlueScale = (float) 255 / 31;
    private float greenScale = (float) 255 / 63;

    /**
     * Scales each 0 to 255 channel down to 5, 6 and 5 bits, rounding to nearest. White gives 31,
     * 63 and 31, packed as 0xFFFF, which becomes -1 as a short.
     */
    public short getRGB565(int x, int y) {
        //缩放色彩范围
        return (short) (((int) (getRComponent(x, y) / redBlueScale + 0.5f) << 11) | ((int) (getGComponent(x, y) / greenScale + 0.5f) << 5) | ((int) (getBComponent(x, y) / redBlueScale + 0.5f)));
    }

    //取代色彩
    public void replaceColor(int x, int y) {
        R = getRComponent(x, y);
        G = getGComponent(x, y);
        B = getBComponent(x, y);
        // A pixel whose RGB exactly matches one of the listed triples is turned black. All other
        // pixels are written back with their own channels, with alpha forced to opaque.
        if ((R == 0x51 && G == 0x65 && B == 0x6f) || (R == 0x4b && G == 0x60 && B == 0x6d) || (R == 0x2d && G == 0x5f && B == 0x4a) || (R == 0x4f && G == 0x72 && B == 0x6a) || (R == 0x23 && G == 0x50 && B == 0x44) || (R == 0x5f && G == 0x57 && B == 0x56) || (R == 0x4e && G == 0x70 && B == 0x62) || (R == 0x4f && G == 0x68 && B == 0x74)) {
            B = 0;
            G = 0;
            R = 0;
        }
        setPixelColor(x, y, R, G, B);
    }

    //设置指定像素为某色
    public void setPixelColor(int x, int y, int R, int G, int B) {
        // Channels are not masked, so values above 255 spill into the neighbouring channel bits.
        pixels[width * y + x] = alpha | R << 16 | G << 8 | B;
    }


    //获取处理后的Bitmap
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Recycles the source bitmap, so this object's constructor input is unusable after the
        // first call.
        mBitmap.recycle();
        return bitmap;
    }
}
