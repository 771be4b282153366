package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's error (a vendor jar no registry serves); the WeiboAuth stand-in
 * hands one over when the user declines.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
