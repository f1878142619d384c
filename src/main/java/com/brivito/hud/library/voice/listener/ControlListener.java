/*
 * Declares callbacks for wake-up, understanding-session and speech-output events, passing volume
 * without audio bytes and errors as plain strings, unlike RobotListener.
 */
package com.brivito.hud.library.voice.listener;

import com.iflytek.cloud.UnderstanderResult;

public interface ControlListener {
	
	public void AwakeSuccess(String awakeId);
	
	public void UnderstandBeginOfSpeech();
	
	public void UnderstandEndOfSpeech();
	
	public void UnderstandVolumeChanged(int volume);
	
	public void UnderstandResult(UnderstanderResult result);
	
	public void UnderstandOnError(String error);
	
	public void TTSSpeakBegin();
	
	public void TTSCompleted(String error);
	
}
