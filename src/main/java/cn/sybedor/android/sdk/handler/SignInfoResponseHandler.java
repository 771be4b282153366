/*
 * Validates sign results: once the parent accepts the status, the body's state must be 1, 0 or
 * -102. Any other or missing state is raised as a ServerMsgException whose error code comes from
 * codeMap.
 */
package cn.sybedor.android.sdk.handler;

import android.util.SparseIntArray;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.ServerMsgException;
import cn.sybedor.android.sdk.model.SignInfo;
import cn.sybedor.android.utils.IObtainable;

import java.util.Map;

public final class SignInfoResponseHandler extends ResultResponseHandler{
	/**
	 * Translates known negative states into ErrorCode values; keys appended in descending order
	 * still end up sorted, since append falls back to an ordinary insert when a key is not the
	 * largest.
	 */
	private static final SparseIntArray codeMap;
	static {
		codeMap = new SparseIntArray();
		codeMap.append(-1, ErrorCode.MSG400_BAD_PARAMS);
		codeMap.append(-2, ErrorCode.MSG401_AUTH_FAILED);
		codeMap.append(-3, ErrorCode.MSG500_SERVER_API_ERR);
		codeMap.append(-4, ErrorCode.MSG202_SERVER_DOWN);
		codeMap.append(-5, ErrorCode.MSG500_SERVER_API_ERR);
		codeMap.append(-6, ErrorCode.MSG500_SERVER_ERR);
		codeMap.append(-500, ErrorCode.MSG500_SERVER_ERR);
	}

	@Override
	public final void handleResponse(KscHttpResponse response, boolean hasRanges)
			throws KscException, InterruptedException {
		super.handleResponse(response, hasRanges);
		
		int code= response.getStatusCode();
		Integer state = null;
		Map<String, Object> map = null;
		try {
			map = AccountPrefs.toMap(response);
			SignInfo info = AccountPrefs.toObject(response, map, SignInfo.class);
			if (info != null) {
				state = info.state;
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			// a missing state is reported below as a server error
		} finally {
			if (map != null && map instanceof IObtainable)
				((IObtainable) map).recycle();
		}
		
		if (state == null 
				|| (state != 1 && state!= -102 && state != 0)) {
			// Worked case: state -4 maps to MSG202_SERVER_DOWN, while -7 or an unparsable body
			// keeps UNKNOW_ERR_SERV_MSG.
			int err = ErrorCode.UNKNOW_ERR_SERV_MSG;
			if (state != null) {
				err = codeMap.get(state, err);
			}
			throw new ServerMsgException(code, err, 
					response == null ? "Response is null" : response.dump());
		}
	}
	
	

}
