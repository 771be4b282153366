/*
 * Integer error codes for the SDK, grouped into numeric ranges by source: local runtime, data
 * handling, network, HTTP server status, server message codes and local I/O. Each of these six
 * groups has an inclusive MIN/MAX pair and an UNKNOW_* code equal to its MIN. ErrorReason uses
 * that MIN as the fallback key when a specific code has no message of its own. IKscError and
 * ErrorReason both extend or implement this interface, so they use the constants unqualified. The
 * ranges must stay disjoint, because the fallback picks the first range that contains a code.
 */
package cn.sybedor.android.sdk.exception;

public interface ErrorCode {
    /**
     * Runtime group runs from 500000 to 500999. ErrorReason tests both ends with >= and <=, so the
     * MAX value is itself a valid code.
     */
    static final int ERR_MIN_RUNTIME = 500000;
    static final int ERR_MAX_RUNTIME = 500999;
    
    /**
     * Shares 500000 with ERR_MIN_RUNTIME, so ErrorReason gives it the same text as the runtime
     * fallback.
     */
    static final int UNKNOW_ERR_RUNTIME      = 500000;
    // LOCAL ERROR
    static final int MISS_USER_TOKEN         = 500001;
    // MUST NOT NULL
    static final int NULL_PARAM              = 500002;
    // MUST AVALIABLE
    static final int INVALID_PARAM           = 500003;
    static final int LIMIT_NO_SPACE          = 500004;
    
    // HTTP MAY NOT SUPPORT
    static final int FRAMEWORK_UNSUPPORT     = 500005;
    static final int DATA_MISS_PARSER        = 500006;
    static final int BAD_DATA_PARSER         = 500007;
    // ACTION IS ILLEGAL
    static final int ILLEGAL_PROCESS         = 500008;
    /**
     * ILLEGAL_PROCESS and INVALID_DATA have no entry in ErrorReason, so both resolve to the
     * runtime group message.
     */
    static final int INVALID_DATA            = 500009;
    
    
    /**
     * Data group runs from 501000 to 501999, inclusive at both ends.
     */
    static final int ERR_MIN_DATA = 501000;
    static final int ERR_MAX_DATA = 501999;
    
    static final int UNKNOW_ERR_DATA         = 501000;
    // NOT JSON TEXT
    static final int DATA_IS_NOT_JSON        = 501001;
    static final int DATA_UNSCHEDULE         = 501002;
    static final int DATA_TYPE_INVALID       = 501003;
    static final int DATA_IS_EMPTY           = 501004;
    static final int DATA_INVAIDATE          = 501005;
    /**
     * DATA_INVAIDATE and DATA_IS_NULL have no entry in ErrorReason and fall back to the data group
     * message.
     */
    static final int DATA_IS_NULL            = 501006;
    
    
    /**
     * Network group runs from 504000 to 504999. It is declared before the server group although
     * its numbers are higher; declaration order has no effect.
     */
    static final int ERR_MIN_NETWORK = 504000;
    static final int ERR_MAX_NETWORK = 504999;
    
    /**
     * The socket codes below add a Linux errno number to 504000. ETIMEDOUT is 110, so
     * NET_SOCKET_ETIMEDOUT is 504000 + 110 = 504110, and EINVAL 22 gives 504022.
     */
    static final int UNKNOW_ERR_NETWORK      = 504000;
    // Network Unreachable
    static final int NET_SOCKET_ENETUNREACH     = 504101;
    // Connection timed out
    static final int NET_SOCKET_ETIMEDOUT       = 504110;
    // Connection refused
    static final int NET_ECONNREFUSED            = 504111;
    // No route to host
    static final int NET_SOCKET_EHOSTUNREACH    = 504113;
    
    
    static final int NET_SOCKET_EINVAL      = 504022;
    
    /**
     * Distinct from NET_SOCKET_ETIMEDOUT (504110); the two map to different messages in
     * ErrorReason.
     */
    static final int NET_SOCKET_TIMEOUT     = 504400;
    
    
    /**
     * The 5045xx block holds protocol and host-lookup failures rather than errno values.
     */
    static final int NET_ERROR_HTTP_PROTOCOL     = 504500;
    static final int NET_ERROR_UNKNOW_HOST       = 504501;
    
    
    /**
     * Server codes are 503000 plus the HTTP status, so 404 gives 503404. ErrorReason sends
     * unmapped codes from 503501 to 503599 to SERV_ERR_5xx, and other unmapped ones to the server
     * base.
     */
    static final int ERR_MIN_SERVER = 503000;
    static final int ERR_MAX_SERVER = 503999;
    
    static final int UNKNOW_ERR_SERVER      = 503000;
    // MSG400 
    static final int SERV_ERR_400           = 503400;
    // MSG401 
    static final int SERV_ERR_401            = 503401;
    // MSG403 
    static final int SERV_ERR_403            = 503403;
    // MSG404 
    static final int SERV_ERR_404            = 503404;
    // MSG406 
    static final int SERV_ERR_406            = 503406;
    // MSG413 
    static final int SERV_ERR_413            = 503413;
    // MSG500 
    static final int SERV_ERR_500            = 503500;
    // MSG507 
    static final int SERV_ERR_507            = 503507;
    final static int SERV_ERR_5xx             = 503599;
    final static int SERV_ERR_202             = 503202;
    /**
     * 10023 and 10026 lie outside every MIN/MAX range, so ErrorReason gives them the generic
     * unknown message.
     */
    final static int SERV_SYS_INVALID_TOKEN     = 10023;
    final static int SERV_SYS_EXPIRED_REQUEST   = 10026;
    
    
    /**
     * ERR_MIN_SERV_SYS and ERR_MIN_SERV_APP (300000) have no MAX partner and no branch in
     * ErrorReason's range test.
     */
    static final int ERR_MIN_SERV_SYS = 0;
    
    
    /**
     * Server message codes are 200000 + HTTP status × 100 + an index. MSG403_FORBIDDEN is 200000 +
     * 40300 + 2 = 240302. The largest listed, 250701, stays under ERR_MAX_SERV_MSG.
     */
    static final int ERR_MIN_SERV_MSG = 200000;
    static final int ERR_MAX_SERV_MSG = 299999;
    
    static final int UNKNOW_ERR_SERV_MSG    = 200000;
    
    
    static final int ERR_MIN_SERV_APP = 300000;
    
    
    /**
     * Local I/O group runs from 403000 to 403999. Each IO_ERRNO_* code is 403000 plus the Linux
     * errno number, so EACCES 13 gives 403013, and the 4033xx block holds custom file errors.
     */
    static final int ERR_MIN_LOCAL_IO = 403000;
    static final int ERR_MAX_LOCAL_IO = 403999;
    
    static final int UNKNOW_ERR_LOCAL_IO  = 403000;
    
    static final int IO_ERRNO_ENOENT     = 403002;
    static final int IO_ERRNO_EIO        = 403005;
    static final int IO_ERRNO_EBADF      = 403009;
    static final int IO_ERRNO_EAGAIN     = 403011;
    static final int IO_ERRNO_EACCES     = 403013;
    // No space left on device
    static final int IO_ERRNO_ENOSPC     = 403028;
    // Read-only file system
    static final int IO_ERRNO_EROFS      = 403030;
    
    
    static final int IO_CUSTOM_FILE_CHANGED              = 403301;
    static final int IO_CUSTOM_UNKNOW_FILE_NOT_FOUND     = 403302;
    
    
    /**
     * 403999 is the top of the local I/O range, yet it serves as the global fallback. ErrorReason
     * returns it for codes outside every range and maps it to the generic unknown text, so an
     * exact lookup of 403999 never gets the I/O group message.
     */
    static final int UNKNOW_ERR              = 403999;
    /**
     * 503504 belongs to the server group despite being declared here. It has its own message, so
     * the 5xx catch-all does not apply to it.
     */
    static final int SERV_ERR_504            = 503504;
    
    // UPLOAD
    static final int MSG200_FILE_EXIST       = 220001;
    static final int MSG200_OVER_SPACE       = 220010;
    static final int MSG200_BAD_PARAMS       = 220050;
    static final int MSG200_UNSUPPORTED_CHAR = 220013;
    
    static final int MSG200_FILE_TOO_LARGE = 220015;
    
    static final int MSG200_SERVER_EXCEPTION = 220051;
    
    static final int MSG200_INVALID_CUSTOMERID = 220052;
    static final int MSG200_INVALID_STOID =    220053;
    static final int MSG200_STORAGE_REQUEST_ERROR = 220054;
    static final int MSG200_STORAGE_REQUEST_FAILED  = 220055;
    static final int MSG200_ERR_CHUNK_CORRUPTED = 220060;

    
    // FILE/FOLDER
    static final int MSG200_COMMIT_FAIL      = 220008;
    
    /**
     * The chunk and block codes 220056 to 220063 and the KSS codes 220040 to 220042 have no entry
     * in ErrorReason and fall back to the server message group text.
     */
    static final int MSG200_ERR_CHUNK_OUT_OF_RANGE = 220056;
    static final int MSG200_ERR_INVALID_UPLOAD_ID = 220057;
    static final int MSG200_ERR_INVALID_CHUNK_POS = 220058;
    static final int MSG200_ERR_INVALID_CHUNK_SIZE = 220059;

    static final int MSG200_ERR_BLOCK_CORRUPTED = 220061; 
    static final int MSG200_ERR_TOO_MANY_CURRENT_BLOCKS = 220062; 
    static final int MSG200_ERR_STORAGE_COMMIT_ERROR = 220063; 
    
    static final int MSG200_KSS_UNKNOW_ERROR = 220040;
    static final int MSG200_KSS_BAD_PARAMETERS = 220041;
    static final int MSG200_KSS_TIMEOUT = 220042;

    // Account
    static final int MSG200_FORBIDDEN        = 220009;
    static final int MSG200_STUB_FAIL        = 220012;
    static final int MSG200_DATA_OPER_FAIL   = 220014;
    
    
    // Connect
    static final int MSG200_TARGET_NOTEXIST  = 220011;
    /**
     * Listed under Connect but numbered in the 2202xx block like the other MSG202 codes.
     */
    static final int MSG202_LOGIN_FAIL       = 220203;
    

    /**
     * MSG202 values are not declared in numeric order. Each must stay unique, because ErrorReason
     * keys its map by value, and a shared value would let one message replace another.
     */
    static final int MSG202_BAD_ACCOUNT_FORMAT  = 220201;
    static final int MSG202_ACCOUNT_CONFLICT    = 220202;
    static final int MSG202_BAD_ACCESS_CODE     = 220215;
    static final int MSG202_BAD_OPENID          = 220204;
    static final int MSG202_CANNOT_MKROOT       = 220206;
    static final int MSG202_WRONG_CODE          = 220205;
    static final int MSG202_SERVER_DOWN      = 220214;
    static final int MSG202_CYCLE_SHARE         = 220217;
    static final int MSG202_COMMIT_FAIL         = 220212;
    static final int MSG202_ACCOUNT_BINDED      = 220218;
    
    
    // OpenAPI
    static final int MSG202_OVER_SPACE       = 220211;
    static final int MSG202_FILE_EXIST       = 220207;
    static final int MSG202_UN_SUPPORT_OPERATOR = 220220;
    
    static final int MSG202_FILES_OR_FOLDER_DEEPTH_OVER_LIMIT = 220222;
    
    static final int MSG202_CREATE_LINK_CYCLE_SHARE = 220223;
    static final int MSG202_CREATE_LINK_TOO_OFTEN = 220224;
    static final int MSG202_CREATE_LINK_REVIEWING = 220225;
    
    
    static final int MSG202_PATH_TOO_LONG = 220219;
    static final int MSG202_BAD_CODE = 220221;

    
    static final int MSG202_FILE_TOO_LARGE   = 220210;
    static final int MSG202_FILE_TOO_MANY    = 220209;
    static final int MSG202_FILE_NOT_EXIST    = 220208;
    static final int MSG202_LONG_ACCESS_CODE  = 220216;
    
    static final int MSG202_FORBIDDEN        = 220213;

    
    /**
     * 2403xx codes come from HTTP 403 replies, per the status × 100 layout above.
     */
    static final int MSG403_FORBIDDEN        = 240302;
    static final int MSG403_FILE_EXIST       = 240301;
    
    static final int MSG400_ACCOUNT_SERVER_ERR = 240005;
    static final int MSG400_BAD_PARAMS         = 240001;
    static final int MSG400_BAD_REQEST         = 240002;
    static final int MSG400_BAD_API            = 240003;
    static final int MSG400_SERVER_ERR         = 240004;
    static final int MSG400_UNKNOW_ERR         = 240006;
    static final int MSG400_MANY_REQUEST       = 240010;
    static final int MSG400_INVALID_CODE       = 240012;
    static final int MSG400_INVALID_MOBILE     = 240013;
    static final int MSG400_CANNOT_SET_PWD     = 240017;
    static final int MSG400_NOT_FOUND_USER     = 240016;
    static final int MSG400_NOT_REQUEST        = 240018;
    static final int MSG400_FILE_NOT_EXIST     = 240019;
    static final int MSG400_EXPIRED_CODE       = 240020;
    static final int MSG400_MOBILE_BINDED      = 240008;
    static final int MSG400_REQUEST_FAIL       = 240007;
    static final int MSG400_SEND_MSG_ERR       = 240009;
    static final int MSG400_FREQ_REQUEST       = 240011;
    static final int MSG400_EMPTY_PASSWORD     = 240014;
    static final int MSG400_LONG_PASSWORD      = 240015;
    
    static final int MSG404_FILE_NOT_EXIST = 240401;
    static final int MSG404_NO_SUCH_USER = 240402;
    
    static final int MSG406_FILE_TOO_MANY  = 240601;
    
    static final int MSG413_FILE_TOO_LARGE = 241301;
    
    static final int MSG401_BAD_SIGN = 240101;
    static final int MSG401_REUSED_NONCE = 240102;
    static final int MSG401_BAD_CONSUMER = 240103;
    static final int MSG401_REQUEST_EXPIRED = 240104;
    static final int MSG401_AUTHMODE_UNSUPPORT = 240105;
    static final int MSG401_AUTH_EXPIRED  = 240106;
    static final int MSG401_APICALL_LIMIT  = 240107;
    static final int MSG401_NOAPI_PERMISSION  = 240108;
    static final int MSG401_BAD_VERIFER  = 240109;
    static final int MSG401_AUTH_FAILED  = 240110;
    /**
     * MSG401_INVALID_TOKEN has no entry in ErrorReason and resolves to the server message group
     * text.
     */
    static final int MSG401_INVALID_TOKEN  = 240111;
    
    static final int MSG500_SERVER_ERR = 250001;
    static final int MSG500_SERVER_API_ERR = 250002;
    
    /**
     * MSG503_SERVER_BUSY is unmapped in ErrorReason and falls back like other server message
     * codes.
     */
    static final int MSG503_SERVER_BUSY = 250301;
    
    static final int MSG507_OVER_SPACE = 250701;
}
