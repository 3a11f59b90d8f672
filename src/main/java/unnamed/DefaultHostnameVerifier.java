/*
 * Checks an HTTPS hostname by delegating to whatever default verifier HttpsURLConnection holds at
 * call time, so later changes to that default apply here too.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DefaultHostnameVerifier implements HostnameVerifier {
    final HttpRequestHandler owner;

    DefaultHostnameVerifier(HttpRequestHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
