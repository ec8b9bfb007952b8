/*
 * An IEzAudio for short sounds on one SoundPool with up to 8 streams on the music stream. Caller
 * keys map to SoundPool sound ids on load and to stream ids on play, so pause, resume and stop act
 * on the last stream started for a key. initSounds must run first, because it creates the pool and
 * keeps the AudioManager used for volume.
 */
package com.draroren.media;

import android.media.AudioManager;
import android.media.SoundPool;

import com.draroren.jlet.Jlet;

import java.io.File;
import java.util.HashMap;

public class EzSoundPool implements IEzAudio {
	private final Jlet m_Jlet;
	private SoundPool m_oSoundPool = null;
	private AudioManager m_oAudioManager = null;
	private final HashMap<Integer, Integer> m_soundIds = new HashMap<Integer, Integer>();
	private final HashMap<Integer, Integer> m_streamIds = new HashMap<Integer, Integer>();

	public EzSoundPool(Jlet jlet) {
		m_Jlet = jlet;
	}

	static String mediaPath(Jlet jlet, String file) {
		// Relative names resolve under the app's files directory and absolute paths pass through
		// unchanged; EzSoundPool_bgm uses the same rule.
		return new File(file).isAbsolute() ? file : new File(jlet.getFilesDir(), file).getPath();
	}

	@Override
	public void initSounds(AudioManager audioManager) {
		m_oAudioManager = audioManager;
		m_oSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public void addSound(int key, String file) {
		// SoundPool loads asynchronously, so a play right after addSound can be silent until
		// loading ends.
		m_soundIds.put(key, m_oSoundPool.load(mediaPath(m_Jlet, file), 1));
	}

	@Override
	public boolean contain(int key) {
		return m_soundIds.containsKey(key);
	}

	private void play(int key, int loop) {
		// The volume is the device's music volume over its maximum, for example 6 of 15 gives 0.4
		// on both channels.
		float volume = (float) m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ m_oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Overwrites any earlier stream id for the key, so an overlapping earlier play can no
		// longer be reached by key.
		m_streamIds.put(key, m_oSoundPool.play(m_soundIds.get(key), volume, volume, 1, loop, 1f));
	}

	@Override
	public void playSound(int key) {
		play(key, 0);
	}

	@Override
	public void playSoundLooped(int key) {
		// A loop count of -1 repeats until stopped.
		play(key, -1);
	}

	@Override
	public void pause(int key) {
		if(m_streamIds.containsKey(key)) m_oSoundPool.pause(m_streamIds.get(key));
	}

	@Override
	public void resume(int key) {
		if(m_streamIds.containsKey(key)) m_oSoundPool.resume(m_streamIds.get(key));
	}

	@Override
	public void stop(int key) {
		// Removing the id makes later pause or resume calls for this key do nothing until it plays
		// again.
		Integer streamId = m_streamIds.remove(key);
		if(streamId != null) m_oSoundPool.stop(streamId);
	}

	@Override
	public void remove(int key) {
		Integer soundId = m_soundIds.remove(key);
		if(soundId != null) m_oSoundPool.unload(soundId);
	}

	@Override
	public void release() {
		m_soundIds.clear();
		m_streamIds.clear();
		m_oSoundPool.release();
	}
}
