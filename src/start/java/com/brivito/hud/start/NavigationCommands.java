package com.brivito.hud.start;

import com.brivito.hud.StartApp;
import com.brivito.hud.StartCommand;
import com.brivito.hud.library.util.SharedPreferencesUtil;

/**
 * Navigation verb: `emulate <km/h>|off` (emulated guidance at that speed: the map settings' emulator
 * switch, and the speed, which no screen sets). A route on the route list is chosen with `tapText`.
 */
public class NavigationCommands implements StartCommand {

    @Override
    public boolean run(StartApp app, String verb, String[] args) throws Exception {
        if (!verb.equals("emulate")) {
            return false;
        }
        SharedPreferencesUtil settings = SharedPreferencesUtil.getInstance(app.activity().getApplicationContext());
        boolean on = !args[0].equals("off");
        settings.putIsEmulateNav(on);
        if (on) {
            settings.putEmulateSpeed(Integer.parseInt(args[0]));
        }
        return true;
    }
}
