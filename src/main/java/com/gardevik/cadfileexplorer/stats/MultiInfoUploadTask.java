/*
 * Background task that posts a batch of stored records to the multi-record endpoint and clears the
 * local table once the server confirms. upload returns "1" when the JSON reply has ret 1, "0" for
 * any other ret, and null when there is no reply or the reply cannot be parsed. onPostExecute, on
 * the main thread, deletes all rows only for "1" and closes its DAO in every case.
 */
package com.gardevik.cadfileexplorer.stats;

import android.os.AsyncTask;

import com.gardevik.cadfileexplorer.GApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传设备信息Task任务-批量<br>
 * 
 */
public final class MultiInfoUploadTask extends AsyncTask {
	final DeviceInfoCollector reporter;
	public MultiInfoUploadTask(DeviceInfoCollector reporter) {
		this.reporter = reporter;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return upload((Map[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result){
		String success = (String) result;
		UserInfoDao infoDao = new UserInfoDao(GApplication.getInstance());
		if (success != null && "1".equals(success)) {
			infoDao.deleteAll(); //上传完成之后，删除数据
		}
		infoDao.close();
	}
	
	/**
	 * 上传数据
	 * 
	 * @param params
	 * @return
	 */
	private String upload(Map... params) {
        int retCode = 0;
        String ret = null;
        try {
        	// Only the first map passed to execute is posted.
        	ret = HttpPoster.post(reporter.context, params[0], "https://stats.example/receiver/infomulti/fmandroid");
        	if (ret != null) {
        		// The reply must be a JSON object with an integer ret field, e.g. {"ret":1}; a
        		// missing field throws JSONException and the method returns null.
        		retCode = new JSONObject(ret).getInt("ret");
        		return retCode == 1 ? "1" : "0";
        	}
        } catch (JSONException e) {
                e.printStackTrace();
        }
        return null;
	}
}
