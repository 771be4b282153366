/*
 * Dispatches clicks from DefaultActivity's menu items by view id. About opens AboutUsActivity. The
 * suggestion item opens EditContentActivity with actionType "suggest" only when NetworkChecker
 * reports a connection; otherwise it shows a not-connected toast. Another item opens
 * JinshanActivity. The version item runs a manual Umeng update check and routes the result to
 * UpdateResponseListener. The QQ item creates a QQAuth instance kept in a static field of
 * DefaultActivity and starts a WPA conversation, with a toast when that call returns nonzero. Ids
 * that match no item are ignored.
 */
package com.gardevik.cadfileexplorer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.stats.NetworkChecker;
import com.tencent.connect.auth.QQAuth;
import com.tencent.wpa.WPA;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

final class MenuClickListener implements android.view.View.OnClickListener 
{
	final DefaultActivity activity;
	MenuClickListener(DefaultActivity defaultactivity)
	{
	    activity = defaultactivity;
	}
	public final void onClick(View view)
	{
	    int viewId = view.getId();
	    UmengUpdateListener umengupdatelistener;
	    Intent intent;
	    if(viewId == R.id.aboutus)
	    {
	        intent = new Intent(activity, com.gardevik.cadfileexplorer.activity.AboutUsActivity.class);
	        activity.startActivity(intent);
	    } else
	    if(viewId == R.id.usersuggest)
	    {
	        if(NetworkChecker.isConnected(activity))
	        {
	            intent = new Intent(activity, com.gardevik.cadfileexplorer.activity.EditContentActivity.class);
	            intent.putExtra("actionType", "suggest");
	            activity.startActivity(intent);
	        } else
	        {
	            Toast.makeText(activity, R.string.is_not_connected, Toast.LENGTH_LONG).show();
	        }
	    } else 	if(viewId == R.id.wangpan)
	    {
	        intent = new Intent(activity, com.gardevik.cadfileexplorer.wangpan.jinshan.JinshanActivity.class);
	        activity.startActivity(intent);
	    }
	    else
	    if(viewId == R.id.versions)
	    {
	        // Auto popup is turned off so the result reaches UpdateResponseListener, which picks
	        // the dialog or toast. The listener must be registered before forceUpdate so that the
	        // response is delivered to it.
	        UmengUpdateAgent.setUpdateOnlyWifi(false);            
	        UmengUpdateAgent.setUpdateAutoPopup(false);
	        umengupdatelistener = new UpdateResponseListener(this);
	        UmengUpdateAgent.setUpdateListener(umengupdatelistener);
	        UmengUpdateAgent.forceUpdate(activity);
	    }
	    else
	    if(viewId == R.id.qq)
	    {
	        DefaultActivity.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity);
	        activity.wpa = new WPA(activity, DefaultActivity.qqAuth.getQQToken());
	        if(!"".equals("123456789"))
	        {
	            int result = activity.wpa.startWPAConversation("123456789", "");
	            if(result != 0)
	                Toast.makeText(activity, "\u5F00\u59CBWPA\u8C08\u8BDD\u5931\u8D25", Toast.LENGTH_LONG).show();
	        }
	    } 
	}
}
