package com.talvetro.gamecenter.bean;

/**
 * The download service's configuration from the game center.
 */
public class ServiceConfig {

	/** "enable" lets the service run; anything else stops it. */
	public String allowService;

	/** Keeps a copy of each downloaded file for a day. */
	public boolean debug;

	/** Takes the other's values; a value the other lacks stays unless all is set. */
	public ServiceConfig merge(ServiceConfig other, boolean all) {
		if (all || other.allowService != null) {
			allowService = other.allowService;
		}
		debug = other.debug;
		return this;
	}
}
