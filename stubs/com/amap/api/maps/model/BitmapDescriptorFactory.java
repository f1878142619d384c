/*
 * Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory (SDK not served).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
