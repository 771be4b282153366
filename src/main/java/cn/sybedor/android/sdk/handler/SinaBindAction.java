/*
 * Binds a Sina Weibo account by posting the token and user id through login type 5, then stores
 * the returned token under that request's URL.
 */
package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.model.CommonData;

import java.util.HashMap;
import java.util.Map;

final class SinaBindAction implements OpenBindAction {

    @Override
    public void bind(PublicApi api, String token, String openId,
            String macKey, String ot, String accountId) {
    	
    	Map<String, String> params = new HashMap<String, String>();
        params.put("op", "bind");
        params.put("ac", "sina");
        params.put("at", token);
        // Type 5 requires the account id under uid, where the QQ binder uses openid.
        params.put("uid", openId);
        params.put("ot", ot);

        params.put("cn", "FilehubAndroid");
        params.put("cv", "1");
        params.put("cid", "lsa-kp");
        
        ApiMethod method = LoginRequests.requests.get(5);
        // Marks the request as the open-login variant, matching the "open" required parameter of
        // type 5.
        params.put("open", "1");
        CommonData data = api.request(method, null, params,
                null, CommonData.class);
        // Reads the _r_ result key that type 5 declares.
        String oauth_token = data.getString("_r_");
        PublicApi.saveToken(method.url, oauth_token);

    }

}
