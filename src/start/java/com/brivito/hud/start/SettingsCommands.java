/*
 * Drives the settings screen and its inputs through Robolectric. The sensor verbs act on the
 * shadow SensorManager of the application context, while `row`, `segment` and `seek` click or move
 * views found by resource name. `switches` walks the decor view tree depth first, skipping hidden
 * subtrees, and reports each SwitchView's state and each SegmentControl's selected child. `layout`
 * reads fl_layout and the views inside it, and an unknown verb returns false.
 */
package com.brivito.hud.start;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivito.hud.R;
import com.brivito.hud.StartApp;
import com.brivito.hud.StartCommand;
import com.brivito.hud.view.SwitchView;
import com.brivito.hud.view.segment.SegmentControl;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Settings verbs: `lightsensor` (the device has a light sensor: before the app starts or restarts),
 * `light <lux>` (a light sensor reading), `row <index>` (tap a settings row), `segment <id> <index>`,
 * `seek <id> <progress>` (drag a seek bar there and let go), `switches` (print the switches and
 * segments on screen), `layout` (print the mirrored layout's scale, the black screen and the
 * home text colour).
 */
public class SettingsCommands implements StartCommand {

    @Override
    public boolean run(StartApp app, String verb, String[] args) throws Exception {
        switch (verb) {
            case "lightsensor":
                shadowOf(sensors(app)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
                return true;
            case "light":
                // The event carries one value, the lux from args[0], so `light 300` sends {300.0}.
                // Its sensor is a fresh light sensor instance, not the one added by `lightsensor`.
                shadowOf(sensors(app)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
                        .setValues(new float[]{Float.parseFloat(args[0])}).build());
                return true;
            case "row":
                RecyclerView list = (RecyclerView) app.view("rv_setting_list");
                int row = Integer.parseInt(args[0]);
                // The landscape screen shows only the first rows: scroll to it, as a user would.
                list.scrollToPosition(row);
                // Lets 100 ms pass so the list lays out the row it scrolled to. Without this
                // pause, findViewHolderForAdapterPosition can return null and the click throws.
                app.idle(100);
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
                return true;
            case "segment":
                ((ViewGroup) app.view(args[0])).getChildAt(Integer.parseInt(args[1])).performClick();
                return true;
            case "seek":
                SeekBar bar = (SeekBar) app.view(args[0]);
                bar.setProgress(Integer.parseInt(args[1]));
                // setProgress alone ends no drag, so the listener's onStopTrackingTouch is called
                // afterwards to make the app act as when the user lets go.
                shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                return true;
            case "switches":
                print(app, app.activity().getWindow().getDecorView());
                return true;
            case "layout":
                View layout = app.view("fl_layout");
                // If the settings icon is not inside fl_layout, findViewById returns null and the
                // colour part is left out.
                View settingIcon = layout.findViewById(R.id.tv_icon_setting);
                app.say("  fl_layout scale " + layout.getScaleX() + " x " + layout.getScaleY()
                        + ", black screen " + (layout.findViewById(R.id.fl_black_screen).isShown() ? "shown" : "hidden")
                        + (settingIcon != null ? ", text colour " + Integer.toHexString(((TextView) settingIcon).getCurrentTextColor()) : ""));
                return true;
            default:
                return false;
        }
    }

    private static SensorManager sensors(StartApp app) {
        return (SensorManager) app.activity().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    private static void print(StartApp app, View v) {
        if (!v.isShown()) {
            return;
        }
        // A view without a positive id prints with an empty name.
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof SwitchView) {
            app.say("  " + name + " " + (((SwitchView) v).isOpened() ? "on" : "off"));
        } else if (v instanceof SegmentControl) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i).isSelected()) {
                    app.say("  " + name + " selected " + i);
                }
            }
        }
        // A SegmentControl's children are its segments, already reported above, so the walk does
        // not descend into them.
        if (v instanceof ViewGroup && !(v instanceof SegmentControl)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(app, ((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
