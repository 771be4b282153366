/*
 * Checks client and server certificate chains by passing each call to the platform's default X509
 * trust manager. That manager is looked up afresh on every check from the default
 * TrustManagerFactory algorithm. Lookup failures are turned into CertificateException, so a caller
 * sees the same exception type whether the chain is rejected or no default manager can be found.
 */
package cn.sybedor.android.openapi.auth;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	
    // Certificates are checked by the platform's default trust manager.
    private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// Reached only when the factory offers no X509TrustManager among its managers.
		throw new CertificateException("No default X509TrustManager");
	}
	
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager().checkClientTrusted(chain, authType);
	}

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager().checkServerTrusted(chain, authType);
	}

    public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
