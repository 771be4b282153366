/*
 * Binds a QQ account by posting the token and open id through login type 4, then stores the
 * returned token under that request's URL.
 */
package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.model.CommonData;

import java.util.HashMap;
import java.util.Map;

final class QqBindAction implements OpenBindAction {

    @Override
    public void bind(PublicApi api, String token, String openId,
            String macKey, String ot, String accountId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "bind");
        params.put("ac", "qq");
        params.put("at", token);
        params.put("openid", openId);
        params.put("ot", ot);

        // Client identity values that type 4 requires alongside at, openid and ot.
        params.put("cn", "FilehubAndroid");
        params.put("cv", "1");
        params.put("cid", "lsa-kp");
        
        ApiMethod method = LoginRequests.requests.get(4);
        // Marks the request as the open-login variant, matching the "open" required parameter of
        // type 4.
        params.put("open", "1");
        CommonData data = api.request(method, null, params,
                null, CommonData.class);
        // _r_ is the result key that type 4 declares; the token is saved under the shared login
        // URL.
        String oauth_token = data.getString("_r_");
        PublicApi.saveToken(method.url, oauth_token);
    }

}
