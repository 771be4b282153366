/*
 * Gathers one snapshot of device and app details and sends it to a stats server as soon as an
 * instance is constructed. The constructor builds a UserInfo through buildInfo, caps the longer
 * text fields at fixed lengths, puts every field into a form-parameter map under infovo.* keys,
 * and starts a SimpleInfoUploadTask with that map. The task reads the context and info fields back
 * from this object, so both are assigned before execute is called.
 */
package com.gardevik.cadfileexplorer.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gardevik.cadfileexplorer.GApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机设备基本信息收集与上传工具<br>
 *
 */
public final class DeviceInfoCollector {
	Context context;
	/**
	 * Snapshot built in the constructor; SimpleInfoUploadTask inserts this same object into the
	 * local table when the upload does not succeed.
	 */
	UserInfo info;
	
	public DeviceInfoCollector(Context context) {
		this.context = context;
		SimpleInfoUploadTask task = new SimpleInfoUploadTask(this);
        Map params = new HashMap();
        info = buildInfo();
        String deviceId = info.getDeviceId();
        String phoneModel = info.getPhoneModel();
        String appVersion = info.getAppVersion();
        String sdkVersion = info.getSdkVersion();
        // Caps each field at a fixed length (device ID 100, model 40, both versions 10), e.g. a
        // 120-character ID keeps its first 100 characters; null or empty values are put into the
        // map as they are.
        if ((!TextUtils.isEmpty(deviceId)) && deviceId.length() > 100) {
        	deviceId = info.getDeviceId().substring(0, 100);
        }
        if ((!TextUtils.isEmpty(phoneModel)) && phoneModel.length() > 40) {
        	phoneModel = info.getPhoneModel().substring(0, 40);
        }
        if ((!TextUtils.isEmpty(appVersion)) && appVersion.length() > 10) {
        	appVersion = info.getAppVersion().substring(0, 10);
        }
        if ((!TextUtils.isEmpty(sdkVersion)) && sdkVersion.length() > 10) {
        	sdkVersion = info.getSdkVersion().substring(0, 10);
        }
        params.put("infovo.deviceid", deviceId);
        params.put("infovo.ctime", info.getCreateTime());
        params.put("infovo.coordinate", info.getCoordinate());
        params.put("infovo.phoneNum", info.getPhoneNum());
        params.put("infovo.phoneModel", phoneModel);
        params.put("infovo.appVersion", appVersion);
        params.put("infovo.sdkVersion", sdkVersion);
        params.put("infovo.extra", info.getExtra());
        // Runs the upload off the main thread; the outcome is handled in
        // SimpleInfoUploadTask.onPostExecute.
        task.execute(new Map[]{params});
	}
	
	/**
	 * Reads everything through the GApplication instance rather than the constructor's context;
	 * the app version stays null if the package lookup fails, and coordinate, phone number and
	 * extra are always empty strings.
	 */
	@SuppressWarnings("static-access")
	private static UserInfo buildInfo() {
		PackageManager pkgMgr = GApplication.getInstance().getPackageManager();
		TelephonyManager telephonyManager = (TelephonyManager) GApplication.getInstance().getSystemService(GApplication.getInstance().TELEPHONY_SERVICE);
        UserInfo info = new UserInfo();
		try {
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(GApplication.getInstance().getPackageName(), 0);
			info.setAppVersion(pkgInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String devId = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(devId)) { //获取不到IMEI时使用序列号
			devId = android.os.Build.SERIAL;
		}
		info.setDeviceId(devId); //设备ID
        info.setCoordinate(""); // 经纬坐标
        info.setPhoneModel(android.os.Build.MODEL); //手机型号
        info.setPhoneNum(""); // 手机号码
        info.setSdkVersion(Build.VERSION.RELEASE); //系统版本
        info.setExtra(""); // 其他信息
        // Uses the device's default time zone and second precision, giving text such as 2000-01-31
        // 13:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        info.setCreateTime(sdf.format(new Date())); //创建时间
        return info;
	}
}
