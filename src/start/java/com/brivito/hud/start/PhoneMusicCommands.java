package com.brivito.hud.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.brivito.hud.HudTest;
import com.brivito.hud.StartApp;
import com.brivito.hud.StartCommand;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.host.ContactsHost;
import com.brivito.hud.host.MediaHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Phone and music verbs: the host's contacts, media store and call state.
 * contact NAME NUMBER              adds a number to a contact
 * track TITLE BYTES MS             adds an audio file to the media store (read when the app starts: restart)
 * callstate idle|ringing|offhook   the phone's call state changes
 * calls                            prints the calls the app placed since the last look
 * music                            prints the music service's current track and state
 */
public class PhoneMusicCommands implements StartCommand {

    @Override
    public boolean run(StartApp app, String verb, String[] args) throws Exception {
        switch (verb) {
            case "contact":
                ContactsHost.get().add(args[0], args[1]);
                return true;
            case "track":
                app.say("  file: " + MediaHost.get().addTrack(args[0], Long.parseLong(args[1]), Integer.parseInt(args[2])));
                return true;
            case "callstate":
                int state = args[0].equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
                        : args[0].equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
                shadowOf((TelephonyManager) HudTest.app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "13700000000");
                return true;
            case "calls":
                Intent started;
                while ((started = shadowOf(HudTest.app()).getNextStartedActivity()) != null) {
                    app.say((Intent.ACTION_CALL.equals(started.getAction()) ? "  call placed: " : "  started: ") + started.getData());
                }
                return true;
            case "music":
                Bundle info = HomeActivity.mMusicServiceBinder == null ? null : HomeActivity.mMusicServiceBinder.getCurrentPlayInfo();
                app.say("  music: " + (info == null ? "no service" : info.getString("title") + ", state " + info.getInt("state")));
                return true;
            default:
                return false;
        }
    }
}
