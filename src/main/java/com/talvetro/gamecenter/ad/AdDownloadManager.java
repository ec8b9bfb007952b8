/*
 * An eagerly created singleton; getInstance always returns the same object.
 */
package com.talvetro.gamecenter.ad;

/**
 * The one manager of the ads' downloads, handed to promotion pages.
 */
final class AdDownloadManager {

	private static final AdDownloadManager instance = new AdDownloadManager();

	static AdDownloadManager getInstance() {
		return instance;
	}
}
