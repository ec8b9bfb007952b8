/*
 * A plain holder for one clip's settings, tying the clip to the IEzAudio backend and the key under
 * which its sound was added.
 */
package com.draroren.media;

public class EzClipObject {
	private String m_strType = null;
	private int m_nBufferSize = 0;
	private int m_nIndex = 0;
	private IEzAudio m_oSoundPool = null;
	private int m_nKey = -1;				// -1 : data not set
	private String m_strFilename = null;
	private int m_nVolume = 0;

	public void setType(String type) { m_strType = type; }
	public String getType() { return m_strType; }
	public void setBufferSize(int size) { m_nBufferSize = size; }
	public void setIndex(int index) { m_nIndex = index; }
	/**
	 * Package-private: only code in the media package sets or reads the backend.
	 */
	void setSoundPool(IEzAudio soundPool) { m_oSoundPool = soundPool; }
	IEzAudio getSoundPool() { return m_oSoundPool; }
	public void setKey(int key) { m_nKey = key; }
	public int getKey() { return m_nKey; }
	public void setFilename(String filename) { m_strFilename = filename; }
	public void setVolume(int volume) { m_nVolume = volume; }

	// type and sound pool stay, so the clip can take new data
	public void clear() {
		m_nKey = -1;
		m_strFilename = null;
	}
}
