// Replacement for Netroid's RequestQueue: requests added are run, in order, by a fixed number of
// worker threads; their callbacks are delivered on the main thread. No cache is kept.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.request.FileDownloadRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

	private final BlockingQueue<FileDownloadRequest> queue = new LinkedBlockingQueue<FileDownloadRequest>();
	private final Handler delivery = new Handler(Looper.getMainLooper());
	private final int threadPoolSize;

	public RequestQueue(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	/** Starts the worker threads. */
	public void start() {
		for (int i = 0; i < threadPoolSize; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						FileDownloadRequest request;
						try {
							request = queue.take();
						} catch (InterruptedException e) {
							return;
						}
						if (!request.isCanceled()) {
							request.perform(delivery);
						}
					}
				}
			}, "Netroid-worker-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void add(FileDownloadRequest request) {
		queue.add(request);
	}
}
