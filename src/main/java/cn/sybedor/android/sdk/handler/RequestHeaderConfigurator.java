/*
 * Keeps a fixed set of kp-* headers built once from app and device constants, lets the kp-uid
 * header be replaced, and gives each request a copy of the set plus a U-A header from the client's
 * user agent, stored as the "ksc.default-headers" parameter.
 */
package cn.sybedor.android.sdk.handler;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.http.RequestConfigurator;
import cn.sybedor.android.utils.ConstInfo;
import cn.sybedor.android.utils.ConstInfo.ConstKey;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpProtocolParams;

public final class RequestHeaderConfigurator implements RequestConfigurator{
	/**
	 * Keyed by header name, so putting a header under an existing name replaces the earlier one;
	 * setUserId relies on this to overwrite kp-uid.
	 */
	private final HashMap<String, Header> headers = 
			new HashMap<String, Header>();
	public RequestHeaderConfigurator(Context context) {
		Header header = new BasicHeader("kp-p", "2");
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-os", "3");
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-v", ConstInfo.get(context, ConstKey.APP_VERSION));
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-ov", ConstInfo.get(context, ConstKey.SDK_VERSION));
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-op", "0");
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-f", ConstInfo.get(context, ConstKey.CHANNEL));
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-did", ConstInfo.get(context, ConstKey.DEVICE_ID));
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-dname", ConstInfo.get(context, ConstKey.DEVICE_MODEL));
		headers.put(header.getName(), header);
		
		header = new BasicHeader("kp-appkey", ConstInfo.get(context, ConstKey.APP_PACKAGE));
		headers.put(header.getName(), header);
		
		// kp-uid starts as -1 until setUserId supplies a non-empty value.
		header = new BasicHeader("kp-uid", "-1");
		headers.put(header.getName(), header);
	}
	
	/**
	 * Parses the current kp-uid value: -1 before any setUserId, 0 for an empty value, and
	 * Long.parseLong throws NumberFormatException for a non-numeric one.
	 */
	public long getUserId() {
		Header header = headers.get("kp-uid");
		String v = header.getValue();
		if (TextUtils.isEmpty(v))
			return 0;
		return Long.parseLong(v);
	}
	
	/**
	 * Null or empty ids are ignored, leaving the previous kp-uid in place.
	 */
	public void setUserId(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			Header header = new BasicHeader("kp-uid", uid);
			headers.put(header.getName(), header);
		}
	}
	
	@Override
	public void setupRequest(HttpClient httpclient, HttpUriRequest request) {
		// A fresh set per call means the U-A header added below never reaches the shared map, and
		// later setUserId calls leave sets already attached to earlier requests unchanged.
		HashSet<Header> params = new HashSet<Header>(headers.values());
		
		String ua = HttpProtocolParams.getUserAgent(httpclient.getParams());
		if (!TextUtils.isEmpty(ua)) {
			Header header = new BasicHeader("U-A", ua);
			params.add(header);
		}
		request.getParams().setParameter(
				"ksc.default-headers", params);
	}
}
