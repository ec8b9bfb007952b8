package com.talvetro.gamecenter.bean;

import java.util.List;

/** The push messages a poll of the game center brings. */
public class PushMessages {

	public List<DownloadMessage> messages;
}
