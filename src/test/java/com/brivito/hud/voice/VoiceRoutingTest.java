/*
 * Robolectric tests of how VoiceUtil.handlerResult turns one parsed understanding result into
 * calls on the registered CommandListener. listen installs a dynamic proxy as that listener; it
 * records each call as method name plus arguments and returns true for boolean methods unless the
 * name is in refused. route clears the record, feeds the JSON through JsonParse and joins the
 * calls with commas, so each assertion states the exact sequence of commands one result caused.
 */
package com.brivito.hud.voice;

import com.brivito.hud.library.util.VoiceUtil;
import com.brivito.hud.library.voice.listener.CommandListener;
import com.brivito.hud.util.JsonParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** VoiceUtil's routing of an understanding result to the one command the other features rest on. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoutingTest {
    /**
     * Filled by the proxy in call order and cleared by route before each result.
     */
    private final List<String> calls = new ArrayList<>();
    /** Commands the current screen turns down (they return false). */
    private final Set<String> refused = new HashSet<>();

    @Before
    public void listen() {
        // Registered again before every test, so the listener is bound to that test's own calls
        // and refused.
        VoiceUtil.setCommandListener((CommandListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CommandListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        // Boolean methods report acceptance, false for a refused name; any other
                        // method gets null, which suits void methods.
                        return method.getReturnType() == boolean.class ? !refused.contains(method.getName()) : null;
                    }
                }));
    }

    private String route(String json) {
        calls.clear();
        VoiceUtil.handlerResult(JsonParse.getInstance().ParseReturnDataBean(json));
        return String.join(", ", calls);
    }

    /**
     * A plain text result with rc 0 and no service, so only the text rules decide.
     */
    private String said(String text) {
        return route("{\"rc\":\"0\",\"text\":\"" + text + "\"}");
    }

    /**
     * slots goes raw into the slots object, so it may hold several comma-joined entries, as the
     * POSITION case below uses.
     */
    private static String map(String operation, String text, String slots) {
        return "{\"rc\":\"0\",\"text\":\"" + text + "\",\"service\":\"map\",\"operation\":\"" + operation
                + "\",\"semantic\":{\"slots\":{" + slots + "}}}";
    }

    @Test
    public void firstMatchingRuleWinsAndARefusedCommandGetsTheHint() {
        // Each text matches two commands and the first rule in order wins: cancel over
        // navigate-to, select-item (second → index 1) over next page, stop navigation over pause
        // music.
        assertEquals("CMDTurnBack", said("取消导航到北京"));
        assertEquals("CMDSelectItem[1]", said("第二个下一页"));
        assertEquals("CMDStopNavigation", said("停止导航暂停音乐"));
        refused.add("CMDTurnBack");
        // A refused command is still called, then CMDDoNothing follows with the spoken text; text
        // that matches no rule goes straight to CMDDoNothing.
        assertEquals("CMDTurnBack, CMDDoNothing[返回]", said("返回"));
        assertEquals("CMDDoNothing[黑屏吧]", said("黑屏吧"));
    }

    @Test
    public void navigateToNeedsAPlace() {
        assertEquals("CMDNavigationTo[天安门]", said("导航到天安门"));
        // With nothing after navigate-to there is no place, so only CMDDoNothing runs.
        assertEquals("CMDDoNothing[导航到]", said("导航到"));
    }

    @Test
    public void mapResultsBuildTheAddressFromTheirSlots() {
        // The address joins province, city, area and poi in that order, dropping the empty city:
        // 北京 + 海淀区 + 中关村.
        String end = "\"endLoc\":{\"type\":\"LOC_POI\",\"provinceAddr\":\"北京\",\"cityAddr\":\"\",\"areaAddr\":\"海淀区\",\"poi\":\"中关村\"}";
        assertEquals("CMDNavigationTo[北京海淀区中关村]", route(map("ROUTE", "我要去中关村", end)));
        assertEquals("CMDNavigationTo[北京海淀区中关村]", route(map("ROUTE", "去那边怎么走", end)));
        // A text about nearby gives CMDDoNothing even with a full endLoc.
        assertEquals("CMDDoNothing[中关村附近]", route(map("ROUTE", "中关村附近", end)));
        // the current place is no part of a spoken place
        String here = "\"location\":{\"type\":\"LOC_BASIC\",\"cityAddr\":\"上海市\",\"areaAddr\":\"浦东新区\",\"poi\":\"CURRENT_POI\"}";
        // CURRENT_POI is left out, so only city and area make the address.
        assertEquals("CMDNavigationTo[上海市浦东新区]", route(map("POSITION", "浦东新区在哪", here)));
        // a destination that does not fit the words leaves the place slot to decide
        assertEquals("CMDNavigationTo[上海市浦东新区]", route(map("POSITION", "浦东新区在什么地方", end + "," + here)));
        assertEquals("CMDDoNothing[附近]", route(map("SEARCH", "附近", here)));
    }

    @Test
    public void telephoneNumberBeforeName() {
        String call = "{\"rc\":\"0\",\"text\":\"打电话\",\"service\":\"telephone\",\"operation\":\"CALL\",\"semantic\":{\"slots\":{";
        // With both code and name the number is called; with only a name the contact; with
        // neither, CMDDoNothing with the text.
        assertEquals("CMDCallPhoneNumber[13800138000]", route(call + "\"name\":\"小张\",\"code\":\"13800138000\"}}}"));
        assertEquals("CMDCallPhone[小张]", route(call + "\"name\":\"小张\"}}}"));
        assertEquals("CMDDoNothing[打电话]", route(call + "}}}"));
    }

    @Test
    public void musicPlaysTheSongOrAnyTrack() {
        String music = "{\"rc\":\"0\",\"text\":\"播放音乐\",\"service\":\"music\",\"operation\":\"PLAY\"";
        assertEquals("CMDStartMusic[青花瓷]", route(music + ",\"semantic\":{\"slots\":{\"song\":\"青花瓷\"}}}"));
        // With no semantic slots CMDStartMusic is still called, with an empty song.
        assertEquals("CMDStartMusic[]", route(music + "}"));
    }

    @Test
    public void answersAreSpokenBaikeByItsFirstSentence() {
        String qa = "{\"rc\":\"0\",\"text\":\"长城有多长\",\"operation\":\"ANSWER\",\"answer\":{\"text\":\"长城很长。它在北方。\"},\"service\":";
        // For baike only the text through the first 。 is spoken; openQA answers are spoken whole.
        assertEquals("CMDAnswer[长城很长。]", route(qa + "\"baike\"}"));
        assertEquals("CMDAnswer[长城很长。它在北方。]", route(qa + "\"openQA\"}"));
    }
}
