package cn.sybedor.android.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Prepares each request before it is sent (headers, parameters).
 */
public interface RequestConfigurator {
    /**
     * May change the request in place before it is executed.
     */
    void setupRequest(HttpClient httpclient, HttpUriRequest request);
}
