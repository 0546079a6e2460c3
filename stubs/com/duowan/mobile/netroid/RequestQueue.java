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
	private final Thread[] workers;

	public RequestQueue(int threadPoolSize) {
		workers = new Thread[Math.max(1, threadPoolSize)];
	}

	/** Starts the worker threads (stopping any already running). */
	public synchronized void start() {
		stop();
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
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
			workers[i].setDaemon(true);
			workers[i].start();
		}
	}

	/** Stops the workers once their current request ends; requests still queued stay queued. */
	public synchronized void stop() {
		for (int i = 0; i < workers.length; i++) {
			if (workers[i] != null) {
				workers[i].interrupt();
				workers[i] = null;
			}
		}
	}

	public void add(FileDownloadRequest request) {
		queue.add(request);
	}
}
