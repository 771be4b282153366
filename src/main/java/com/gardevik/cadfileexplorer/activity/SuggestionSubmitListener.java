/*
 * Submit handler for the suggestion form in EditContentActivity. Empty content is rejected with a
 * short toast. Only when actionType is "suggest" does it go further: content over 140 characters
 * is refused, and otherwise a device identifier, the contact text, the content, the platform
 * release, the app version name and the phone model are put into a map of form fields. That map is
 * handed to SuggestionUploadTask to run off the UI thread. Other action types do nothing after the
 * empty check.
 */
package com.gardevik.cadfileexplorer.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;

import java.util.HashMap;
import java.util.Map;

final class SuggestionSubmitListener implements android.view.View.OnClickListener {
	
	final EditContentActivity activity;
	
	SuggestionSubmitListener(EditContentActivity editcontentactivity)
    {
        super();
        activity = editcontentactivity;
    }
    public final void onClick(View view)
    {
        if(TextUtils.isEmpty(activity.contentText.getText().toString()))
        {
            Toast.makeText(activity.getApplicationContext(), "\u5EFA\u8BAE\u5185\u5BB9\u4E3A\u7A7A\uFF0C\u8BF7\u586B\u5199", Toast.LENGTH_SHORT).show();
        } else
        if(activity.actionType.equals("suggest"))
        {
            // Length counts UTF-16 chars, so 140 is accepted and 141 is refused.
            if(activity.contentText.getText().toString().length() > 140)
            {
                Toast.makeText(activity.getApplicationContext(), R.string.content_more, Toast.LENGTH_SHORT).show();
                return;
            }
            String deviceId;
            PackageManager packagemanager = activity.getPackageManager();
            // TextUtils.isEmpty treats null as empty, so both a null and an empty telephony id
            // fall back to Build.SERIAL.
            String telephonyId = ((TelephonyManager)activity.getSystemService("phone")).getDeviceId();
            if(TextUtils.isEmpty(telephonyId))
                deviceId = Build.SERIAL;
            else
                deviceId = telephonyId;
            // The byte argument only selects the package-visible constructor and carries no value.
            SuggestionUploadTask suggestionuploadtask = new SuggestionUploadTask(activity, (byte)0);
            Map map = new HashMap();
            map.put("suggestion.deviceid", deviceId);
            // Fields with no data are still put in as empty strings, so those keys are present in
            // every upload.
            map.put("suggestion.phonenum", "");
            map.put("suggestion.contact", activity.contactsInput.getText().toString());
            map.put("suggestion.suggestion", activity.contentText.getText().toString());
            map.put("suggestion.longtitude", "");
            map.put("suggestion.latitude", "");
            map.put("suggestion.province", "");
            map.put("suggestion.city", "");
            map.put("suggestion.area", "");
            map.put("suggestion.type", "20");
            map.put("suggestion.userTag", "");
            map.put("suggestion.sdk", "Android" + Build.VERSION.RELEASE);
            try
            {
                // If the package lookup fails, the stack trace is printed and appVersions is left
                // out of the map; the upload still runs.
                map.put("suggestion.appVersions", packagemanager.getPackageInfo(activity.getPackageName(), 0).versionName);
            }
            catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
            {
                namenotfoundexception.printStackTrace();
            }
            map.put("suggestion.phoneModel", Build.MODEL);
            suggestionuploadtask.execute(new Map[] {
                map
            });
        }
    }
    
}
