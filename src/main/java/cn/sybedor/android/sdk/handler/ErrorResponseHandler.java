/*
 * Turns an error-path response into a silent return or a thrown exception: status 298 passes, any
 * status other than 599 becomes a ServerException, and a 599 body is read as an ErrorMsg to raise
 * a ServerMsgException carrying the server's own code and text.
 */
package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.ServerException;
import cn.sybedor.android.sdk.exception.ServerMsgException;
import cn.sybedor.android.sdk.model.ErrorMsg;
import cn.sybedor.android.utils.IObtainable;

import java.util.Map;

public final class ErrorResponseHandler extends ResponseVerifier{
	
	@Override
	public final void handleResponse(KscHttpResponse response, boolean hasRanges)
			throws KscException, InterruptedException {
		int code = response.getStatusCode();
		if (code == 298)
			return ;
		
		// Only 599 bodies are parsed; every other status is reported with the response dump alone.
		if (code != 599)
			throw new ServerException(code, response.dump());
		
		ErrorMsg msg = null;
		Map<String, Object> map = null;
		try {
			map = AccountPrefs.toMap(response);
			msg = AccountPrefs.toObject(response, map, ErrorMsg.class);
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			// an unparsable body is reported below as a plain server error
		} finally {
			if (map != null && map instanceof IObtainable)
				((IObtainable) map).recycle();
		}
		
		if (msg == null)
			throw new ServerException(code, response.dump());
		

		ServerMsgException ex = new ServerMsgException(
				code, msg.errCode, msg.errMsg, response.dump());
		// An expired-request error also triggers syncServerTime on the raw response, but the
		// exception is still thrown afterwards.
		if (msg.errCode == ErrorCode.SERV_SYS_EXPIRED_REQUEST) {
			syncServerTime(response.getResponse());
		}
		throw ex;
	}

}
