package com.talvetro.gamecenter.resource;

import java.io.Serializable;

/**
 * One ad as the server describes it.
 */
public class Ad implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String packageName;

	public String imageUrl;

	public String iconUrl;

	public String adName;

	public String adTitle;

	public String adDesc;

	/** Seconds to wait for the image; 10 when not above 0. */
	public int timeout;

	/** Weight when an exit ad is picked. */
	public int percentage;

	/** Ask with a confirm dialog before acting on a click. */
	public boolean show_tips;

	/** 1 = download the app at adUrl, 2 = open adUrl in the browser. */
	public int adType;

	public String adUrl;

	public int statisticsType;

	/** 0 = background download, 1 = the user's download. */
	public int downloadType;

	/** 1 = a panel at the top, else an ad positioned by position. */
	public int type;

	public boolean fullScreen;

	/** "W*H" (or WxH) the image is scaled to. */
	public String img_size;

	/** "x,y", each 0, 0.5 or 1. */
	public String position;

	/** "columns,rows" of the frames in a positioned ad's image. */
	public String adMatrix;

	/** Milliseconds between those frames. */
	public int adInterval;

	/** Download at once on wifi. */
	public boolean autoDownload;

	/** Seconds until the ad goes away by itself; -1 = never. */
	public int showTime = -1;
}
