/*
 * Binds a Xiaomi account by posting the token, open id and mac key through login type 6, then
 * stores the returned token under the Xiaomi login URL.
 */
package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.model.CommonData;

import java.util.HashMap;
import java.util.Map;

final class XiaomiBindAction implements OpenBindAction {

    @Override
    public void bind(PublicApi api, String token, String openId,
            String macKey, String ot, String accountId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "bind");
        // Type 6 declares t, not op or ac, as its header parameter.
        params.put("t", "xiaomi");
        params.put("ot", ot);
        params.put("at", token);
        params.put("openid", openId);
        params.put("mac_key", macKey);

        params.put("cn", "FilehubAndroid");
        params.put("cv", "1");
        params.put("cid", "lsa-kp");
        
        ApiMethod method = LoginRequests.requests.get(6);
        // Supplies the open parameter that only the ForOpen types require.
        params.put("open", "1");
        CommonData data = api.request(method, null, params,
                null, CommonData.class);
        String oauth_token = data.getString("_r_");
        PublicApi.saveToken(method.url, oauth_token);
    }

}
