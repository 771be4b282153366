/*
 * Handles the messages that arrive through the handler ArchiveItemClickListener passes to
 * ArchiveExtractor, and runs them on the handler's thread. A message with what 1 dismisses the
 * loading dialog and opens the extracted entry, or shows a not-found toast if the entry file is
 * absent. A message with what 0 dismisses the dialog and shows an unzip-failed toast. Other codes
 * are ignored.
 */
package com.gardevik.cadfileexplorer.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;

import java.io.File;

final class ExtractResultHandler extends Handler
{
	final JieYaZipActivity activity;
	ExtractResultHandler(JieYaZipActivity jieyazipactivity)
	{
	    super();
	    activity = jieyazipactivity;
	}

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        default:
            break;
        case 1:
            activity.loadingDialog.dismiss();
            // The path is rebuilt from the same activity fields the click listener set, so those
            // fields must stay unchanged while extraction runs.
            if((new File(activity.targetDir + File.separator + activity.entryPath)).exists())
                DrawingOpener.openDrawing(activity.targetDir + File.separator + activity.entryPath, activity);
            else
                Toast.makeText(activity, R.string.file_or_dir_not_exist, Toast.LENGTH_LONG).show();
            break;
        case 0:
            activity.loadingDialog.dismiss();
            Toast.makeText(activity, R.string.File_UnZipFail, Toast.LENGTH_LONG).show();
            break;
        }
    }
}
