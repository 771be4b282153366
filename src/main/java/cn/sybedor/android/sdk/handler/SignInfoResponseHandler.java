package cn.sybedor.android.sdk.handler;

import android.util.SparseIntArray;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.ServerMsgException;
import cn.sybedor.android.sdk.model.SignInfo;
import cn.sybedor.android.utils.IObtainable;

import java.util.Map;

public final class SignInfoResponseHandler extends ResultResponseHandler{
	private static final SparseIntArray codeMap;
	static {
		codeMap = new SparseIntArray();
		codeMap.append(-1, 240001);
		codeMap.append(-2, 240110);
		codeMap.append(-3, 250002);
		codeMap.append(-4, 220214);
		codeMap.append(-5, 250002);
		codeMap.append(-6, 250001);
		codeMap.append(-500, 250001);
	}

	@Override
	public final void handleResponse(KscHttpResponse response, boolean hasRanges)
			throws KscException, InterruptedException {
		super.handleResponse(response, hasRanges);
		
		int code= response.getStatusCode();
		Integer state = null;
		Map tool = null;
		try {
			tool = AccountPrefs.toMap(response);
			SignInfo info = AccountPrefs.toObject(response, tool, SignInfo.class);
			if (info != null) {
				state = info.state;
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			// a missing state is reported below as a server error
		} finally {
			if (tool != null && tool instanceof IObtainable)
				((IObtainable) tool).recycle();
		}
		
		if (state == null 
				|| (state != 1 && state!= -102 && state != 0)) {
			int err = 200000;
			if (state != null) {
				err = codeMap.get(state, err);
			}
			throw new ServerMsgException(code, err, 
					response == null ? "Response is null" : response.dump());
		}
	}
	
	

}
