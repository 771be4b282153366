/*
 * Checked exception that carries only a message; it extends Throwable directly rather than
 * Exception.
 */
package cn.sybedor.android.openapi.auth;

public final class AuthException extends Throwable {
	
	public AuthException(String detailMessage) {
		super(detailMessage);
	}
}
