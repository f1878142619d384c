/*
 * Tests calling by voice, by keys and from the phone tile, using a fake contact store seeded
 * before each boot with two numbers for 小张 and one for 李四. hear builds the understander's JSON
 * with optional telephone slots and hands it straight to VoiceUtil. Results are read back through
 * spoken, through called, which drains the started activities, and through row, which renders one
 * row of the number list as text. The tests cover picking from the number list, a number taking
 * precedence over a name, unknown names, picks past the end, wrapping keys, returning to
 * navigation and pausing the voice during a call.
 */
package com.brivito.hud.phone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.fragment.HomeFragment;
import com.brivito.hud.fragment.NavigationFragment;
import com.brivito.hud.fragment.PhoneNumbersFragment;
import com.brivito.hud.host.ContactsHost;
import com.brivito.hud.library.util.VoiceUtil;
import com.brivito.hud.library.voice.VoiceAwaker;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.util.JsonParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private HomeActivity home;

    @Before
    public void boot() throws Exception {
        // The two numbers for 小张 are expected in the list in the order they are added here.
        ContactsHost.get().add("小张", "13800000001").add("小张", "13900000002").add("李四", "13700000003");
        home = HudTest.bootHome();
    }

    /** What the understander hands over for text (with the telephone slots when given). */
    private void hear(String text, String name, String code) throws Exception {
        // With both slots null no service fields are added, so commands such as "第二个" arrive as
        // text only. A single null slot becomes an empty string: for example, ("打电话给小张", "小张",
        // null) gives name "小张" and code "".
        String call = name == null && code == null ? "" : ",\"service\":\"telephone\",\"operation\":\"CALL\",\"semantic\":{\"slots\":{\"name\":\""
                + (name == null ? "" : name) + "\",\"code\":\"" + (code == null ? "" : code) + "\"}}";
        VoiceUtil.handlerResult(JsonParse.getInstance().ParseReturnDataBean("{\"text\":\"" + text + "\"" + call + "}"));
        HudTest.idle(100);
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Returns null when no TextToSpeech instance has been made yet.
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    /** The number of the call the app placed last (null: none). */
    private static String called() {
        Intent intent;
        String number = null;
        // Drains the whole queue of started activities, so each started call is counted once, and
        // checks that every one of them is ACTION_CALL; the number returned is the scheme-specific
        // part of the last one.
        while ((intent = shadowOf(HudTest.app()).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_CALL, intent.getAction());
            number = intent.getData().getSchemeSpecificPart();
        }
        return number;
    }

    private String row(int position) {
        View item = ((RecyclerView) home.findViewById(R.id.rv_numbers)).getChildAt(position);
        // Renders a row as index, name and number, with " *" added when it is selected; for
        // example "1 小张 13800000001 *".
        return ((TextView) item.findViewById(R.id.tv_phone_index)).getText() + " " + ((TextView) item.findViewById(R.id.tv_phone_name)).getText()
                + " " + ((TextView) item.findViewById(R.id.tv_phone_number)).getText() + (item.isSelected() ? " *" : "");
    }

    @Test
    public void callAContactByVoice() throws Exception {
        hear("打电话给小张", "小张", null);
        assertTrue(home.getTopFragment() instanceof PhoneNumbersFragment);
        assertEquals("找到2个号码，选择第几个", spoken());
        assertEquals("1 小张 13800000001 *", row(0));
        assertEquals("2 小张 13900000002", row(1));

        hear("第二个", null, null);
        assertEquals("13900000002", called());
        assertTrue(home.getTopFragment() instanceof HomeFragment);
    }

    @Test
    public void aNumberGoesBeforeANameAndAnUnknownNameIsSaid() throws Exception {
        // When both a name and a number are given, the number is dialled directly, even though 李四
        // has a different stored number.
        hear("打电话给李四13800138000", "李四", "13800138000");
        assertEquals("13800138000", called());
        assertTrue(home.getTopFragment() instanceof HomeFragment);

        hear("打电话给王五", "王五", null);
        assertEquals("没有找到王五", spoken());
        // This null also shows that the earlier call was drained by the previous called().
        assertNull(called());
        assertTrue(home.getTopFragment() instanceof HomeFragment);
    }

    @Test
    public void choosingPastTheEndAsksAgainAndTheKeysWrapAround() throws Exception {
        hear("打电话给小张", "小张", null);
        // Picking past the end asks again and dials nothing.
        hear("第三个", null, null);
        assertEquals("抱歉，当前只有2个号码，选择第几个?", spoken());
        assertNull(called());

        // Key 1 from the first row wraps to the second, key 3 wraps back to the first, and key 2
        // dials the selected row.
        home.doKeyEvent1();
        HudTest.idle(0);
        assertEquals("2 小张 13900000002 *", row(1));
        home.doKeyEvent3();
        HudTest.idle(0);
        assertEquals("1 小张 13800000001 *", row(0));
        home.doKeyEvent2();
        assertEquals("13800000001", called());
    }

    @Test
    public void theListGoesOverNavigationAndBackToIt() throws Exception {
        // Guidance is loaded as the root first, so that the number list opens over it.
        home.replaceLoadRootFragment(R.id.fl_container, NavigationFragment.newInstance(false), false);
        HudTest.idle(0);
        hear("打电话给李四", "李四", null);
        assertTrue(home.getTopFragment() instanceof PhoneNumbersFragment);
        // The flag marks that cancelling should go back to guidance, and it is cleared again once
        // that happens.
        assertTrue(ConstUtil.IsNeedReturnNavigation);

        hear("取消", null, null);
        assertTrue(home.getTopFragment() instanceof NavigationFragment);
        assertFalse(ConstUtil.IsNeedReturnNavigation);
        assertNull(called());
    }

    @Test
    public void thePhoneTilePromptsAndCallsPauseTheVoice() throws Exception {
        home.findViewById(R.id.rl_home_phone).performClick();
        HudTest.idle(0);
        // The phone tile shows the recording layout and speaks an example command.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_recording).getVisibility());
        assertEquals("主人你好,您可以说打电话给小张", spoken());

        TelephonyManager telephony = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call is expected to set ConstUtil.isOnPhoneState and stop the wake-word
        // listening.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(ConstUtil.isOnPhoneState);
        assertFalse(VoiceAwaker.getInstance(home).isListening());
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // The speakerphone is switched off first, so that the assertion shows key 2 turned it on
        // during the call.
        audio.setSpeakerphoneOn(false);
        home.doKeyEvent2();
        assertTrue(audio.isSpeakerphoneOn());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Returning to idle clears the phone state, and listening resumes after pending tasks run.
        HudTest.idle(0);
        assertFalse(ConstUtil.isOnPhoneState);
        assertTrue(VoiceAwaker.getInstance(home).isListening());
    }
}
