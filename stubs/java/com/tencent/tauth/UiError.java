package com.tencent.tauth;

/**
 * Stand-in for the Tencent SDK's sign-in error (a vendor jar no registry serves). The app uses it
 * as a type only; the QQAuth stand-in hands one over when the user declines.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
