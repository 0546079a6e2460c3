// Replacement for Netroid's FileDownloadRequest: downloads url with an HTTP GET into
// storeFilePath + ".tmp" and renames it to storeFilePath when complete. A partial .tmp is resumed
// with a Range header when the server answers 206 (otherwise the file starts over). cancel()
// stops the transfer between chunks, keeps the partial .tmp and delivers no more callbacks.
package com.duowan.mobile.netroid.request;

import android.os.Handler;
import android.os.SystemClock;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadRequest {

	private static final int CHUNK_SIZE = 8 * 1024;
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final String storeFilePath;
	private final String url;
	private volatile boolean canceled;
	private Listener<Void> listener;
	private Handler delivery;

	public FileDownloadRequest(String storeFilePath, String url) {
		this.storeFilePath = storeFilePath;
		this.url = url;
	}

	/** Hook run on the worker thread just before the transfer starts. */
	public void prepare() {
	}

	public void setListener(Listener<Void> listener) {
		this.listener = listener;
	}

	/** Stops the transfer at the next chunk; the partial .tmp stays for a later request. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Runs the whole download on the calling (worker) thread, delivering through delivery. */
	public void perform(Handler delivery) {
		this.delivery = delivery;
		if (canceled) {
			return;
		}
		prepare();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onPreExecute();
			}
		});
		try {
			if (transfer()) {
				post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(null);
						listener.onFinish();
					}
				});
			}
		} catch (final NetroidError error) {
			postFailure(error);
		} catch (IOException e) {
			postFailure(new NetroidError(e));
		} catch (RuntimeException e) {
			postFailure(new NetroidError(e));
		}
	}

	/** Returns false when the transfer was canceled part way. */
	private boolean transfer() throws IOException, NetroidError {
		File storeFile = new File(storeFilePath);
		File tmpFile = new File(storeFilePath + ".tmp");
		long done = tmpFile.isFile() ? tmpFile.length() : 0;

		HttpURLConnection connection = open(done);
		InputStream in = null;
		OutputStream out = null;
		try {
			int code = connection.getResponseCode();
			long total;
			if (code == HttpURLConnection.HTTP_PARTIAL && done > 0) {
				total = rangeTotal(connection.getHeaderField("Content-Range"));
			} else if (code >= 200 && code < 300) {
				done = 0;
				total = contentLength(connection);
			} else {
				throw new NetroidError("HTTP " + code + " for " + url);
			}

			in = connection.getInputStream();
			out = new FileOutputStream(tmpFile, done > 0);
			postProgress(total, done);
			long lastProgress = SystemClock.uptimeMillis();
			byte[] buffer = new byte[CHUNK_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				if (canceled) {
					return false;
				}
				out.write(buffer, 0, read);
				done += read;
				long now = SystemClock.uptimeMillis();
				if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
					postProgress(total, done);
					lastProgress = now;
				}
			}
			out.close();
			out = null;
			if (canceled) {
				return false;
			}
			if (total >= 0 && done != total) {
				throw new NetroidError("Download of " + url + " ended at " + done + " of " + total + " bytes");
			}
			postProgress(total < 0 ? done : total, done);
			if (storeFile.exists() && !storeFile.delete()) {
				throw new NetroidError("Cannot replace " + storeFilePath);
			}
			if (!tmpFile.renameTo(storeFile)) {
				throw new NetroidError("Cannot rename " + tmpFile + " to " + storeFilePath);
			}
			return true;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			connection.disconnect();
		}
	}

	private HttpURLConnection open(long from) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(20000);
		// Sizes and ranges are of the file itself, not of a compressed transfer.
		connection.setRequestProperty("Accept-Encoding", "identity");
		if (from > 0) {
			connection.setRequestProperty("Range", "bytes=" + from + "-");
		}
		return connection;
	}

	private static long contentLength(HttpURLConnection connection) {
		try {
			return Long.parseLong(connection.getHeaderField("Content-Length").trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The total size in a "bytes first-last/total" Content-Range, or -1. */
	private static long rangeTotal(String contentRange) {
		int slash = contentRange.lastIndexOf('/');
		try {
			return Long.parseLong(contentRange.substring(slash + 1).trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private void postProgress(final long total, final long done) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onProgressChange(total, done);
			}
		});
	}

	private void postFailure(final NetroidError error) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
				listener.onFinish();
			}
		});
	}

	/** Delivers on the main thread, unless the request has been canceled by then. */
	private void post(final Runnable callback) {
		delivery.post(new Runnable() {
			@Override
			public void run() {
				if (!canceled && listener != null) {
					callback.run();
				}
			}
		});
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
