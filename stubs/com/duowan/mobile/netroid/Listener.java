// Replacement for Netroid's Listener: the callbacks of a request, all delivered on the main
// thread. Only onSuccess has to be written; the others do nothing unless overridden.
package com.duowan.mobile.netroid;

public abstract class Listener<T> {

	/** Before the transfer starts. */
	public void onPreExecute() {
	}

	public abstract void onSuccess(T response);

	public void onError(NetroidError error) {
	}

	/** After onSuccess or onError. */
	public void onFinish() {
	}

	/** fileSize is -1 while the server has not said how big the file is. */
	public void onProgressChange(long fileSize, long downloadedSize) {
	}
}
