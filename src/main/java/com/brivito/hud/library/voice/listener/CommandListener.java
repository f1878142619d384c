/*
 * Declares one callback per voice command that a handler must implement, covering calls,
 * navigation and map views, display modes, music and list paging, with arguments carrying the
 * spoken text, phone number, contact name, destination, song or list index.
 */
package com.brivito.hud.library.voice.listener;

/**
 * Voice command callbacks. All of them return boolean except CMDDoNothing. The interface gives the
 * boolean no meaning, so implementers and callers must agree on it.
 */
public interface CommandListener {
    public boolean CMDGoodBye(String answerText);

    public boolean CMDAnswer(String answerText);

    public boolean CMDCallPhoneNumber(String phoneNumber);

    public boolean CMDCancelMirror();

    public boolean CMDCallPhone(String name);

    public boolean CMDMirror();

    public boolean CMDTurnArrowMode();

    /**
     * turnOff selects which way the black screen is switched; the interface leaves the mapping to
     * implementers.
     */
    public boolean CMDTurnBlackScreen(boolean turnOff);

    public boolean CMDNavigationTo(String destination);

    public boolean CMDContinueNavigation();

    public boolean CMDStopNavigation();

    public boolean CMDTurnMapMode();

    public boolean CMDTurnMixMode();

    public boolean CMDZoomInMap();

    public boolean CMDZoomOutMap();

    public boolean CMDSwitchMode();

    public boolean CMDDayMode();

    public boolean CMDNightMode();

    public boolean CMDAutoMode();

    public boolean CMDHighlightMode();

    public boolean CMDStartMusic(String song);

    public boolean CMDStopMusic();

    public boolean CMDPreSong();

    public boolean CMDNextSong();

    public boolean CMDNextPage();

    public boolean CMDPrePage();

    public boolean CMDShowWholeLine();

    /**
     * The interface does not fix whether index counts from zero or one.
     */
    public boolean CMDSelectItem(int index);

    public boolean CMDReplan();

    public boolean CMDPlayTraffic();

    public boolean CMDTurnBack();

    public void CMDDoNothing(String spokenText);

}
