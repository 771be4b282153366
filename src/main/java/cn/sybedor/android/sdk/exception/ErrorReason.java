/*
 * Turns an ErrorCode value into a localized message string. A static SparseIntArray, filled once
 * in the class initializer, maps codes to string resource ids. getReason looks up the exact code
 * first; when it is absent, getUnknowId names the base code of the range containing it, and that
 * base is looked up instead, with R.string.error_unknown as the last default. The class cannot be
 * instantiated and implements ErrorCode only to use its constants unqualified.
 */
package cn.sybedor.android.sdk.exception;

import android.content.res.Resources;
import android.util.SparseIntArray;

import cn.sybedor.android.R;

public final class ErrorReason implements ErrorCode {
    /**
     * Keys are error codes and values are string resource ids. The map is written only in the
     * static block below and read only by getReason, so giving a code its own text means adding a
     * put here.
     */
    private static final SparseIntArray sErrResMap = new SparseIntArray();
    static {
        // One entry per range base, which is what getUnknowId returns, plus UNKNOW_ERR for codes
        // outside every range. Removing a base entry would send its whole range to the
        // error_unknown default in getReason.
        sErrResMap.put(ERR_MIN_RUNTIME, R.string.error_ill_local_process);
        sErrResMap.put(ERR_MIN_DATA, R.string.error_ill_data_process);
        sErrResMap.put(ERR_MIN_NETWORK, R.string.error_unknow_network);
        sErrResMap.put(ERR_MIN_SERVER, R.string.error_unknow_server);
        sErrResMap.put(ERR_MIN_SERV_MSG, R.string.error_unsupport_operation);
        sErrResMap.put(ERR_MIN_LOCAL_IO, R.string.error_io);
        sErrResMap.put(UNKNOW_ERR, R.string.error_unknown);
        //Runtime
        sErrResMap.put(MISS_USER_TOKEN, R.string.error_miss_user_token);
        sErrResMap.put(NULL_PARAM, R.string.error_null_param);
        sErrResMap.put(INVALID_PARAM, R.string.error_invalid_param);
        sErrResMap.put(LIMIT_NO_SPACE, R.string.error_too_little_space);
        sErrResMap.put(FRAMEWORK_UNSUPPORT, R.string.error_unsupport_framework);
        sErrResMap.put(DATA_MISS_PARSER, R.string.error_missing_parser);
        sErrResMap.put(BAD_DATA_PARSER, R.string.error_wrong_parser);
        //Data
        sErrResMap.put(DATA_IS_NOT_JSON, R.string.error_parse_possible_403);
        sErrResMap.put(DATA_UNSCHEDULE, R.string.error_ill_data_unschedule);
        sErrResMap.put(DATA_TYPE_INVALID, R.string.error_data_type_invalid);
        sErrResMap.put(DATA_IS_EMPTY, R.string.error_illegal_message);
        //Server
        sErrResMap.put(SERV_ERR_202, R.string.error_serv_err_202);
        sErrResMap.put(SERV_ERR_400, R.string.error_bad_parameters);
        sErrResMap.put(SERV_ERR_401, R.string.error_bad_auth);
        sErrResMap.put(SERV_ERR_403, R.string.error_403);
        sErrResMap.put(SERV_ERR_404, R.string.error_404);
        sErrResMap.put(SERV_ERR_406, R.string.error_unacceptable);
        sErrResMap.put(SERV_ERR_413, R.string.error_too_big);
        sErrResMap.put(SERV_ERR_500, R.string.error_500);
        sErrResMap.put(SERV_ERR_504, R.string.error_504);
        sErrResMap.put(SERV_ERR_507, R.string.error_507);
        sErrResMap.put(SERV_ERR_5xx, R.string.error_serv_err_5xx);
        //Network
        sErrResMap.put(NET_SOCKET_EINVAL, R.string.error_socket_invalid);
        sErrResMap.put(NET_SOCKET_ENETUNREACH, 
                R.string.error_socket_network_unreachable);
        sErrResMap.put(NET_SOCKET_ETIMEDOUT, 
                R.string.error_socket_connection_timeout);
        sErrResMap.put(NET_ECONNREFUSED, 
                R.string.error_socket_connection_refused);
        sErrResMap.put(NET_SOCKET_EHOSTUNREACH, 
                R.string.error_host_not_reache);
        sErrResMap.put(NET_SOCKET_TIMEOUT, R.string.error_socket_timeout);
        sErrResMap.put(NET_ERROR_HTTP_PROTOCOL, R.string.error_illegal_protocol);
        sErrResMap.put(NET_ERROR_UNKNOW_HOST, R.string.error_unknow_host);
        //Local IO
        sErrResMap.put(IO_ERRNO_ENOENT, R.string.error_io_no_file_or_directory);
        sErrResMap.put(IO_CUSTOM_FILE_CHANGED, 
                R.string.error_io_file_data_changedError);
        
        
        sErrResMap.put(IO_ERRNO_EACCES, R.string.error_io_permission_denied);
        //Server message
        sErrResMap.put(MSG200_FILE_EXIST, R.string.error_item_exist);
        sErrResMap.put(MSG200_BAD_PARAMS, R.string.error_msg200_bad_params);
        sErrResMap.put(MSG200_SERVER_EXCEPTION, R.string.error_msg200_server_exception);
        sErrResMap.put(MSG200_INVALID_CUSTOMERID, R.string.error_account_unknow);
        sErrResMap.put(MSG200_INVALID_STOID, R.string.error_msg200_invalid_stoid);
        sErrResMap.put(MSG200_STORAGE_REQUEST_ERROR, R.string.error_msg200_storage_request_error);
        sErrResMap.put(MSG200_STORAGE_REQUEST_FAILED, R.string.error_msg200_storage_request_failed);
        sErrResMap.put(MSG200_COMMIT_FAIL, R.string.error_msg200_commit_fail);
        
        
        sErrResMap.put(MSG202_BAD_ACCOUNT_FORMAT, R.string.error_bad_account_format);
        sErrResMap.put(MSG202_ACCOUNT_CONFLICT, R.string.error_account_conflict);
        sErrResMap.put(MSG202_LOGIN_FAIL, R.string.error_login_fail);
        sErrResMap.put(MSG202_BAD_OPENID, R.string.error_bad_openid);
        sErrResMap.put(MSG202_BAD_ACCESS_CODE, R.string.error_bad_access_code);
        sErrResMap.put(MSG202_CANNOT_MKROOT, R.string.error_cant_save_to_root);
        sErrResMap.put(MSG202_WRONG_CODE, R.string.error_wrong_code);
        sErrResMap.put(MSG202_FILE_EXIST, R.string.error_msg202_file_exist);
        sErrResMap.put(MSG202_FILE_NOT_EXIST, R.string.error_obj_no_found);
        sErrResMap.put(MSG202_FILE_TOO_MANY, R.string.error_too_many_upload);
        sErrResMap.put(MSG202_FILE_TOO_LARGE, R.string.error_200_file_too_large);
        sErrResMap.put(MSG202_OVER_SPACE, R.string.error_msg202_over_space);
        sErrResMap.put(MSG202_COMMIT_FAIL, R.string.error_msg202_commit_fail);
        sErrResMap.put(MSG202_FORBIDDEN, R.string.error_serv_drop_connection);
        sErrResMap.put(MSG202_SERVER_DOWN, R.string.error_msg202_server_down);
        sErrResMap.put(MSG202_LONG_ACCESS_CODE, R.string.error_msg202_long_access_code);
        // A key put twice keeps its last value. This repeats the identical mapping made a few
        // lines above, as MSG400_MOBILE_BINDED does further down, so the lookup result is the
        // same.
        sErrResMap.put(MSG202_BAD_ACCESS_CODE, R.string.error_bad_access_code);
        sErrResMap.put(MSG202_CYCLE_SHARE, R.string.error_disallow_cycle_share);
        sErrResMap.put(MSG202_ACCOUNT_BINDED, R.string.error_account_binded);
        sErrResMap.put(MSG202_FILES_OR_FOLDER_DEEPTH_OVER_LIMIT, R.string.error_226_files_or_path_over_limit);
        
        
        
        //Connect
        sErrResMap.put(MSG400_BAD_PARAMS, R.string.error_msg400_bad_params);
        sErrResMap.put(MSG400_BAD_REQEST, R.string.error_msg400_bad_reqest);
        sErrResMap.put(MSG400_BAD_API, R.string.error_wrong_api);
        sErrResMap.put(MSG400_SERVER_ERR, R.string.error_msg400_server_err);
        sErrResMap.put(MSG400_ACCOUNT_SERVER_ERR, R.string.error_msg400_account_server_err);
        sErrResMap.put(MSG400_UNKNOW_ERR, R.string.error_msg400_unknow_err);
        sErrResMap.put(MSG400_REQUEST_FAIL, R.string.error_request_fail);
        sErrResMap.put(MSG400_MOBILE_BINDED, R.string.error_msg400_mobile_binded);
        sErrResMap.put(MSG400_SEND_MSG_ERR, R.string.error_send_msg);
        sErrResMap.put(MSG400_MANY_REQUEST, R.string.error_too_many_request);
        sErrResMap.put(MSG400_FREQ_REQUEST, R.string.error_too_frequency_request_code);
        sErrResMap.put(MSG400_INVALID_CODE, R.string.error_invalid_code);
        sErrResMap.put(MSG400_INVALID_MOBILE, R.string.error_invalid_mobile);
        sErrResMap.put(MSG400_EMPTY_PASSWORD, R.string.error_want_change_pass);
        sErrResMap.put(MSG400_LONG_PASSWORD, R.string.error_reg_long_password);
        sErrResMap.put(MSG400_NOT_FOUND_USER, R.string.error_msg400_not_found_user);
        sErrResMap.put(MSG400_MOBILE_BINDED, R.string.error_msg400_mobile_binded);
        sErrResMap.put(MSG400_CANNOT_SET_PWD, R.string.error_same_pass);
        sErrResMap.put(MSG400_NOT_REQUEST, R.string.error_not_request_code);
        sErrResMap.put(MSG400_FILE_NOT_EXIST, R.string.error_200_modify_expired);
        //401
        sErrResMap.put(MSG401_BAD_SIGN, R.string.error_msg401_bad_sign);
        sErrResMap.put(MSG401_REUSED_NONCE, R.string.error_auth_reused);
        sErrResMap.put(MSG401_BAD_CONSUMER, R.string.error_bad_consumer);
        sErrResMap.put(MSG401_REQUEST_EXPIRED, R.string.error_request_expired);
        sErrResMap.put(MSG401_AUTHMODE_UNSUPPORT, R.string.error_bad_authmode);
        sErrResMap.put(MSG401_AUTH_EXPIRED, R.string.error_auth_expired);
        sErrResMap.put(MSG401_APICALL_LIMIT, R.string.error_msg401_apicall_limit);
        sErrResMap.put(MSG401_NOAPI_PERMISSION, R.string.error_msg401_noapi_permission);
        sErrResMap.put(MSG401_BAD_VERIFER, R.string.error_msg401_bad_verifer);
        sErrResMap.put(MSG401_AUTH_FAILED, R.string.error_msg401_auth_failed);
        //403
        sErrResMap.put(MSG403_FORBIDDEN, R.string.error_msg403_forbidden);
        sErrResMap.put(MSG403_FILE_EXIST, R.string.error_msg403_file_exist);
        //404
        sErrResMap.put(MSG404_FILE_NOT_EXIST, R.string.error_msg404_file_not_exist);
        sErrResMap.put(MSG404_NO_SUCH_USER, R.string.error_msg404_no_such_user);
        //406
        sErrResMap.put(MSG406_FILE_TOO_MANY, R.string.error_200_upload_over_flow);
        //413
        sErrResMap.put(MSG413_FILE_TOO_LARGE, R.string.error_msg413_file_too_large);
        //500
        sErrResMap.put(MSG500_SERVER_ERR, R.string.error_msg500_server_err);
        sErrResMap.put(MSG500_SERVER_API_ERR, R.string.error_msg500_server_api_err);
        //507
        sErrResMap.put(MSG507_OVER_SPACE, R.string.error_msg507_over_space);
        // These later entries are ordinary puts; their position in the block matters only when a
        // key repeats.
        sErrResMap.put(MSG202_UN_SUPPORT_OPERATOR, R.string.error_msg202_un_support_operator);
        sErrResMap.put(MSG202_BAD_CODE, R.string.error_token_expired);
        
        sErrResMap.put(MSG202_CREATE_LINK_CYCLE_SHARE, R.string.create_link_cycle_share_error);
        sErrResMap.put(MSG202_CREATE_LINK_TOO_OFTEN, R.string.create_link_too_often);
        sErrResMap.put(MSG202_CREATE_LINK_REVIEWING, R.string.create_link_reviewing);
    }

    /**
     * All state and methods are static, so no instance is ever needed.
     */
    private ErrorReason() {}

    /**
     * Resolves in at most two map lookups. For 503502 the first get returns -1, getUnknowId
     * returns SERV_ERR_5xx, and the 5xx message is used. For 10023 no range matches, getUnknowId
     * returns UNKNOW_ERR, and that maps to error_unknown. res must be non-null because getString
     * is called on it.
     */
    public static String getReason(Resources res, int stateCode) {
        // -1 marks a missing key. Every stored value is an R.string id, and Android resource ids
        // are never -1.
        int errorId = sErrResMap.get(stateCode, -1);
        if (-1 == errorId) {
            // A range base may itself be missing from the map; in that case the default argument
            // supplies the generic message.
            errorId = sErrResMap.get(getUnknowId(stateCode), R.string.error_unknown);
        }
        return res.getString(errorId);
    }

    /**
     * Returns the base code of the inclusive range containing backCode. The ranges do not overlap,
     * so the order of the tests never changes the answer. Codes below 200000, in gaps such as
     * 300000 or 502500, or above 504999 get UNKNOW_ERR.
     */
    private static int getUnknowId(int backCode) {
        if (backCode >= ERR_MIN_SERV_MSG && backCode <= ERR_MAX_SERV_MSG) {
            return ERR_MIN_SERV_MSG;
        } else if (backCode >= ERR_MIN_LOCAL_IO && backCode <= ERR_MAX_LOCAL_IO) {
            return ERR_MIN_LOCAL_IO;
        } else if (backCode >= ERR_MIN_RUNTIME && backCode <= ERR_MAX_RUNTIME) {
            return ERR_MIN_RUNTIME;
        } else if (backCode >= ERR_MIN_DATA && backCode <= ERR_MAX_DATA) {
            return ERR_MIN_DATA;
        } else if (backCode >= ERR_MIN_SERVER && backCode <= ERR_MAX_SERVER) {
            // The strict > keeps 503500 itself, like 503000 to 503499, on ERR_MIN_SERVER; only
            // 503501 to 503599 go to the 5xx base.
            if (backCode > SERV_ERR_500 && backCode <= SERV_ERR_5xx) {
                // Extern MSG500
                return SERV_ERR_5xx;
            } else {
                return ERR_MIN_SERVER;
            }
        } else if (backCode >= ERR_MIN_NETWORK && backCode <= ERR_MAX_NETWORK) {
            return ERR_MIN_NETWORK;
        }
        // Also reached for zero and negative codes, which no range covers.
        return UNKNOW_ERR;
    }
}
