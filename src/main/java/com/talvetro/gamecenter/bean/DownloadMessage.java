package com.talvetro.gamecenter.bean;

/**
 * A message the download service shows as a notification: a download's progress ("TYPE_PROCESS"),
 * a finished download ("TYPE_INSTALL"), or a push message from the game center, whose tap runs its
 * command (see CommandReceiver).
 */
public class DownloadMessage {

	public String type;

	public long taskId;

	public String filePath;

	public String title;

	public int progress;

	public String packageName;

	public String extras;

	/** The action under which the message's CommandReceiver is registered. */
	public String key;

	/** A push message's id, reported when it is tapped. */
	public String id;

	/** What a tap does: 1 open the app, 2 install filePath, 3 download url, 4 open url. */
	public int command;

	public String content;

	public String url;

	public String adName;

	public String adId;
}
