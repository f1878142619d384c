/*
 * Handles three start verbs against the running app: `location` and `gps` pass parsed arguments
 * straight to MapHost, and `map` reads back what the traffic and navigation maps show. For each of
 * the two names, `map` looks up the map view and its mirror image view by resource entry name,
 * skipping either one when it is not on screen. It prints the camera, map type, traffic layer and
 * screen markers, then the size of the processed screenshot once MapHost hands one over. An
 * unknown verb returns false and is left unhandled.
 */
package com.brivito.hud.start;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.brivito.hud.StartApp;
import com.brivito.hud.StartCommand;
import com.brivito.hud.host.MapHost;

/**
 * Map verbs: `location <lat> <lon> [city|-] [km/h]` (the device's fix: GPS when on, and network; the
 * geocoder's city there), `gps on|off` (the location setting), `map` (print the shown map's camera,
 * the mirror's screenshot and how many traffic screenshot loops run).
 */
public class MapCommands implements StartCommand {

    @Override
    public boolean run(StartApp app, String verb, String[] args) throws Exception {
        switch (verb) {
            case "location":
                // With no third argument, or "-", the city is null, and with no fourth argument
                // the speed is 0. For example, `location 39.9 116.4 - 30` passes no city and 30
                // km/h.
                String city = args.length > 2 && !args[2].equals("-") ? args[2] : null;
                MapHost.fix(app.activity(), Double.parseDouble(args[0]), Double.parseDouble(args[1]), city,
                        args.length > 3 ? Float.parseFloat(args[3]) : 0);
                return true;
            case "gps":
                // Any argument other than exactly "on" turns GPS off, and an empty args array
                // throws.
                MapHost.gps(app.activity(), args[0].equals("on"));
                return true;
            case "map":
                for (String name : new String[]{"traffic", "navigation"}) {
                    // Ids are built from the name, e.g. mapView_traffic and iv_traffic_mapView, so
                    // both maps are read the same way.
                    View view = shown(app, "mapView_" + name);
                    if (view != null) {
                        AMap map = ((TextureMapView) view).getMap();
                        CameraPosition camera = map.getCameraPosition();
                        // Only MAP_TYPE_NIGHT prints as night; every other map type prints as
                        // normal.
                        app.say("  map: target " + camera.target.latitude + "," + camera.target.longitude + " zoom " + camera.zoom
                                + (map.getMapType() == AMap.MAP_TYPE_NIGHT ? " night" : " normal") + (map.isTrafficEnabled() ? ", traffic on" : ""));
                        for (Marker marker : map.getMapScreenMarkers()) {
                            app.say("  marker at " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
                        }
                    }
                    View image = shown(app, "iv_" + name + "_mapView");
                    // the screenshot loop runs on the app's own thread by real time
                    Drawable drawable = image == null ? null : MapHost.awaitImage((ImageView) image);
                    // The instanceof test also rejects a null drawable, so a missing image view or
                    // image prints nothing.
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap shot = ((BitmapDrawable) drawable).getBitmap();
                        app.say("  mirror image: processed screenshot " + shot.getWidth() + "x" + shot.getHeight());
                    }
                }
                app.say("  traffic screenshot loops running: " + MapHost.trafficScreenshotLoops());
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps the IllegalArgumentException from app.view to null, so `map` can skip whichever views
     * the current screen lacks.
     */
    private static View shown(StartApp app, String id) {
        try {
            return app.view(id);
        } catch (IllegalArgumentException notShown) {
            return null;
        }
    }
}
