/*
 * Keeps the app's settings in one private SharedPreferences file behind a single shared accessor.
 * getInstance must run first: it opens the file and one Editor, held in static fields that every
 * getter and putter then uses. Each setting has a key constant, a putter that writes one value and
 * commits it at once, and a getter that reads it back with a fixed default for when nothing has
 * been saved. Keys are plain strings, so changing a constant's value leaves what was stored under
 * the old key behind, and the getter returns its default again.
 */
package com.brivito.hud.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * 数据文件名
     */
    public static final String sh_data_name = "user_data";

    /**
     * Declared volatile so that a thread seeing a non-null instance in the unlocked check of
     * getInstance also sees the object fully constructed, which the double-checked locking there
     * relies on.
     */
    private static volatile SharedPreferencesUtil uniqueInstance;
    /**
     * Opened once in getInstance and shared by all accessors; saveEditor is the one Editor every
     * putter writes through, so a commit from any putter also writes whatever other edits are
     * pending on it at that moment.
     */
    private static SharedPreferences saveInfo;
    private static SharedPreferences.Editor saveEditor;
    private SharedPreferencesUtil() {
    }

    /**
     * Only the first call uses context, to create the instance and open the file; later calls
     * return the same instance and ignore their argument.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the synchronized block.
                if (uniqueInstance == null) {
                    uniqueInstance = new SharedPreferencesUtil();
                    // MODE_PRIVATE keeps the file readable only by this app; changing sh_data_name
                    // would point every setting at a new, empty file, so all getters would return
                    // their defaults.
                    saveInfo = context.getSharedPreferences(sh_data_name, Context.MODE_PRIVATE);
                    saveEditor = saveInfo.edit();
                }
            }
        }
        return uniqueInstance;
    }

    private static final String isFirstLogin = "isFirstLogin";
    /**
     * 保存是否是第一次进入APP
     */
    public boolean putIsFirstLogin(String isfirst) {
        // Stored as a String, not a boolean, so getIsFirstLogin can tell an unsaved value (null)
        // apart from any saved text.
        saveEditor.putString(isFirstLogin, isfirst);
        // commit writes synchronously and returns whether the change reached storage; every putter
        // below returns this result in the same way.
        return saveEditor.commit();
    }

    /**
     * 是否是第一次进入APP，未保存时返回null
     */
    public String getIsFirstLogin() {
        // Null here means the value was never saved, so callers must check for null or compare
        // with equals on their own literal.
        return saveInfo.getString(isFirstLogin, null);
    }

    private static final String isHudMode = "isHudMode";
    public boolean putIsHudMode(boolean isHud) {
        saveEditor.putBoolean(isHudMode, isHud);
        return saveEditor.commit();
    }

    public boolean getIsHudMode() {
        // True on a fresh install, so HUD mode counts as on until false is saved.
        return saveInfo.getBoolean(isHudMode, true);
    }

    private static final String isNeedPre = "isNeedPre";
    public boolean putIsNeedPre(boolean ispre) {
        saveEditor.putBoolean(isNeedPre, ispre);
        return saveEditor.commit();
    }

    public boolean getIsNeedPre() {
        return saveInfo.getBoolean(isNeedPre, true);
    }

    private static final String isEmulateNav = "isEmulateNav";
    public boolean putIsEmulateNav(boolean isemulate) {
        saveEditor.putBoolean(isEmulateNav, isemulate);
        return saveEditor.commit();
    }

    public boolean getIsEmulateNav() {
        return saveInfo.getBoolean(isEmulateNav, false);
    }

    private static final String isMapLayoutVisible = "isMapLayoutVisible";
    public boolean putIsMapLayoutVisible(boolean bool) {
        saveEditor.putBoolean(isMapLayoutVisible, bool);
        return saveEditor.commit();
    }

    public boolean getIsMapLayoutVisible() {
        return saveInfo.getBoolean(isMapLayoutVisible, false);
    }

    private static final String is5Miles = "is5Miles";
    public boolean putIs5Miles(boolean bool) {
        saveEditor.putBoolean(is5Miles, bool);
        return saveEditor.commit();
    }

    public boolean getIs5Miles() {
        return saveInfo.getBoolean(is5Miles, true);
    }

    private static final String canAwake = "canAwake";
    public boolean putCanAwake(boolean bool) {
        saveEditor.putBoolean(canAwake, bool);
        return saveEditor.commit();
    }

    public boolean getCanAwake() {
        return saveInfo.getBoolean(canAwake, true);
    }

    private static final String canWechat = "canWechat";
    public boolean putCanWechat(boolean bool) {
        saveEditor.putBoolean(canWechat, bool);
        return saveEditor.commit();
    }

    public boolean getCanWechat() {
        return saveInfo.getBoolean(canWechat, false);
    }

    private static final String maxSoundDefault = "maxSoundDefault";
    public boolean putMaxSoundDefault(boolean bool) {
        saveEditor.putBoolean(maxSoundDefault, bool);
        return saveEditor.commit();
    }

    public boolean getMaxSoundDefault() {
        return saveInfo.getBoolean(maxSoundDefault, false);
    }

    private static final String screenAlwaysOn = "screenAlwaysOn";
    public boolean putScreenAlwaysOn(boolean bool) {
        saveEditor.putBoolean(screenAlwaysOn, bool);
        return saveEditor.commit();
    }

    public boolean getScreenAlwaysOn() {
        return saveInfo.getBoolean(screenAlwaysOn, true);
    }

    private static final String bluetoothOn = "bluetoothOn";
    public boolean putBluetoothOn(boolean bool) {
        saveEditor.putBoolean(bluetoothOn, bool);
        return saveEditor.commit();
    }

    public boolean getBluetoothOn() {
        return saveInfo.getBoolean(bluetoothOn, false);
    }

    private static final String emulateSpeed = "emulateSpeed";
    public boolean putEmulateSpeed(int speed) {
        // Saved with putInt; reading this key through getBoolean or getString would throw
        // ClassCastException, so each key must keep one type across its putter and getter.
        saveEditor.putInt(emulateSpeed, speed);
        return saveEditor.commit();
    }

    public int getEmulateSpeed() {
        // Returns 80 until putEmulateSpeed stores something; the other getters follow the same
        // pattern, for example getPlayMode gives 2 and getCommandInt gives 60 on a fresh file.
        return saveInfo.getInt(emulateSpeed, 80);
    }

    private static final String playMode = "playMode";
    public boolean putPlayMode(int mode) {
        saveEditor.putInt(playMode, mode);
        return saveEditor.commit();
    }

    public int getPlayMode() {
        return saveInfo.getInt(playMode, 2);
    }

    private String broadcastMode = "broadcastMode";
    public boolean putBroadcastMode(int mode) {
        saveEditor.putInt(broadcastMode, mode);
        return saveEditor.commit();
    }

    public int getBroadcastMode() {
        return saveInfo.getInt(broadcastMode, 0);
    }

    private static final String isPlayHint = "isPlayHint";
    public boolean putIsPlayHint(boolean playHint) {
        saveEditor.putBoolean(isPlayHint, playHint);
        return saveEditor.commit();
    }

    public boolean getIsPlayHint() {
        return saveInfo.getBoolean(isPlayHint, true);
    }

    private static final String awakeInt = "awakeInt";
    public boolean putAwakeInt(int awakeint) {
        saveEditor.putInt(awakeInt, awakeint);
        return saveEditor.commit();
    }

    public int getAwakeInt() {
        // Zero until saved; like the other int settings, any value, negative included, is stored
        // unchanged.
        return saveInfo.getInt(awakeInt, 0);
    }

    private static final String commandInt = "commandInt";
    public boolean putCommandInt(int commandint) {
        saveEditor.putInt(commandInt, commandint);
        return saveEditor.commit();
    }

    public int getCommandInt() {
        return saveInfo.getInt(commandInt, 60);
    }

    private static final String navcommandInt = "navcommandInt";
    public boolean putNavCommandInt(int navcommandint) {
        saveEditor.putInt(navcommandInt, navcommandint);
        return saveEditor.commit();
    }

    public int getNavCommandInt() {
        return saveInfo.getInt(navcommandInt, 80);
    }

    private static final String closeBackgroundCtrl = "closeBackgroundCtrl";
    /**
     * 保存是否关闭后台控制
     */
    public boolean putCloseBackgroundCtrl(boolean isClose) {
        saveEditor.putBoolean(closeBackgroundCtrl, isClose);
        return saveEditor.commit();
    }
    /**
     * 是否关闭后台控制
     */
    public boolean getCloseBackgroundCtrl() {
        return saveInfo.getBoolean(closeBackgroundCtrl, false);
    }

    private static final String cacheCurrentCity = "cacheCurrentCity";
    /**
     *  保存当前城市
     */
    public boolean putCurrentCity(String currentCity)
    {
        saveEditor.putString(cacheCurrentCity, currentCity);
        return saveEditor.commit();
    }
    /**
     * 获取当前城市
     */
    public String getCurrentCity()
    {
        // Returns an empty string rather than null when no city is saved, unlike getIsFirstLogin.
        return saveInfo.getString(cacheCurrentCity, "");
    }
    private static final String closeMsgModule = "closeMsgModule";
    /**
     * 关闭消息模块
     */
    public boolean putCloseMsgModule(boolean isClose) {
        saveEditor.putBoolean(closeMsgModule, isClose);
        return saveEditor.commit();
    }
    /**
     * 该app是否关闭消息模块
     */
    public boolean getCloseMsgModule() {
        return saveInfo.getBoolean(closeMsgModule, false);
    }
    private static final String closePhoneModule = "closePhoneModule";
    /**
     * 关闭电话模块
     */
    public boolean putClosePhoneModule(boolean isClose) {
        saveEditor.putBoolean(closePhoneModule, isClose);
        return saveEditor.commit();
    }
    /**
     * 该app是否关闭电话模块
     */
    public boolean getClosePhoneModule() {
        return saveInfo.getBoolean(closePhoneModule, false);
    }

    private static final String closeMusicModule = "closeMusicModule";
    /**
     * 关闭音乐模块
     */
    public boolean putCloseMusicModule(boolean isClose) {
        saveEditor.putBoolean(closeMusicModule, isClose);
        return saveEditor.commit();
    }
    /**
     * 该app是否关闭音乐模块
     */
    public boolean getCloseMusicModule() {
        return saveInfo.getBoolean(closeMusicModule, false);
    }

    private static final String openBleModule = "openBleModule";
    /**
     * 开启蓝牙模块
     */
    public boolean putOpenBleModule(boolean isOpen) {
        saveEditor.putBoolean(openBleModule, isOpen);
        return saveEditor.commit();
    }
    /**
     * 该app是否开启蓝牙模块
     */
    public boolean getOpenBleModule() {
        return saveInfo.getBoolean(openBleModule, false);
    }

    private static final String voicer_preference = "voicer_preference";
    public String getTtsVoicer() {
        // Falls back to a fixed voicer name when nothing has been saved through putVoicer.
        return saveInfo.getString(voicer_preference, "xiaoyan");
    }
    public boolean putVoicer(String voicer)
    {
        saveEditor.putString(voicer_preference, voicer);
        // Accepts any string; passing null to putString removes the key, so getTtsVoicer then
        // falls back to its default.
        return saveEditor.commit();
    }
    public String getTtsSpeed() {
        // Read as a String, so the default comes back as the text "50"; a caller that needs a
        // number must parse it, and a non-numeric saved value would make that parse fail.
        return saveInfo.getString("speed_preference", "50");
    }

    public String getTtsPitch() {
        return saveInfo.getString( "pitch_preference", "50" );
    }

    public String getTtsVolume() {
        return saveInfo.getString( "volume_preference", "50" );
    }

    private static final String iat_language_preference = "iat_language_preference";
    public String getIatLanguage() {
        return saveInfo.getString( iat_language_preference, "mandarin");
    }
    public boolean putIatLanguage(String iatLanguage)
    {
        saveEditor.putString(iat_language_preference, iatLanguage);
        return saveEditor.commit();
    }
    public String getIatVadBos() {
        // The defaults "5000" and "6000" are returned as text, like the other speech settings.
        return saveInfo.getString( "iat_vadbos_preference", "5000" );
    }

    public String getIatVadEos() {
        return saveInfo.getString( "iat_vadeos_preference", "6000" );
    }

    public String getStreamPreference() {
        return saveInfo.getString( "stream_preference", "3" );
    }

    // 导航相关

    private String avoidJam = "avoidJam";
    /**
     * Route options are kept as independent booleans, all false by default; nothing here stops
     * avoidHighSpeed and highSpeedFirst from both being saved as true.
     */
    public boolean putAvoidJam(boolean bool) {
        saveEditor.putBoolean(avoidJam, bool);
        return saveEditor.commit();
    }
    public boolean getAvoidJam() {
        return saveInfo.getBoolean(avoidJam, false);
    }
    private String avoidTax = "avoidTax";
    public boolean putAvoidTax(boolean bool) {
        saveEditor.putBoolean(avoidTax, bool);
        return saveEditor.commit();
    }
    public boolean getAvoidTax() {
        return saveInfo.getBoolean(avoidTax, false);
    }

    private String avoidHighSpeed = "avoidHighSpeed";
    public boolean putAvoidHighSpeed(boolean bool) {
        saveEditor.putBoolean(avoidHighSpeed, bool);
        return saveEditor.commit();
    }
    public boolean getAvoidHighSpeed() {
        return saveInfo.getBoolean(avoidHighSpeed, false);
    }
    private String highSpeedFirst = "highSpeedFirst";
    public boolean putHighSpeedFirst(boolean bool) {
        saveEditor.putBoolean(highSpeedFirst, bool);
        return saveEditor.commit();
    }
    public boolean getHighSpeedFirst() {
        return saveInfo.getBoolean(highSpeedFirst, false);
    }
    private String mirrorScale = "mirrorScale";
    /**
     * Stored with no range check; getMirrorScale returns 50 while nothing has been saved.
     */
    public boolean putMirrorScale(int scale) {
        saveEditor.putInt(mirrorScale, scale);
        return saveEditor.commit();
    }
    public int getMirrorScale() {
        return saveInfo.getInt(mirrorScale, 50);
    }
    private String highlightValue = "highlightValue";
    public boolean putHighlightValue(int progress) {
        saveEditor.putInt(highlightValue, progress);
        return saveEditor.commit();
    }
    public int getHighlightValue() {
        return saveInfo.getInt(highlightValue, 50);
    }


}
