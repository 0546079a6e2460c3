package com.zaldelio.network;

import android.content.Context;

import com.duowan.mobile.netroid.RequestQueue;

import java.io.File;

/**
 * Makes the request queue the level downloader runs on. The queue keeps no cache, so cacheDir is
 * not used (the only caller passes null). One worker runs one download at a time, so a resumed
 * download starts only after the paused one has stopped writing the same file.
 */
public class Netroid {

	/**
	 * Raising this lets two downloads of the same file run and write at once.
	 */
	private static final int WORKER_THREADS = 1;

	public static RequestQueue newRequestQueue(Context context, File cacheDir) {
		RequestQueue queue = new RequestQueue(WORKER_THREADS);
		// The queue is started before it is returned, so callers can add requests at once.
		queue.start();
		return queue;
	}
}
