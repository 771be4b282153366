/*
 * Background task that posts the single snapshot built by DeviceInfoCollector, then acts on the
 * local backlog according to the outcome. On success ("1") it reads every stored UserInfo row,
 * flattens the rows into indexed infovoList[i].* parameters and hands them to a
 * MultiInfoUploadTask, which clears the table once the batch is confirmed. On any other result,
 * "0" or null, the snapshot is inserted locally so a later successful run sends it in a batch.
 * upload works as in the batch task but against the single-record endpoint.
 */
package com.gardevik.cadfileexplorer.stats;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.gardevik.cadfileexplorer.GApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传设备信息Task任务<br>
 * 
 */
public final class SimpleInfoUploadTask extends AsyncTask {
	
	final DeviceInfoCollector reporter;
	
	public SimpleInfoUploadTask(DeviceInfoCollector reporter) {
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
			// Stored rows are only sent after a single upload has just succeeded.
			ArrayList infoList = infoDao.queryAll(); //获取本地用户信息集合
			MultiInfoUploadTask multiUploadTask = new MultiInfoUploadTask(reporter);
			Map params = new HashMap();
			// With no stored rows nothing more is sent.
			if (infoList != null && !infoList.isEmpty()) {
				String deviceId = null;
		        String phoneModel = null;
		        String appVersion = null;
		        String sdkVersion = null;
				// Keys carry the row index, e.g. the second row becomes infovoList[1].deviceid,
				// infovoList[1].ctime and so on; the same length caps as DeviceInfoCollector
				// apply.
				for (int index = 0; index < infoList.size(); index++) {
		            deviceId = ((UserInfo) infoList.get(index)).getDeviceId();
		            phoneModel = ((UserInfo) infoList.get(index)).getPhoneModel();
		            appVersion = ((UserInfo) infoList.get(index)).getAppVersion();
		            sdkVersion = ((UserInfo) infoList.get(index)).getSdkVersion();
		            if ((!TextUtils.isEmpty(deviceId)) && deviceId.length() > 100) {
		            	deviceId = ((UserInfo) infoList.get(index)).getDeviceId().substring(0, 100);
		            }
		            if ((!TextUtils.isEmpty(phoneModel)) && phoneModel.length() > 40) {
		            	phoneModel = ((UserInfo) infoList.get(index)).getPhoneModel().substring(0, 40);
		            }
		            if ((!TextUtils.isEmpty(appVersion)) && appVersion.length() > 10) {
		            	appVersion = ((UserInfo) infoList.get(index)).getAppVersion().substring(0, 10);
		            }
		            if ((!TextUtils.isEmpty(sdkVersion)) && sdkVersion.length() > 10) {
		            	sdkVersion = ((UserInfo) infoList.get(index)).getSdkVersion().substring(0, 10);
		            }
		            params.put("infovoList[" + index + "].deviceid", deviceId);
		            params.put("infovoList[" + index + "].ctime", ((UserInfo) infoList.get(index)).getCreateTime());
		            params.put("infovoList[" + index + "].coordinate", ((UserInfo) infoList.get(index)).getCoordinate());
		            params.put("infovoList[" + index + "].phoneNum", ((UserInfo) infoList.get(index)).getPhoneNum());
		            params.put("infovoList[" + index + "].phoneModel", phoneModel);
		            params.put("infovoList[" + index + "].appVersion", appVersion);
		            params.put("infovoList[" + index + "].sdkVersion", sdkVersion);
		            params.put("infovoList[" + index + "].extra", ((UserInfo) infoList.get(index)).getExtra());
		        }
				multiUploadTask.execute(new Map[]{params}); //批量上传数据
			}
		} else { //此次数据上传失败，数据入库
			// Keeps the snapshot that failed so it joins the next batch.
			infoDao.insert(reporter.info);
		}
		// Closed on both paths; the batch task opens its own DAO when it finishes.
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
        	ret = HttpPoster.post(reporter.context, params[0], "https://stats.example/receiver/infosimple/fmandroid");
        	if (ret != null) {
        		retCode = new JSONObject(ret).getInt("ret");
        		return retCode == 1 ? "1" : "0";
        	}
        } catch (JSONException e) {
                e.printStackTrace();
        }
        return null;
	}

}
