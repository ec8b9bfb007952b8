/*
 * The operations both audio backends share, with each sound addressed by an integer key the caller
 * chooses.
 */
package com.draroren.media;

import android.media.AudioManager;

interface IEzAudio {
	void initSounds(AudioManager audioManager);
	void addSound(int key, String file);
	boolean contain(int key);
	void playSound(int key);
	void playSoundLooped(int key);
	void pause(int key);
	void resume(int key);
	void stop(int key);
	void remove(int key);
	void release();
}
