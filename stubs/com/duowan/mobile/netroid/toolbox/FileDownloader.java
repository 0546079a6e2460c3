// Replacement for Netroid's FileDownloader: queues file downloads on a RequestQueue and runs at
// most parallelTaskCount of them at once. Each one is driven through its DownloadController
// (pause, resume from the partial file).
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileDownloader {

	private final RequestQueue requestQueue;
	private final int parallelTaskCount;
	/** Controllers not yet finished: waiting, downloading or paused, in the order added. */
	private final LinkedList<DownloadController> tasks = new LinkedList<DownloadController>();

	public FileDownloader(RequestQueue requestQueue, int parallelTaskCount) {
		this.requestQueue = requestQueue;
		// A count below 1 is raised to 1 here; Netroid instead throws when the count is not below
		// the queue's thread pool size.
		this.parallelTaskCount = Math.max(1, parallelTaskCount);
	}

	/** Makes the request for one transfer; override to customise it. */
	public FileDownloadRequest buildRequest(String storeFilePath, String url) {
		return new FileDownloadRequest(storeFilePath, url);
	}

	public DownloadController add(String storeFilePath, String url, Listener<Void> listener) {
		DownloadController controller = new DownloadController(storeFilePath, url, listener);
		synchronized (tasks) {
			tasks.add(controller);
		}
		schedule();
		return controller;
	}

	/** Discards every task and stops its transfer; no further callbacks are delivered. */
	public void clearAll() {
		List<DownloadController> all;
		synchronized (tasks) {
			all = new ArrayList<DownloadController>(tasks);
			tasks.clear();
		}
		for (DownloadController controller : all) {
			controller.stop(DownloadController.STATUS_DISCARD);
		}
	}

	/** Starts waiting tasks while fewer than parallelTaskCount are downloading. */
	private void schedule() {
		synchronized (tasks) {
			int running = 0;
			for (DownloadController controller : tasks) {
				if (controller.getStatus() == DownloadController.STATUS_DOWNLOADING) {
					running++;
				}
			}
			for (DownloadController controller : tasks) {
				if (running >= parallelTaskCount) {
					return;
				}
				if (controller.getStatus() == DownloadController.STATUS_WAITING) {
					controller.deploy();
					running++;
				}
			}
		}
	}

	private void finished(DownloadController controller) {
		synchronized (tasks) {
			tasks.remove(controller);
		}
		schedule();
	}

	public class DownloadController {
		public static final int STATUS_WAITING = 0;
		public static final int STATUS_DOWNLOADING = 1;
		public static final int STATUS_PAUSE = 2;
		public static final int STATUS_SUCCESS = 3;
		public static final int STATUS_DISCARD = 4;

		private final String storeFilePath;
		private final String url;
		private final Listener<Void> listener;
		private volatile int status = STATUS_WAITING;
		private FileDownloadRequest request;

		private DownloadController(String storeFilePath, String url, Listener<Void> listener) {
			this.storeFilePath = storeFilePath;
			this.url = url;
			this.listener = listener;
		}

		public int getStatus() {
			return status;
		}

		/** Stops the transfer (or keeps a waiting task from starting); the partial file stays. */
		public boolean pause() {
			if (status != STATUS_WAITING && status != STATUS_DOWNLOADING) {
				return false;
			}
			stop(STATUS_PAUSE);
			schedule();
			return true;
		}

		/** Queues a paused task again; its new request continues from the partial file. */
		public boolean resume() {
			if (status != STATUS_PAUSE) {
				return false;
			}
			status = STATUS_WAITING;
			schedule();
			return true;
		}

		private synchronized void stop(int newStatus) {
			status = newStatus;
			if (request != null) {
				request.cancel();
				request = null;
			}
		}

		private synchronized void deploy() {
			final FileDownloadRequest current = buildRequest(storeFilePath, url);
			request = current;
			status = STATUS_DOWNLOADING;
			current.setListener(new Listener<Void>() {
				@Override
				public void onPreExecute() {
					listener.onPreExecute();
				}

				@Override
				public void onProgressChange(long fileSize, long downloadedSize) {
					listener.onProgressChange(fileSize, downloadedSize);
				}

				@Override
				public void onSuccess(Void response) {
					end(current, STATUS_SUCCESS);
					listener.onSuccess(response);
				}

				@Override
				public void onError(NetroidError error) {
					// A failed task is dropped; its partial file lets a new add() continue it.
					end(current, STATUS_DISCARD);
					listener.onError(error);
				}

				@Override
				public void onFinish() {
					listener.onFinish();
				}
			});
			requestQueue.add(current);
		}

		private void end(FileDownloadRequest finishedRequest, int newStatus) {
			synchronized (this) {
				if (request == finishedRequest) {
					request = null;
				}
				status = newStatus;
			}
			finished(this);
		}
	}
}
