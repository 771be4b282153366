/*
 * Compares the latest published version with the activity's versionCode. The activity field must
 * be assigned before execute, because the no-argument constructor leaves it null and both the
 * request and the result handling read it. doInBackground posts an empty request with HttpPoster
 * and reads the version field from the JSON reply; a null reply or a JSON error gives an empty
 * string. onPostExecute then shows a network-problem toast, a prompt whose buttons use
 * MarketOpenListener and CancelDialogListener, or a latest-version toast.
 */
package com.gardevik.cadfileexplorer.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.stats.HttpPoster;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionCheckTask extends AsyncTask {

    public VersionCheckTask() {
    }

    
    private String fetchLatestVersion()
    {
    	String result = "";
		try {
			  String url = "http://draw.example/draw_mobile/common!getDrawVersionOfMobile.do";
			  result = HttpPoster.post(activity, null, url);			
            
			 JSONObject json;
			
				if(result != null)
				{
					json = new JSONObject(result);
					result = json.getString("version");
				}
				else
					result = "";
			
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
        return result;
    }
    protected final Object doInBackground(Object aobj[])
    {
        return fetchLatestVersion();
    }

    protected final void onPostExecute(Object obj)
    {
        String latestVersion = (String)obj;
        if(latestVersion == "")
            Toast.makeText(activity, activity.getString(R.string.network_has_problem), Toast.LENGTH_LONG).show();
        else
        if(Integer.parseInt(latestVersion) > activity.versionCode)
        {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			   builder.setMessage(activity.getString(R.string.notlatest_version))
			          .setCancelable(false)
			          .setPositiveButton(activity.getString(R.string.ok), new MarketOpenListener(this))
			          .setNegativeButton(activity.getString(R.string.cancel), new CancelDialogListener(this));
			   AlertDialog alert = builder.show();
			   alert.setCanceledOnTouchOutside(true);
        }
        else
            Toast.makeText(activity, activity.getString(R.string.latest_version), Toast.LENGTH_LONG).show();
    }

    DefaultActivity activity;
}
