package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground off the UI thread, between onPreExecute and onPostExecute on the UI thread.
 * status is FINISHED once onPostExecute has run.
 */
public abstract class BackgroundTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public volatile Status status = Status.PENDING;

	public final void execute() {
		status = Status.RUNNING;
		onPreExecute();
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final Object result = doInBackground();
			uiHandler.post(() -> {
				onPostExecute(result);
				status = Status.FINISHED;
			});
		}).start();
	}

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}
}
