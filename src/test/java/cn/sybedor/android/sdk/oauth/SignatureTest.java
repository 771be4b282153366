/*
 * Checks OAuthSession's base-string and HMAC-SHA1 helpers against fixed inputs with known outputs.
 * It then starts a StubServer to show that a correctly signed request with an awkward path
 * succeeds, while a client holding the wrong app secret is refused. On refusal only the server's
 * error code is checked.
 */
package cn.sybedor.android.sdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import cn.sybedor.android.openapi.AuthSession;
import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.sdk.exception.KscException;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The OAuth 1.0 HMAC-SHA1 signature, and the server refusing a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signsAsOAuthSpecifies() {
        // the worked example of the OAuth 1.0 specification (appendix A.5)
        String base = OAuthSession.baseString("GET",
                "http://photos.example.net/photos?size=original&file=vacation.jpg",
                Arrays.asList(new BasicNameValuePair("oauth_consumer_key", "dpf43f3p2l4k3l03"),
                        new BasicNameValuePair("oauth_token", "nnpp935s01sl7vtp"),
                        new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"),
                        new BasicNameValuePair("oauth_timestamp", "1191242096"),
                        new BasicNameValuePair("oauth_nonce", "kllo9940pd9333jh"),
                        new BasicNameValuePair("oauth_version", "1.0")));
        // The base string sorts all parameters by name, the URL's query ones included,
        // percent-encodes them, and drops the query from the URL part. So file=vacation.jpg comes
        // first and size=original last.
        assertEquals("GET&http%3A%2F%2Fphotos.example.net%2Fphotos&file%3Dvacation.jpg"
                + "%26oauth_consumer_key%3Ddpf43f3p2l4k3l03%26oauth_nonce%3Dkllo9940pd9333jh"
                + "%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D1191242096"
                + "%26oauth_token%3Dnnpp935s01sl7vtp%26oauth_version%3D1.0%26size%3Doriginal", base);
        // The HMAC key is the consumer secret and the token secret, here kd94hf93k423kf44 and
        // pfkkdhi9sl3r4s00, joined by '&' as OAuth 1.0 defines; the digest is Base64-encoded.
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=",
                OAuthSession.hmacSha1(base, "kd94hf93k423kf44", "pfsferu6ol9j7j98"));
    }

    @Test
    public void serverRefusesWrongSignature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Stopped in finally, so a failed assertion does not leave the server running.
        StubServer server = StubServer.start(tmp.newFolder());
        try {
            String[] t = server.store().issueToken("demo@example.com");
            SybedorAPI right = new SybedorAPI(app, new AuthSession(new AppKeyPair("YOUR_APP_KEY",
                    "YOUR_APP_SECRET"), new AccessTokenPair(t[0], t[1])));
            // a path with spaces and non-ASCII letters is signed as the server reads it
            right.mkdirs("/a b/图纸+1");
            // Same token pair, and only the app secret differs, so the signature is the sole
            // difference and the refusal is 240101.
            SybedorAPI wrong = new SybedorAPI(app, new AuthSession(new AppKeyPair("YOUR_APP_KEY",
                    "not the secret"), new AccessTokenPair(t[0], t[1])));
            try {
                wrong.getAccountInfo();
                fail();
            } catch (KscException e) {
                assertEquals(240101, e.getErrorCode());
            }
        } finally {
            server.stop();
        }
    }
}
