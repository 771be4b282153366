/*
 * Uploads one suggestion form off the UI thread. doInBackground posts the first map with
 * HttpPoster and parses the reply as JSON. Only a reply whose ret field is 0 yields "0"; a null
 * reply, any other ret or malformed JSON yields null. onPostExecute shows an error toast for null,
 * and otherwise shows a success toast and finishes the activity.
 */
package com.gardevik.cadfileexplorer.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.stats.HttpPoster;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SuggestionUploadTask extends AsyncTask {


    private SuggestionUploadTask(EditContentActivity editcontentactivity) {
        super();
        activity = editcontentactivity;
    }

    // Returns "0" when the server accepted the suggestion, null otherwise.
    private String uploadSuggestion(Map amap[]) {
        String result = null;

        String url = "http://draw.example/draw_mobile/suggestion!saveSuggestion.do";
        String response;
		try {
	              
	        // Only the first map is sent; any further maps passed to execute are ignored.
	        Map params = amap[0];
			response = HttpPoster.post(activity.getApplicationContext(), params, url);
	        if(response != null)
	        {
					
				JSONObject json;
				json = new JSONObject(response);
				// getInt throws JSONException when ret is missing or not numeric, and the catch
				// turns that into a null result.
				int ret = json.getInt("ret");
		         if(ret == 0)  {
		        	result = "0";
		         }
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 
        return result;
    }

    protected final Object doInBackground(Object aobj[]) {
        return uploadSuggestion((Map[])aobj);
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object obj) {
        if(TextUtils.isEmpty((String)obj)) {
            Toast.makeText(activity.getApplicationContext(), R.string.suggest_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.suggest_ok, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
    }

    EditContentActivity activity;

    SuggestionUploadTask(EditContentActivity editcontentactivity, byte byte0) {
        this(editcontentactivity);
    }
}
