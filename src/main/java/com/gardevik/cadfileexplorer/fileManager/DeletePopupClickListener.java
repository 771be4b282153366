/*
 * Carries out the delete popup's button actions. Tapping the background or cancel only closes the
 * window; OK either drops the file from the recent list (when a drawing is open and the checkbox
 * is clear) or deletes it from storage, removing it from the history and the list on success and
 * showing a toast on failure.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;

import java.io.File;

final class DeletePopupClickListener implements View.OnClickListener
{
	final DeletePopup popup;
	
	DeletePopupClickListener(DeletePopup deletepopup) {
		popup = deletepopup;
	}

	public final void onClick(View v) {
		
		switch (v.getId())
		{
			// A tap on the dimmed area outside the dialog box closes it without deleting anything.
			case R.id.opearView:
			{
				popup.popupWindow.dismiss();
				break;
			}
			case R.id.btn_cancle:
			{
				popup.popupWindow.dismiss();
				break;
			}
			case R.id.btn_ok:
			{
				boolean deleteResult;
				
				String filePath = popup.item.path;
				File deleteFile = new File(filePath);
				
				// With a drawing open and the checkbox clear, the file stays on disk: it only
				// leaves the recent list and the visible list.
				if (GApplication.getInstance().openInDrawing)
				{
					if (popup.deleteLocalCheckBox.isChecked()) 
					{
						
					} 
					else 
					{
						FavoritesStore.getInstance().recentOpened.remove(filePath);
						popup.listView.removeItem(popup.item);
						popup.popupWindow.dismiss();
						return;
					}
				}
				
				// When the file no longer exists none of the branches below run, so nothing is
				// removed and the window stays open.
				if (deleteFile.exists()) 
        		{
        			deleteResult = deleteFile.delete();
        			
        		    // On KitKat and later a failed File.delete is retried through MediaStore: the
        		    // Files row whose DATA column equals the path is deleted, and if the file
        		    // still exists a row is inserted into the Images table for the same path and
        		    // the Files row deleted again.
        		    if (!deleteResult && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        		    {
        		        final String where = MediaStore.MediaColumns.DATA + "=?";
        		        String selection[] = new String[] { filePath };
        		        
        		        Uri filesUri = MediaStore.Files.getContentUri("external");
        		        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        		        
        		        popup.resolver.delete(filesUri, where , selection);
        		        if (deleteFile.exists()) 
        		        {
        		            final ContentValues values = new ContentValues();
        		            values.put(MediaStore.MediaColumns.DATA, filePath);
        		            popup.resolver.insert(imagesUri, values);
        		            popup.resolver.delete(filesUri, where, selection);
        		        }
        		        // The outcome is decided by whether the file is still present afterwards,
        		        // not by the resolver return values.
        		        deleteResult = !deleteFile.exists();
        		    }
        		    
        			if (deleteResult)
        			{
        				// Drop the deleted file from the history records
        				FileHistory.getInstance().records.remove(filePath);
            			
            			popup.listView.removeItem(popup.item);
            			
            			// Notify the application handler of the new record count
            			GApplication.getInstance().offlineMode = true;
            			// what 1 with arg1 set to the history record count after the removal, for
            			// example 4 if five records were stored before.
            			Message updateMessage = Message.obtain();
                        updateMessage.what = 1;
                        updateMessage.arg1 = FileHistory.getInstance().records.size();
                        GApplication.getInstance().getHandler().sendMessage(updateMessage);
                        
                        // Hide the window
            			popup.popupWindow.dismiss();
            			
        			}
        			else
        			{
        				// On failure the window is closed first and the toast takes its context
        				// from the popup's inflated view.
        				popup.popupWindow.dismiss();
        				Toast.makeText(popup.view.getContext(), R.string.fail_deleteFile, Toast.LENGTH_SHORT).show();
        			}
        		}	
				break;
			}
		}
	}
}
