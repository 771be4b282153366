/*
 * Lets a cursor loader force its first load once; each later call runs an empty step instead of
 * loading again.
 */
package cn.sybedor.android.content;

import android.content.Context;
import android.content.CursorLoader;

public class DelayedCursorLoader extends CursorLoader {
	// set once the first forced load has been started
	private boolean loaded;

	/**
	 * Only the first call reaches super.onForceLoad, since markLoaded runs first and is never
	 * undone.
	 */
	protected void forceLoadOnce() {
		if (isLoaded())
			resetPending();
		else {
			markLoaded();
			super.onForceLoad();
		}
	}

	private synchronized boolean isLoaded() {
		return loaded;
	}

	private synchronized void resetPending() {
	}

	private synchronized void markLoaded() {
		this.loaded = true;
	}

	/**
	 * The constructor is protected, so only subclasses or classes in this package can create one.
	 */
	protected DelayedCursorLoader(Context context) {
		super(context);
	}

}
