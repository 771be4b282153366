/*
 * Adapts a CursorFilterClient to Filter. performFiltering runs the client's query off the UI
 * thread and reports its row count, publishResults hands the new cursor back to the client, and
 * convertResultToString asks the client to render a cursor as text.
 */
package cn.sybedor.android.widget;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor-backed adapter: the query runs on the filter's thread, the new cursor is handed
 * to the client on the UI thread.
 */
class CursorFilter extends Filter {

    interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final CursorFilterClient client;

    CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        // A null cursor counts as zero rows and is still passed on as the value.
        results.count = cursor == null ? 0 : cursor.getCount();
        results.values = cursor;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor old = client.getCursor();
        // Skips a null result and the cursor already shown, so changeCursor is never asked to
        // replace a cursor with itself.
        if (results.values != null && results.values != old)
            client.changeCursor((Cursor) results.values);
    }
}
