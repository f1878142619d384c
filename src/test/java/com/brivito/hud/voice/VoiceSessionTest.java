/*
 * A single Robolectric test walks the home screen's voice session through its states: opened by
 * the record icon or the wake word, commands that black or light the screen, chat and a spoken
 * answer, goodbye, an understanding error, a start error and an activity recreate. SpeechHost
 * feeds fake wake and understanding results, VoiceHost reports played sounds, and
 * ShadowTextToSpeech gives the last spoken text. The helpers hold the cycle each step must return
 * to: after speech the prompt sound plays, the understander starts and the wake listener stops;
 * when the session ends the wake listener runs again.
 */
package com.brivito.hud.voice;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.host.VoiceHost;
import com.brivito.hud.library.voice.VoiceAwaker;
import com.brivito.hud.library.voice.VoiceUnderstander;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice session on the home screen: the record icon or the wake word, spoken commands, goodbye and an error. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {
    private HomeActivity home;

    @Test
    public void recordIconOpensTheDialogAndSpokenCommandsRunUntilGoodbyeOrError() throws Exception {
        home = HudTest.bootHome();
        VoiceHost.giveSoundLengths(home);
        home.findViewById(R.id.tv_icon_record).performClick();
        HudTest.idle(0);
        assertEquals(View.VISIBLE, view(R.id.layout_recording).getVisibility());
        String greeting = text(R.id.tv_robot_content);
        // The greeting may be any text; it need only be non-empty and the same as what was spoken.
        assertTrue(greeting.length() > 0);
        assertEquals(greeting, spoken());
        listening();

        // Black screen ends the dialog and resumes wake listening, so the next command needs a
        // wake first.
        say("黑屏");
        assertEquals(View.VISIBLE, view(R.id.fl_black_screen).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_recording).getVisibility());
        assertTrue(VoiceAwaker.getInstance(home).isListening());

        wake();
        say("亮屏");
        assertEquals(View.GONE, view(R.id.fl_black_screen).getVisibility());
        listening();

        // Chat text shows in the user line, and the robot's reply is both shown and spoken.
        say("你好呀");
        assertEquals("你好呀", text(R.id.tv_mine_content));
        assertEquals(text(R.id.tv_robot_content), spoken());
        listening();

        // understand reports whether a session took the result; the goodbye step below expects
        // false once nobody listens.
        assertTrue(SpeechHost.understand("{\"rc\":\"0\",\"text\":\"今天星期几\",\"service\":\"datetime\","
                + "\"operation\":\"ANSWER\",\"answer\":{\"text\":\"今天是星期四\"}}"));
        HudTest.idle(0);
        assertEquals("今天是星期四", spoken());
        listening();

        // Goodbye is spoken back, closes the dialog and returns to wake listening.
        say("再见");
        assertEquals("再见", spoken());
        assertEquals(View.GONE, view(R.id.layout_recording).getVisibility());
        assertTrue(VoiceAwaker.getInstance(home).isListening());
        assertFalse("nobody listens", SpeechHost.understand("{\"rc\":\"0\",\"text\":\"黑屏\"}"));

        wake();
        // An understanding error plays the error sound, closes the dialog, stops understanding and
        // resumes wake listening.
        assertTrue(SpeechHost.understandError(10118));
        HudTest.idle(0);
        assertEquals("sound/speech_error.mp3", VoiceHost.lastSound());
        assertEquals(View.GONE, view(R.id.layout_recording).getVisibility());
        assertFalse(VoiceUnderstander.getInstance(home).isUnderstanding());
        assertTrue(VoiceAwaker.getInstance(home).isListening());

        // the engine is busy when understanding should start: the error sound, and wake listening again
        SpeechHost.understandStartError(20017);
        assertTrue(SpeechHost.wake("{\"sst\":\"wakeup\",\"id\":0,\"score\":1500}"));
        // One second of idle covers the prompt delay, after which the failed start shows.
        HudTest.idle(1000);
        assertEquals("sound/speech_error.mp3", VoiceHost.lastSound());
        assertEquals(View.GONE, view(R.id.layout_recording).getVisibility());
        assertTrue(VoiceAwaker.getInstance(home).isListening());
        SpeechHost.understandStartError(ErrorCode.SUCCESS);

        // Android makes the screen anew: live engines greet and understand
        HudTest.recreate();
        home = (HomeActivity) HudTest.current;
        HudTest.idle(0);
        wake();
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        say("黑屏");
        assertEquals(View.VISIBLE, view(R.id.fl_black_screen).getVisibility());
    }

    /** The wake word is heard: the dialog greets, and after the prompt sound the understander listens. */
    private void wake() throws Exception {
        assertTrue(SpeechHost.wake("{\"sst\":\"wakeup\",\"id\":0,\"score\":1500}"));
        HudTest.idle(0);
        assertEquals(View.VISIBLE, view(R.id.layout_recording).getVisibility());
        assertEquals(text(R.id.tv_robot_content), spoken());
        listening();
    }

    private void listening() throws Exception {
        // Understanding is off at first; only after 1 s, once the prompt sound has played, is it
        // on and wake listening off.
        assertFalse(VoiceUnderstander.getInstance(home).isUnderstanding());
        HudTest.idle(1000);
        assertEquals("sound/voice_prompt.wav", VoiceHost.lastSound());
        assertTrue(VoiceUnderstander.getInstance(home).isUnderstanding());
        assertFalse(VoiceAwaker.getInstance(home).isListening());
    }

    private void say(String text) throws Exception {
        assertTrue(SpeechHost.understand("{\"rc\":\"0\",\"text\":\"" + text + "\"}"));
        HudTest.idle(0);
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Reads the most recently created TextToSpeech, so after recreate it follows the new engine.
     */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }
}
