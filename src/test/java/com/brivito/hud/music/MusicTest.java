/*
 * Drives the home screen's music tile and the music voice commands against a fake media store,
 * then checks the play state, the tile hint and the title the music service reports. Each test
 * seeds tracks through boot before the home activity starts, acts through tapMusic or hear, and
 * reads results back through playing, hint and the shared MusicConst.mState. playOrder works out
 * the play list order by saying "next" until a title comes round again, and the filtering and
 * sorting tests compare against that order.
 */
package com.brivito.hud.music;

import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.host.MediaHost;
import com.brivito.hud.library.music.MusicConst;
import com.brivito.hud.library.util.VoiceUtil;
import com.brivito.hud.library.voice.VoiceAwaker;
import com.brivito.hud.util.JsonParse;
import com.iflytek.cloud.SpeechHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Sizes are given in bytes, so 5 * MIB is 5,242,880 bytes and MIB / 2 is 524,288 bytes.
     */
    private static final int MIB = 1048576;
    private HomeActivity home;

    /** Boots the app over a media store holding the given tracks: title, bytes, ms, ... */
    private void boot(Object... tracks) throws Exception {
        MediaHost store = MediaHost.get();
        for (int i = 0; i < tracks.length; i += 3) {
            // The duration is cast to Integer, so passing a long literal there throws
            // ClassCastException.
            store.addTrack((String) tracks[i], ((Number) tracks[i + 1]).longValue(), (Integer) tracks[i + 2]);
        }
        home = HudTest.bootHome();
    }

    private void hear(String json) throws Exception {
        // Passes a parsed result straight to VoiceUtil.handlerResult, skipping the wake word and
        // the recognizer; most commands here carry only "text", and the play command also carries
        // service and operation fields.
        VoiceUtil.handlerResult(JsonParse.getInstance().ParseReturnDataBean(json));
        // Lets the 100 ms of posted work run before the caller asserts.
        HudTest.idle(100);
    }

    private void tapMusic() throws Exception {
        home.findViewById(R.id.rl_home_music).performClick();
        HudTest.idle(100);
    }

    private String hint() {
        return ((TextView) home.findViewById(R.id.tv_home_music_hint)).getText().toString();
    }

    private static String playing() {
        return HomeActivity.mMusicServiceBinder.getCurrentPlayInfo().getString("title");
    }

    /** The play list as NEXT walks it from the first track, until it comes round again. */
    private List<String> playOrder() throws Exception {
        tapMusic();
        List<String> order = new ArrayList<>();
        // The loop stops at the first repeated title. For the tracks a1 and a4 it records a1, says
        // next, records a4, says next, finds a1 already present and returns [a1, a4].
        while (!order.contains(playing())) {
            order.add(playing());
            hear("{\"text\":\"下一首\"}");
        }
        return order;
    }

    @Test
    public void theTileAndTheVoicePlayPauseAndSkip() throws Exception {
        // The tap is expected to start 爱情 rather than Beat It, the first one seeded, because
        // titles sort by pinyin first letter ("ai" before "Beat"). 铃声, at half a MiB, is never
        // played.
        boot("Beat It", 5 * MIB, 290000, "爱情", 4 * MIB, 200000, "铃声", MIB / 2, 90000);
        assertEquals("\"播放音乐\"", hint());

        tapMusic();
        assertEquals("爱情", playing());
        assertEquals(MusicConst.STATE_PLAYING, MusicConst.mState);
        assertEquals("\"暂停音乐\"", hint());
        tapMusic();
        assertEquals(MusicConst.STATE_PAUSED, MusicConst.mState);
        assertEquals("\"播放音乐\"", hint());

        hear("{\"text\":\"下一首\"}");
        assertEquals("Beat It", playing());
        assertEquals(MusicConst.STATE_PLAYING, MusicConst.mState);
        hear("{\"text\":\"上一首\"}");
        assertEquals("爱情", playing());
        hear("{\"text\":\"暂停\"}");
        assertEquals(MusicConst.STATE_PAUSED, MusicConst.mState);
        // Playing from the paused state resumes the same track, 爱情, rather than restarting the
        // list.
        hear("{\"text\":\"播放音乐\",\"service\":\"music\",\"operation\":\"PLAY\"}");
        assertEquals(MusicConst.STATE_PLAYING, MusicConst.mState);
        assertEquals("爱情", playing());
    }

    @Test
    public void onlyTracksOverOneMibAndOneMinuteLoad() throws Exception {
        // Both limits are strict: a2 at exactly one MiB and a3 at exactly 60000 ms are both
        // dropped.
        boot("a1", MIB + 1, 60001, "a2 exactly 1 MiB", MIB, 200000, "a3 one minute", 3 * MIB, 60000, "a4", 2 * MIB, 61000);
        assertEquals(List.of("a1", "a4"), playOrder());
    }

    @Test
    public void titlesSortByFirstLetterWithPinyinForChinese() throws Exception {
        // The expected order sorts by first letter regardless of case: A(pple), B(ei), c(razy),
        // Z(hou).
        boot("周末", 2 * MIB, 90000, "crazy", 2 * MIB, 90000, "Apple", 2 * MIB, 90000, "北京", 2 * MIB, 90000);
        assertEquals(List.of("Apple", "北京", "crazy", "周末"), playOrder());
    }

    @Test
    public void previousAndNextWrapAround() throws Exception {
        boot("a", 2 * MIB, 90000, "b", 2 * MIB, 90000, "c", 2 * MIB, 90000);
        tapMusic();
        // "Previous" from the first track wraps to the last one, and "next" from there wraps back
        // to the first.
        hear("{\"text\":\"上一首\"}");
        assertEquals("c", playing());
        hear("{\"text\":\"下一首\"}");
        assertEquals("a", playing());
    }

    @Test
    public void playingWhilePlayingAndPausingWhilePausedGoBackToTheWakeWord() throws Exception {
        boot("a", 2 * MIB, 90000);
        tapMusic();
        // The first entry closes the text value early and adds a service field, so the JSON reads
        // {"rc":"0","text":"播放音乐","service":"music"}. The sequence is play while playing, pause,
        // then pause while already paused.
        for (String text : new String[]{"播放音乐\",\"service\":\"music", "暂停", "暂停"}) {
            assertTrue(SpeechHost.wake("{\"sst\":\"wakeup\",\"id\":0,\"score\":1500}"));
            // Waits three seconds after the wake word before the utterance is passed on.
            HudTest.idle(3000);
            assertTrue(SpeechHost.understand("{\"rc\":\"0\",\"text\":\"" + text + "\"}"));
            HudTest.idle(100);
            // After each command, including the no-op ones, the awaker is expected to be listening
            // for the wake word again.
            assertTrue(VoiceAwaker.getInstance(home).isListening());
        }
        assertEquals(MusicConst.STATE_PAUSED, MusicConst.mState);
    }

    @Test
    public void withoutTracksTheAppSaysSo() throws Exception {
        boot();
        tapMusic();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // With no tracks the app speaks this apology, and the state stays stopped instead of
        // playing.
        assertEquals("抱歉，只能播放本地歌曲，请先下载", shadowOf(tts).getLastSpokenText());
        assertEquals("\"播放音乐\"", hint());
        assertEquals(MusicConst.STATE_STOPPED, MusicConst.mState);
    }
}
