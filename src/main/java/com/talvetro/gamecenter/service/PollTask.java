/*
 * Runnable wrapper that calls service.poll on whichever thread executes it.
 */
package com.talvetro.gamecenter.service;

final class PollTask implements Runnable {
	
	PollTask(SkynetService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.poll();
	}

	private SkynetService service;
}
