/*
 * Checks that a successful response's body reports success: once the parent accepts the status,
 * the body's "msg" value must read OK, or autoCommit when the constructor flag allows it, compared
 * case-insensitively.
 */
package cn.sybedor.android.sdk.handler;

import android.text.TextUtils;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.ServerMsgException;
import cn.sybedor.android.utils.IObtainable;

import java.util.Map;

public final class OkResponseHandler extends ResultResponseHandler {
	/**
	 * When true, a "msg" of autoCommit also counts as success; for example "AUTOCOMMIT" passes
	 * with the flag set but raises a ServerMsgException without it.
	 */
	private final boolean allowAutoCommit;
	public OkResponseHandler(boolean allowAutoCommit) {
		this.allowAutoCommit = allowAutoCommit;
	}

	@Override
	public final void handleResponse(KscHttpResponse response, boolean hasRanges)
			throws KscException, InterruptedException {
		super.handleResponse(response, hasRanges);
		int code = response.getStatusCode();
		
		Map<String, Object> map = null;
		Throwable ex = null;
		String result = null;
		try {
			map = AccountPrefs.toMap(response);
			if (map != null && map.get("msg") != null)
				result = String.valueOf(map.get("msg"));
		} catch (InterruptedException e) {
			throw e;
		} catch (Throwable e) {
			// Parse failures, including Errors, are held until the map has been recycled, then
			// rethrown wrapped by KscException.newException.
			ex = e;
		} finally {
			if (map != null && map instanceof IObtainable)
				((IObtainable) map).recycle();
		}
		
		if (ex != null)
			throw KscException.newException(
					ex, response == null ? "Response is null" : response.dump());
		
		// A missing or empty "msg" is a data-type error rather than a server message.
		if (TextUtils.isEmpty(result))
			throw new KscException(ErrorCode.DATA_TYPE_INVALID, 
					response == null ? "Response is null" : response.dump());
		if ("OK".equalsIgnoreCase(result))
			return ;
		if (allowAutoCommit && "autoCommit".equalsIgnoreCase(result))
			return ;
		throw new ServerMsgException(code, result, 
				response == null ? "Response is null" : response.dump());
	}
}
