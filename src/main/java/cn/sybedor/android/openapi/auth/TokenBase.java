package cn.sybedor.android.openapi.auth;

/**
 * Holds the token fields a token reply sets.
 */
public class TokenBase {
	private String accessToken;
	private int expiresIn;
	private String uid;

	/**
	 * Until the setters run, both strings are null and expiresIn is zero.
	 */
	public TokenBase() {
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
