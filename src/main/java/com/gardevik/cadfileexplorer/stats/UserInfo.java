/*
 * Serializable bean holding one device snapshot, filled either by DeviceInfoCollector.buildInfo or
 * from a user_info row by UserInfoDao.queryAll. All fields are strings and may be null or empty;
 * nothing here checks them. infoId only carries the row id read back from the table and is neither
 * sent nor inserted.
 */
package com.gardevik.cadfileexplorer.stats;

import java.io.Serializable;

/**
 * 用户信息 Bean Model
 * 
 */
public final class UserInfo implements Serializable {
	private String infoId; //本地数据库ID
	private String deviceId; //手机设备的唯一ID，一般使用IMEI（International Mobile Equipment Identity）国际移动设备身份码
	private String coordinate; //用户当前地址坐标系
	private String phoneModel; //手机型号
	private String phoneNum; //手机号码（可空）
	private String appVersion; //程序版本
	private String sdkVersion; //android系统版本号
	private String extra; //备注字段
	private String createTime; //创建时间，格式yyyy-MM-dd HH:mm:ss
	
	/**
	 * Set only when a row is read back; there is no getter, and insert lets SQLite assign a new id
	 * instead.
	 */
	public final void setInfoId(String infoId) {
		this.infoId = infoId;
	}
	
	public final String getDeviceId() {
		return deviceId;
	}
	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public final String getCreateTime() {
		return createTime;
	}
	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public final String getCoordinate() {
		return coordinate;
	}
	public final void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	
	public final String getPhoneNum() {
		return phoneNum;
	}
	public final void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	public final String getPhoneModel() {
		return phoneModel;
	}
	public final void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	
	public final String getAppVersion() {
		return appVersion;
	}
	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public final String getSdkVersion() {
		return sdkVersion;
	}
	public final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	public final String getExtra() {
		return extra;
	}
	public final void setExtra(String extra) {
		this.extra = extra;
	}
}
