package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.sdk.PublicApi;

/**
 * The open-login side of the bind calls.
 */
public interface OpenBindHandler {

    /** Swaps an open-login token for one of the app's. */
    interface OpenBindAction {
        /**
         * This shares its simple name with the top-level OpenBindAction but is a different type,
         * so import the one meant.
         */
        void swapToken(PublicApi api, String appId, String appKey, String userId,
                String sessionToken, String aToken);
    }
}
