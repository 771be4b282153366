/*
 * Serializable error contract exposing a numeric code, a short message and a resource-localized
 * reason.
 */
package cn.sybedor.android.sdk.exception;

import android.content.res.Resources;

import java.io.Serializable;

public interface IKscError extends ErrorCode, Serializable {
    
    int getErrorCode();
    
    String getSimpleMessage();
    
    String getReason(Resources res);
}
