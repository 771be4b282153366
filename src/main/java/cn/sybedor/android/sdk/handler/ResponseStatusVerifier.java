package cn.sybedor.android.sdk.handler;

import android.text.TextUtils;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.model.ResultMsg;
import cn.sybedor.android.utils.IObtainable;

import java.util.Map;

/**
 * This response handler will first find ResultMsg field for error message, then
 * it will check whether the error message is acceptable ("ok" or one of the
 * accepted messages). If not, it will throw a server error.
 */
public final class ResponseStatusVerifier extends ResultResponseHandler {

    /**
     * Null when the constructor is called with an explicit null array; empty entries in it are
     * ignored.
     */
    private final String[] acceptedMessages;

    public ResponseStatusVerifier(String... acceptedMessages) {
        this.acceptedMessages = acceptedMessages;
    }

    @Override
    public final void handleResponse(KscHttpResponse res, boolean hasRanges)
            throws InterruptedException {
        // The base handler runs first, so its checks apply before the message is examined.
        super.handleResponse(res, hasRanges);
        Map<String, ?> map = null;
        try {
            // The map is parsed once and reused for the ResultMsg lookup; it is recycled in the
            // finally block even when an error is thrown.
            map = AccountPrefs.toMap(res);
            ResultMsg rs = AccountPrefs.toObject(res, map, ResultMsg.class);
            String msg = rs == null ? null : rs.msg;
            int statusCode = res.getStatusCode();
            // "ok" is always accepted, case-insensitively, whatever acceptedMessages holds.
            boolean accepted = "ok".equalsIgnoreCase(msg);
            // A null msg never matches, so a response without a message is rejected unless it is
            // "ok".
            if (!accepted && acceptedMessages != null) {
                for (String acceptedMsg : acceptedMessages) {
                    if (!TextUtils.isEmpty(acceptedMsg)
                            && acceptedMsg.equalsIgnoreCase(msg)) {
                        accepted = true;
                        break;
                    }
                }
            }
            if (!accepted) {
                throwServerError(statusCode, msg, res);
            }
        } finally {
            if (map != null && map instanceof IObtainable) {
                ((IObtainable) map).recycle();
            }
        }
    }
}
