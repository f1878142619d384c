/*
 * Host-side operations that fragments call on their activity: update checks, volume, location,
 * voice content, screen and mirror modes, song playback and Bluetooth. AddressesFragment obtains
 * it through its HomeActivity.
 */
package com.brivito.hud.fragment;

import android.os.Bundle;

public interface FragmentCallBack {
    void checkUpdate();

    void setMaxSound(boolean isMaxVolume);

    void startLocation();

    void setRobotContent(CharSequence content);

    void setSayGoodBye(boolean sayGoodBye);

    void showBlackScreen(boolean show);

    void showMirror(boolean show);

    boolean isMirror();

    void changeBrightnessBySetting();

    void switchBlackScreen();

    Bundle getPlayInfo();

    void stopSong();

    boolean playSong();

    void initBleManager();

    void connectBluetooth(boolean connect);

    void hideDialog();

    boolean isBluetoothConnected();

    void showCallRecordingDialog();
}
