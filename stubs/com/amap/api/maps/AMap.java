/*
 * Stand-in for AMap's com.amap.api.maps.AMap (SDK not served): the map controller of a TextureMapView. It keeps the
 * real camera state, map type, traffic flag, markers and lines, and draws them plainly (Web Mercator tiles as a grid)
 * with no map data. Screenshots and camera callbacks answer on the main thread after the call returns.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NIGHT = 3;
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;
    static final double TILE = 256.0;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //默认视角：天安门，10级
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private OnMapTouchListener touchListener;

    AMap(View view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        view.invalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(view, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * 当前屏幕范围内的标记
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.getPosition() != null) {
                float[] p = toScreen(marker.getPosition());
                if (p[0] >= 0 && p[0] <= view.getWidth() && p[1] >= 0 && p[1] <= view.getHeight()) {
                    shown.add(marker);
                }
            }
        }
        return shown;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(view, polylines, options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * 当前缩放级别下地图上 1 像素对应的米数（Web 墨卡托，在视角中心的纬度上）
     */
    public float getScalePerPixel() {
        return (float) (40075016.686 * Math.cos(Math.toRadians(camera.target.latitude)) / (TILE * Math.pow(2, camera.zoom)));
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * 没有动画帧：相机直接到终点，回调稍后在主线程 onFinish
     */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.post(callback::onFinish);
        }
    }

    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(() -> {
            // The shot holds only this view's placeholder drawing, not rendered map tiles as the
            // real map gives.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
        });
    }

    boolean onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        // Touches only reach the listener here, and the map never pans or zooms by gesture, unlike
        // the real map, which moves its camera on drags and pinches.
        return true;
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        markers.clear();
        polylines.clear();
        touchListener = null;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    private float[] toScreen(LatLng point) {
        double scale = TILE * Math.pow(2, camera.zoom);
        return new float[]{(float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * scale + view.getWidth() / 2.0),
                (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * scale + view.getHeight() / 2.0)};
    }

    /**
     * Tilt and bearing are kept in the camera but ignored when drawing, unlike the real map, which
     * rotates and tilts its view by them.
     */
    void draw(Canvas canvas) {
        int w = view.getWidth(), h = view.getHeight();
        boolean night = mapType == MAP_TYPE_NIGHT;
        canvas.drawColor(night ? 0xff1b2631 : 0xfff5f3ef);
        // 瓦片边界当作道路画；开路况时道路用畅通的绿色
        paint.setStrokeWidth(6);
        paint.setColor(trafficEnabled ? (night ? 0xff2d5f4a : 0xff34b000) : (night ? 0xff51656f : 0xffffffff));
        float[] origin = toScreen(new LatLng(0, 0));
        for (float x = (float) (((origin[0] % TILE) + TILE) % TILE); x < w; x += TILE) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (float y = (float) (((origin[1] % TILE) + TILE) % TILE); y < h; y += TILE) {
            canvas.drawLine(0, y, w, y, paint);
        }
        for (Polyline polyline : polylines) {
            paint.setColor(polyline.getOptions().getColor());
            paint.setStrokeWidth(polyline.getOptions().getWidth());
            float[] last = null;
            for (LatLng point : polyline.getOptions().getPoints()) {
                float[] p = toScreen(point);
                if (last != null) {
                    canvas.drawLine(last[0], last[1], p[0], p[1], paint);
                }
                last = p;
            }
        }
        for (Marker marker : markers) {
            // A marker without an icon is not drawn in this stub, whereas the real map shows its
            // default marker image.
            if (marker.getPosition() != null && marker.getIcon() != null) {
                Bitmap icon = marker.getIcon().getBitmap();
                float[] p = toScreen(marker.getPosition());
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
            }
        }
        paint.setColor(night ? 0xffffffff : 0xff333333);
        paint.setTextSize(32);
        if (uiSettings.compassEnabled) {
            canvas.drawText("N", 20, 50, paint);
        }
        // The zoom controls are only text here and respond to no tap; the real ones are buttons
        // that zoom the map.
        if (uiSettings.zoomControlsEnabled) {
            canvas.drawText("+  -", w - 100, h - 30, paint);
        }
    }
}
