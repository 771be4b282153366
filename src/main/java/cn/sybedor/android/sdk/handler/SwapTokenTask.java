/*
 * Sends a swaptoken request: swapToken fills a parameter map from appId and the tail of aToken,
 * and calls PublicApi.request with entry 7 of LoginRequests.requests. It then passes the reply's
 * msg field and the method name to PublicApi.checkResponse.
 */
package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.model.CommonData;

import java.util.HashMap;
import java.util.Map;

final class SwapTokenTask implements OpenBindHandler.OpenBindAction {
    @Override
    public void swapToken(PublicApi api, String appId, String appKey,
            String userId, String sessionToken, String aToken) {
        Map<String, Object> params = new HashMap<String, Object>();
        // the oauth token is taken from index 64 of the last argument
        params.put("oauth_token", aToken.substring(64));
        params.put("token", appId);
        params.put("op", "swaptoken");
        params.put("ac", "open");
        
        ApiMethod apiMethod = LoginRequests.requests.get(7);
        CommonData resultData = api.request(apiMethod, null, params, null, 
                CommonData.class);

        String msg = resultData.getString("msg");
        PublicApi.checkResponse(apiMethod.name, msg);
    }
}
