package com.belletra.f3d.components;

import android.content.Context;

/**
 * Implementations call completion.onComplete() once initialization has finished.
 */
public interface Initializer {

	public interface Completion {
		public void onComplete();
	}

	/**
	 * 
	 * @param appContext
	 * @param completion
	 *            completion handler
	 */
	public void initialize(Context appContext, Completion completion);

}
