/*
 * Each task owns one HttpGet, so pause or cancel from another thread aborts the request. Run then
 * sends exactly one final listener call. The flags are volatile so the worker thread sees them,
 * and after an abort run uses them to tell a pause or cancel from a real failure. Every start call
 * spawns a new thread.
 */
package com.talvetro.download.task;

import com.talvetro.gamecenter.service.DownloadRegistry;
import com.talvetro.lib.internal.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads a record's URL to its file on a worker thread, and tells its listener of the start, the
 * progress (percent), a pause, the completion or a failure; a cancelled download ends as failed.
 */
public class DownloadTask implements Runnable {

	public interface Listener {
		void onDownloadStart(DownloadTask task);

		void onDownloadChange(DownloadTask task, int progress);

		void onDownloadPause(DownloadTask task);

		void onDownloadComplete(DownloadTask task);

		void onDownloadException(DownloadTask task, Exception e);
	}

	public final long taskId;

	public final DownloadRegistry.DownloadRecord record;

	public boolean installAfter;

	private final Listener listener;

	private volatile boolean paused;

	private volatile boolean cancelled;

	private final HttpGet request;

	public DownloadTask(DownloadRegistry.DownloadRecord record, boolean installAfter, Listener listener) {
		this.taskId = record.id;
		this.record = record;
		this.installAfter = installAfter;
		this.listener = listener;
		// Built once here, so stop can abort it whether execution has begun or not.
		this.request = new HttpGet(record.url);
	}

	public void start() {
		new Thread(this).start();
	}

	public void pause() {
		paused = true;
		// The flag is set before the abort so that, when the abort makes a read throw, run reports
		// a pause rather than an exception.
		stop();
	}

	public void cancel() {
		cancelled = true;
		stop();
	}

	/** Aborts the request, which also ends a read that waits for data. */
	private void stop() {
		request.abort();
	}

	@Override
	public void run() {
		listener.onDownloadStart(this);
		try {
			HttpResponse response = HttpUtil.newHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException(response.getStatusLine().toString());
			}
			HttpEntity entity = response.getEntity();
			long total = entity.getContentLength();
			File file = new File(record.path);
			// The file is written from its start, replacing any earlier content.
			file.getParentFile().mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int shown = -1;
				int n;
				// The flags are checked before each read, so a pause noticed between reads ends
				// the loop without an exception.
				while (!paused && !cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Whole percent, sent only when it changes: 1,000,000 of 4,000,000 bytes gives
					// 25. An unknown length of -1 keeps it at 0.
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress != shown) {
						shown = progress;
						listener.onDownloadChange(this, progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Also reached when a flag stopped the loop, so completion is reported only when
			// neither flag is set.
			if (!paused && !cancelled) {
				listener.onDownloadComplete(this);
				return;
			}
		} catch (IOException e) {
			// An exception caused by the abort is not a failure; it falls through to the pause or
			// cancel report below.
			if (!paused && !cancelled) {
				listener.onDownloadException(this, e);
				return;
			}
		}
		// A pause wins when both flags are set; otherwise the cancel reaches the listener as an
		// IOException with the message cancelled.
		if (paused) {
			listener.onDownloadPause(this);
		} else {
			listener.onDownloadException(this, new IOException("cancelled"));
		}
	}
}
