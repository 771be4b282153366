/*
 * Turns content and data-set notifications into adapter refreshes: a content change calls the
 * overridable onContentChanged hook, while data-set changes set dataValid and notify attached
 * views.
 */
package cn.sybedor.android.widget;

import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class CursorAdapter extends BaseAdapter implements Filterable,
		CursorFilter.CursorFilterClient {

	protected boolean dataValid;

	class ChangeObserver extends ContentObserver {

		protected ChangeObserver() {
			// A null handler makes onChange run on the thread that dispatches the change.
			super(null);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			onContentChanged();
		}
	}

	protected void onContentChanged() {
	}

	class MyDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			dataValid = true;
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			dataValid = false;
			notifyDataSetInvalidated();
		}
	}
}
