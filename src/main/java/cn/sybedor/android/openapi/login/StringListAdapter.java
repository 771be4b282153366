/*
 * Adapter for a dropdown list of strings that builds each row in code: a dark grey TextView
 * wrapped in a new LinearLayout.
 */
package cn.sybedor.android.openapi.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public final class StringListAdapter extends ArrayAdapter<String> {
	public StringListAdapter(Activity activity,String[] items){
		// The layout resource is handed to ArrayAdapter, but getView below builds its own rows
		// instead of using it.
		super(activity, android.R.layout.simple_dropdown_item_1line,items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String account = getItem(position);
		LinearLayout layout = new LinearLayout(getContext());
		TextView view = new TextView(getContext());
		view.setText(account);
		view.setTextColor(Color.DKGRAY);
		// With one argument, setTextSize is in scaled pixels.
		view.setTextSize(15);
		// setHeight takes pixels, so each row is 50 pixels tall whatever the screen density.
		view.setHeight(50);
		view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LayoutParams textParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = 10;
		textParams.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layout.addView(view,textParams);
		
		return layout;
	}
}
