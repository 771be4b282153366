/*
 * Feeds hand-built HTTP replies to each ResponseVerifier and records whether it accepts or which
 * error code it throws. Every reply carries the same fixed 2015 Date header, which lets the tests
 * see when a verifier resyncs OAuthTimeUtils from it; each such test then puts the clock back to
 * real time. errorCodeMapping checks how the exception classes themselves derive codes and
 * localised reasons from a status, a message or a cause.
 */
package cn.sybedor.android.sdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.exception.ErrorReason;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.ServerException;
import cn.sybedor.android.sdk.exception.ServerMsgException;
import cn.sybedor.android.utils.OAuthTimeUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each verifier's accept and refuse branches, and the error-code mapping they rest on. */
@RunWith(RobolectricTestRunner.class)
public class VerifierTest {

    private static KscHttpResponse reply(int status, String body) throws Exception {
        // Given status and body, with a fixed Date header, wrapped as the SDK's KscHttpResponse.
        // No check reads the reason phrase.
        BasicHttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "x");
        r.setEntity(new StringEntity(body, "UTF-8"));
        r.setHeader("Date", "Thu, 01 Jan 2015 00:00:00 GMT");
        return new KscHttpResponse(r);
    }

    /** Runs the verifier: -1 when it accepts, else the error code it throws (a ServerException's is 503xxx). */
    private static int check(ResponseVerifier v, int status, String body, boolean ranges) throws Exception {
        try {
            v.handleResponse(reply(status, body), ranges);
            return -1;
        } catch (KscException e) {
            // Any KscException subtype is reduced to its code, so ServerException and
            // ServerMsgException outcomes are compared as plain numbers.
            return e.getErrorCode();
        }
    }

    @Test
    public void resultAndStatusVerifiers() throws Exception {
        // 200 passes, and 206 passes only when ranges is true; otherwise the code is 503 joined
        // with the status, as in 503206. A known JSON msg maps to its code even on 202, and a
        // non-JSON 500 body gives 503500.
        ResultResponseHandler result = new ResultResponseHandler();
        assertEquals(-1, check(result, 200, "", false));
        assertEquals(-1, check(result, 206, "", true));
        assertEquals(503206, check(result, 206, "", false));
        assertEquals(240401, check(result, 404, "{\"msg\":\"file not exist\"}", false));
        assertEquals(503500, check(result, 500, "<html>", false));
        assertEquals(220203, check(result, 202, "{\"msg\":\"Login Failed\"}", false));

        // Accepts OK and the word it was given, regardless of case ("done" against "Done"). Any
        // other msg yields 200000, and a body without msg yields 503200.
        ResponseStatusVerifier status = new ResponseStatusVerifier("done");
        assertEquals(-1, check(status, 200, "{\"msg\":\"OK\"}", false));
        assertEquals(-1, check(status, 200, "{\"msg\":\"Done\"}", false));
        assertEquals(200000, check(status, 200, "{\"msg\":\"later\"}", false));
        assertEquals(503200, check(status, 200, "{}", false));
        assertEquals(240301, check(status, 403, "{\"msg\":\"file exist\"}", false));
    }

    @Test
    public void okErrorAndSignInfoVerifiers() throws Exception {
        // With true, OkResponseHandler also accepts the autoCommit message; with false that
        // message gives 200000. An empty body gives 501003 and a JSON array 501001, so the body
        // must be a JSON object.
        assertEquals(-1, check(new OkResponseHandler(false), 200, "{\"msg\":\"ok\"}", false));
        assertEquals(-1, check(new OkResponseHandler(true), 200, "{\"msg\":\"autoCommit\"}", false));
        assertEquals(200000, check(new OkResponseHandler(false), 200, "{\"msg\":\"autoCommit\"}", false));
        assertEquals(501003, check(new OkResponseHandler(false), 200, "", false));
        assertEquals(501001, check(new OkResponseHandler(false), 200, "[1]", false));

        // Accepts a non-200 status such as 298, while a 200 with an empty object is refused as
        // 503200. A non-JSON 599 gives 503599, and a JSON errCode is taken as the code.
        ErrorResponseHandler error = new ErrorResponseHandler();
        assertEquals(-1, check(error, 298, "", false));
        assertEquals(503200, check(error, 200, "{}", false));
        assertEquals(503599, check(error, 599, "broken", false));
        // Reset first, so the assertion below can pass only if the refusal moved the clock back to
        // the reply's Date.
        OAuthTimeUtils.updateServerTime(System.currentTimeMillis());
        assertEquals(10026, check(error, 599, "{\"errCode\":10026,\"errMsg\":\"request expired\"}", false));
        // an expired request resyncs the clock from the reply's Date (2015 here)
        assertTrue(OAuthTimeUtils.currentTimeMillis() < new Date(2016 - 1900, 0, 1).getTime());
        // Put back so the 2015 time does not leak into the next checks.
        OAuthTimeUtils.updateServerTime(System.currentTimeMillis());

        // Judges by the JSON state: 1 and -102 pass, -4 maps to 220214, and an unknown or missing
        // state gives 200000.
        SignInfoResponseHandler sign = new SignInfoResponseHandler();
        assertEquals(-1, check(sign, 200, "{\"state\":1}", false));
        assertEquals(-1, check(sign, 200, "{\"state\":-102}", false));
        assertEquals(220214, check(sign, 200, "{\"state\":-4}", false));
        assertEquals(200000, check(sign, 200, "{\"state\":7}", false));
        assertEquals(200000, check(sign, 200, "{}", false));
    }

    @Test
    public void errorCodeMapping() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OAuthTimeUtils.updateServerTime(System.currentTimeMillis());
        // A 401 whose msg is request expired maps to 240104 and, like errCode 10026 above, resyncs
        // the clock from the Date header.
        assertEquals(240104, check(new ResultResponseHandler(), 401, "{\"msg\":\"request expired\"}", false));
        assertTrue(OAuthTimeUtils.currentTimeMillis() < new Date(2016 - 1900, 0, 1).getTime());
        OAuthTimeUtils.updateServerTime(System.currentTimeMillis());

        // A msg with no known mapping gets 200000 yet keeps the HTTP status; its reason falls back
        // to the unsupported-operation text.
        ServerMsgException unknown = new ServerMsgException(404, "gone fishing", "dump");
        assertEquals(200000, unknown.getErrorCode());
        assertEquals(404, unknown.getStatusCode());
        assertEquals(503404, new ServerException(404, "dump").getErrorCode());
        // Network failures map by cause type: an unknown host to 504501, a socket timeout to
        // 504400.
        assertEquals(504501, KscException.newException(new UnknownHostException("h"), "u").getErrorCode());
        assertEquals(504400, KscException.newException(new SocketTimeoutException(), "u").getErrorCode());
        assertEquals(app.getString(cn.sybedor.android.R.string.error_unsupport_operation),
                unknown.getReason(app.getResources()));
        assertEquals(ErrorReason.getReason(app.getResources(), 240401),
                new ServerMsgException(404, "file not exist", "d").getReason(app.getResources()));
        try {
            // A reply text checkResponse does not recognise is thrown as a ServerMsgException
            // coded 200000.
            cn.sybedor.android.sdk.PublicApi.checkResponse("swapToken", "invalid");
            fail();
        } catch (ServerMsgException e) {
            assertEquals(200000, e.getErrorCode());
        }
    }
}
