/*
 * Accepts status 200, or 206 when ranges were requested; for any other status it reads the body's
 * msg field, if parsable, and passes it with the status to throwServerError.
 */
package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.model.ResultMsg;
import cn.sybedor.android.utils.IObtainable;

import java.util.Map;

public class ResultResponseHandler  extends ResponseVerifier{
	
	@Override
	public void handleResponse(KscHttpResponse response, boolean hasRanges)
			throws KscException, InterruptedException {
		int code= response.getStatusCode();
		// A 206 without hasRanges is treated as an error, like every other status.
		if (code == 200 
				|| (hasRanges && code == 206))
			return ;
		
		String msg = null;
		Map<String, Object> map = null;
		try {
			map = AccountPrefs.toMap(response);
			ResultMsg resultMsg = AccountPrefs.toObject(response, map, ResultMsg.class);
			if (resultMsg != null) {
				msg = resultMsg.msg;
			}
		} catch (InterruptedException e) {
			// Interruption is rethrown so cancellation is not swallowed along with parse errors;
			// the map is recycled in every case.
			throw e;
		} catch (Exception e) {
			// the error is still reported, just without a server message
		} finally {
			if (map != null && map instanceof IObtainable)
				((IObtainable) map).recycle();
		}
		throwServerError(code, msg, response);
	}
}
