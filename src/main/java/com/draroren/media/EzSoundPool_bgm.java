/*
 * An IEzAudio for background music that keeps one prepared MediaPlayer per key. Each player is
 * loaded synchronously and resolves its path as EzSoundPool does. Every play starts from the
 * beginning, and stop pauses and rewinds instead of stopping, so the player stays prepared for the
 * next play. initSounds has nothing to do because each player sets its own stream type.
 */
package com.draroren.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.draroren.jlet.Jlet;

import java.util.HashMap;

public class EzSoundPool_bgm implements IEzAudio {
	private static final String TAG = "[EzSoundPool_bgm.java]";
	private final Jlet m_Jlet;
	private final HashMap<Integer, MediaPlayer> m_players = new HashMap<Integer, MediaPlayer>();

	public EzSoundPool_bgm(Jlet jlet) {
		m_Jlet = jlet;
	}

	@Override
	public void initSounds(AudioManager audioManager) {
	}

	// adding a known key again replaces its music
	@Override
	public void addSound(int key, String file) {
		remove(key);
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(EzSoundPool.mediaPath(m_Jlet, file));
			// prepare blocks until the file is ready, so addSound may take time while play needs
			// no wait.
			player.prepare();
		} catch(Exception e) {
			// The error is only logged and the player is still stored below, so contain reports
			// the key.
			Log.e(TAG, "[addSound] " + e.toString());
		}
		m_players.put(key, player);
	}

	@Override
	public boolean contain(int key) {
		return m_players.containsKey(key);
	}

	private void play(int key, boolean looping) {
		MediaPlayer player = m_players.get(key);
		player.setLooping(looping);
		// Rewinds first, so a play after a pause or after the end starts over.
		player.seekTo(0);
		player.start();
	}

	@Override
	public void playSound(int key) {
		play(key, false);
	}

	@Override
	public void playSoundLooped(int key) {
		play(key, true);
	}

	@Override
	public void pause(int key) {
		MediaPlayer player = m_players.get(key);
		if(player != null && player.isPlaying()) player.pause();
	}

	@Override
	public void resume(int key) {
		MediaPlayer player = m_players.get(key);
		// Starts any player that is not playing, including one that stop paused and rewound.
		if(player != null && !player.isPlaying()) player.start();
	}

	@Override
	public void stop(int key) {
		MediaPlayer player = m_players.get(key);
		if(player != null && player.isPlaying()) {
			player.pause();
			player.seekTo(0);
		}
	}

	@Override
	public void remove(int key) {
		MediaPlayer player = m_players.remove(key);
		if(player != null) player.release();
	}

	@Override
	public void release() {
		for(MediaPlayer player : m_players.values()) {
			player.release();
		}
		// Cleared only after every player is released, so the instance can take new sounds
		// afterwards.
		m_players.clear();
	}
}
