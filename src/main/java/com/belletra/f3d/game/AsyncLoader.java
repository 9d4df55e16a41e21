/*
 * Adapts an AsyncTask into an Initializer: initialize runs prepare on the calling thread, then
 * load on a background thread, forwarding progress strings to onProgress. Only the first
 * initialize call starts work.
 */
package com.belletra.f3d.game;

import android.content.Context;
import android.os.AsyncTask;

import com.belletra.f3d.components.Initializer;

public abstract class AsyncLoader extends AsyncTask<Context, String, Boolean>
		implements Initializer {
	
	private boolean started = false;
	private Completion callback;

	protected abstract Boolean load(Context... params);

	protected abstract void onProgress(String... progress);

	protected abstract void prepare();

	@Override
	public final void initialize(Context context, Completion callback) {
		if (started) {
			return;
		}
		
		started = true;
		this.callback = callback;
		
		prepare();
		execute(context);
	}
		
	@Override
	protected Boolean doInBackground(Context... params) {
		return load(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finish(result);
	}

	protected final void finish(Boolean result) {
		if (callback != null) {
			callback.onComplete();
		}
		started = true;
		// Clearing the callback means a second finish call, from a subclass or onPostExecute, does
		// not complete twice.
		callback = null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		onProgress(progress);
	}
}
