/*
 * Declares callbacks for wake-up, understanding-session and speech-output events using the iFlytek
 * result and error types.
 */
package com.brivito.hud.library.voice.listener;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.cloud.WakeuperResult;

public interface RobotListener {

	public void AwakeSuccess(WakeuperResult result, String awakeId);
	
	/**
	 * VoiceUnderstander passes the engine's audio bytes along with each volume reading.
	 */
	public void UnderstandVolumeChanged(int volume, byte[] data);
	
	public void UnderstandBeginOfSpeech();
	
	public void UnderstandEndOfSpeech();
	
	public void UnderstandResult(UnderstanderResult result);
	
	public void UnderstandOnError(SpeechError error);
	
	public void TTSSpeakBegin();
	
	public void TTSCompleted(SpeechError error);
	
}
