/*
 * The media contract: a clip is an opaque Object handle created for a type from a size, file,
 * resource id or URL. It is then filled with data, samples or tones, positioned, played, paused,
 * stopped, cleared and freed. Alongside the clips sit global volume, default-volume, mute,
 * vibration and volume-step controls, with the AudioManager, Vibrator and a cache path handed in
 * through initJletMedia.
 */
package com.draroren.media;

import android.media.AudioManager;
import android.os.Vibrator;

import java.nio.ByteBuffer;

public interface IJletMedia {
	void initJletMedia(AudioManager _audioManager, Vibrator _viberator, String _strChachePath);
	int mdaClipAvailableDataSize(Object _oClip);
	Object mdaClipCreate(String _strType, int _lMediaSize);
	Object mdaClipCreateFile(String _mType, String _strFileName);
	Object mdaClipCreateResourceID(String _mType, int _iResourceID);
	Object mdaClipCreateURL(String _mType, String _strURL);
	int mdaClipFree(Object _oClip);
	int mdaClipGetData(Object _oClip, byte[] _oSamples, int _lBytes);
	int mdaClipGetType(Object _oClip, byte[] _TypeName, int _lTypeLen);
	int mdaClipPutData(Object _oClip, ByteBuffer _oSamples, int _iSampleLens);
	int mdaClipPutDataByFile(Object _oClip, String _strMediaData, int _lTypeLen, int _modifier);
	int mdaClipClearData(Object _oClip);
	int mdaClipPutFreqToneData(Object _oClip, int[] _hiFreq, int[] _lowFreq, int _duration, int _volume);
	int mdaClipPutToneData(Object _oClip, int _iToneID, int _duration, int _volume);
	int mdaClipSetPosition(Object _oClip, int _nMilliSeconds);
	void mdaClipSetVolume(Object _oClip, int _nWipiVolume);
	int mdaClipGetVolume(Object _oClip);
	int mdaGetDefaultVolume(int _iCategory);
	boolean mdaGetMuteState(int _iCategory);
	int mdaGetVolume();
	int mdaPause(Object _oClip);
	int mdaResume(Object _oClip);
	/**
	 * _bRepeat chooses between playing once and repeating.
	 */
	int mdaPlay(Object _oClip, boolean _bRepeat);
	int mdaRecord(Object _oClip);
	int mdaSetDefaultVolume(int _iCategory, int _iVolume);
	int mdaSetMuteState(int _iCategory, boolean _bMuteState);
	void mdaSetVolume(int _nWipiVolume);
	void mdaSetWaterMark(Object _oClip, int _nParam);
	int mdaStop(Object _oClip);
	void mdaVibrator(int _nOnOff, int _nTimeout);
	void release();
	boolean volumeDown();
	boolean volumeUp();
}
