/*
 * Backs the feedback form. onCreate keeps the "actionType" extra and the two input fields in this
 * activity's fields, then gives each of the submit, close and copy buttons its own listener built
 * with this activity. copyToClipboard puts a string on the system clipboard.
 */
package com.gardevik.cadfileexplorer.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.gardevik.cadfileexplorer.R;

/**
 * The feedback form. The "actionType" extra tells what the submit button does; "suggest" uploads
 * the text.
 */
public class EditContentActivity extends Activity {

	EditText contentText;
	EditText contactsInput;
	String actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcontent);
		// This is null when the starting intent carries no actionType extra.
		actionType = getIntent().getStringExtra("actionType");
		contentText = (EditText) findViewById(R.id.contentText);
		contactsInput = (EditText) findViewById(R.id.contactsInput);
		findViewById(R.id.submit).setOnClickListener(new SuggestionSubmitListener(this));
		findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.copy).setOnClickListener(new CopyClickListener(this));
	}

	final void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever primary clip is there with plain text under a null label.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
