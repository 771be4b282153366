/*
 * Turns a server's refusal message into an ErrorCode value by looking up the HTTP status and the
 * message together in a static table. The table is filled once in the static initializer and is
 * only read after that. The lookup key is the status, a space and the message, so the same text
 * can map to different codes under different statuses; "file exist" under 202 gives
 * MSG202_FILE_EXIST but under 403 gives MSG403_FILE_EXIST. The error code goes to ServerException
 * as given, so the 503000 + status rule of the plain constructor does not apply here.
 */
package cn.sybedor.android.sdk.exception;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The server refused a call with a message. The message (with the HTTP status) maps to its
 * ErrorCode code; a message not in the table gives UNKNOW_ERR_SERV_MSG.
 */
public class ServerMsgException extends ServerException {
    private static final long serialVersionUID = 1L;

    /**
     * Keys have the form "status message", for example "401 bad signature", and values are
     * ErrorCode constants.
     */
    private static final Map<String, Integer> codes = new HashMap<String, Integer>();

    private static void msg(int status, String msg, int code) {
        // Keys are stored exactly as written in the static block, in lower case, which is the form
        // codeOf produces when it looks them up.
        codes.put(status + " " + msg, code);
    }

    static {
        msg(202, "bad account format", MSG202_BAD_ACCOUNT_FORMAT);
        msg(202, "account exists", MSG202_ACCOUNT_CONFLICT);
        msg(202, "login failed", MSG202_LOGIN_FAIL);
        msg(202, "bad openid", MSG202_BAD_OPENID);
        msg(202, "file exist", MSG202_FILE_EXIST);
        msg(202, "file not exist", MSG202_FILE_NOT_EXIST);
        msg(202, "commit fail", MSG202_COMMIT_FAIL);
        msg(202, "over space", MSG202_OVER_SPACE);
        msg(202, "forbidden", MSG202_FORBIDDEN);
        msg(202, "cannot make root", MSG202_CANNOT_MKROOT);
        msg(202, "account binded", MSG202_ACCOUNT_BINDED);
        msg(400, "bad parameters", MSG400_BAD_PARAMS);
        msg(400, "bad request", MSG400_BAD_REQEST);
        msg(400, "bad api", MSG400_BAD_API);
        msg(400, "empty password", MSG400_EMPTY_PASSWORD);
        msg(401, "bad signature", MSG401_BAD_SIGN);
        msg(401, "reused nonce", MSG401_REUSED_NONCE);
        msg(401, "bad consumer key", MSG401_BAD_CONSUMER);
        msg(401, "request expired", MSG401_REQUEST_EXPIRED);
        msg(401, "authorization expired", MSG401_AUTH_EXPIRED);
        msg(401, "authorization failed", MSG401_AUTH_FAILED);
        msg(401, "invalid token", MSG401_INVALID_TOKEN);
        msg(403, "file exist", MSG403_FILE_EXIST);
        msg(403, "forbidden", MSG403_FORBIDDEN);
        msg(404, "file not exist", MSG404_FILE_NOT_EXIST);
        msg(404, "no such user", MSG404_NO_SUCH_USER);
        msg(406, "too many files", MSG406_FILE_TOO_MANY);
        msg(413, "file too large", MSG413_FILE_TOO_LARGE);
        msg(500, "server error", MSG500_SERVER_ERR);
        msg(503, "server busy", MSG503_SERVER_BUSY);
        msg(507, "over space", MSG507_OVER_SPACE);
    }

    private final String serverMsg;

    public ServerMsgException(int statusCode, String msg, String dump) {
        this(statusCode, codeOf(statusCode, msg), msg, dump);
    }

    public ServerMsgException(int statusCode, int errorCode, String msg, String dump) {
        // The exception's detail becomes the server message and the dump joined by a space, while
        // serverMsg keeps only the message.
        super(statusCode, errorCode, msg + " " + dump);
        this.serverMsg = msg;
    }

    /**
     * With no server message, getSimpleMessage falls back to the class name and code.
     */
    public ServerMsgException(int statusCode, int errorCode, String dump) {
        super(statusCode, errorCode, dump);
        this.serverMsg = null;
    }

    /**
     * The message is trimmed and lower-cased with Locale.US before lookup. For example, status 401
     * with " Bad Signature " gives the key "401 bad signature" and so MSG401_BAD_SIGN. A null
     * message, or a status and message pair missing from the table, gives UNKNOW_ERR_SERV_MSG.
     * PublicApi.checkResponse passes status 200, which has no entries in the table, so those
     * failures get UNKNOW_ERR_SERV_MSG.
     */
    static int codeOf(int statusCode, String msg) {
        Integer code = msg == null ? null
                : codes.get(statusCode + " " + msg.trim().toLowerCase(Locale.US));
        return code == null ? UNKNOW_ERR_SERV_MSG : code;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    @Override
    public String getSimpleMessage() {
        // Callers see the server's own text when there is one, for example "invalid token", and
        // otherwise a name such as ServerMsgException(code).
        return serverMsg == null ? super.getSimpleMessage() : serverMsg;
    }
}
