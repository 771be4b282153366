/*
 * Sends a form-encoded POST with HttpClient and returns the response body only for status 200. The
 * static post method returns null when NetworkChecker reports no network, when the server answers
 * with any other status, or when an exception is thrown. Both upload tasks treat that null as a
 * failed upload.
 */
package com.gardevik.cadfileexplorer.stats;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public final class HttpPoster {
	private Context context;
	private Map params;
	private File file;
	private Handler handler;
	private String url;
	
	public HttpPoster(){
		
	}
	
	public HttpPoster(byte unused) {
		Context context = this.context;
		Map params = this.params;
		File file = this.file;
		Handler handler = this.handler;
		String url = this.url;
	}
	/**
	 * Post 表单参数，成功时返回响应内容
	 */
	@SuppressWarnings("unchecked")
	public static String post(Context context, Map params, String targetUrl) {
		String result = null;
		if (!NetworkChecker.isNetworkAvailable(context)) {
			return result;
		}
		HttpClient httpClient = new HttpClient();
	    PostMethod postMethod = new PostMethod(targetUrl);

	    // 设置请求内容编码
	    postMethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"utf-8");
	    // 设置表单参数
	    try {
	    	// Entries with null values are skipped, and keys and values are cast to String, so the
	    	// map may hold only strings.
	    	if (params != null) {
	    		Iterator iter = params.entrySet().iterator();
        		while (iter.hasNext()) {
        			Map.Entry entry = (Map.Entry) iter.next();
        			if (entry.getValue() != null) {
        				postMethod.addParameter((String) entry.getKey(), (String) entry.getValue());
        			}
        		}
	    	}

	        // 执行postMethod
	    	int statusCode = httpClient.executeMethod(postMethod);
	        // HttpClient对于要求接受后继服务的请求，象POST和PUT等不能自动处理转发
	        // 301或者302
	        if (statusCode == HttpStatus.SC_OK) {
	        	// Any other status, including a redirect, leaves result null.
	        	result = postMethod.getResponseBodyAsString();
	        }
	    } catch (HttpException e) {
	    	// 发生致命的异常，可能是协议不对或者返回的内容有问题
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	// 发生网络异常
	    	e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	// Runs whether the request succeeds or throws, returning the connection each time.
	    	postMethod.releaseConnection();
	    }
	    return result;
	}

}
