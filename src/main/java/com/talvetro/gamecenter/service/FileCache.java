package com.talvetro.gamecenter.service;

import com.talvetro.lib.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Keeps copies of downloaded files in a folder per kind, each for the time it is stored with.
 */
final class FileCache {

	private final File folder;

	FileCache(File folder) {
		this.folder = folder;
	}

	/** Copies the file there under the key, and drops the kind's copies older than ttlMs. */
	void store(String path, String key, int kind, long ttlMs) {
		File dir = new File(folder, String.valueOf(kind));
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			if (System.currentTimeMillis() - old.lastModified() > ttlMs) {
				old.delete();
			}
		}
		try {
			StorageUtils.saveToFile(new FileInputStream(path), new File(dir, key).getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
