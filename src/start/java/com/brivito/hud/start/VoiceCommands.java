package com.brivito.hud.start;

import com.brivito.hud.StartApp;
import com.brivito.hud.StartCommand;
import com.brivito.hud.host.VoiceHost;
import com.brivito.hud.library.voice.VoiceAwaker;
import com.brivito.hud.library.voice.VoiceUnderstander;
import com.iflytek.cloud.SpeechHost;

import org.json.JSONObject;

/**
 * Voice verbs: what the microphone and the cloud would produce, handed to the speech engines.
 * wake                  the wake word is heard
 * say TEXT|JSON         a sentence is understood (plain text becomes {"rc":"0","text":TEXT})
 * error CODE            recording or the cloud fails with CODE
 * busy CODE             the engine is busy: starting understanding answers CODE (busy 0: free again)
 * voice                 prints whether wake listening / understanding run and the last sound played
 * Speech and prompt sounds end by themselves as time passes (wait MS).
 */
public class VoiceCommands implements StartCommand {

    @Override
    public boolean run(StartApp app, String verb, String[] args) throws Exception {
        switch (verb) {
            case "wake":
                taken(app, SpeechHost.wake("{\"sst\":\"wakeup\",\"id\":0,\"score\":1500}"));
                return true;
            case "say":
                String words = String.join(" ", args);
                String json = words.startsWith("{") ? words : new JSONObject().put("rc", "0").put("text", words).toString();
                taken(app, SpeechHost.understand(json));
                return true;
            case "error":
                taken(app, SpeechHost.understandError(Integer.parseInt(args[0])));
                return true;
            case "busy":
                SpeechHost.understandStartError(Integer.parseInt(args[0]));
                return true;
            case "voice":
                app.say("  voice: wake listening " + VoiceAwaker.getInstance(app.activity()).isListening()
                        + ", understanding " + VoiceUnderstander.getInstance(app.activity()).isUnderstanding()
                        + ", last sound " + VoiceHost.lastSound());
                return true;
            default:
                return false;
        }
    }

    private static void taken(StartApp app, boolean taken) {
        app.say(taken ? "  (the engine took it)" : "  (no session was listening: dropped)");
    }
}
