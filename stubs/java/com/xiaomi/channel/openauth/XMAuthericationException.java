package com.xiaomi.channel.openauth;

/**
 * Stand-in for the Xiaomi open-auth SDK's authentication error (a vendor jar no registry serves),
 * thrown by the AuthorizeApi stand-in for a token it did not mint.
 */
public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
