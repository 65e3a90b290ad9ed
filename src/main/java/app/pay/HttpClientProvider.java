/*
 * Builds the HTTP clients used for downloads. A lazily created single provider returns a new
 * Apache client on every createClient call, so callers never share one. Each client gets a 10 s
 * connect timeout, a 20 s limit on waiting between reads, and a RetryHandler that is given this
 * provider.
 */
package app.pay;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientProvider {
    private static HttpClientProvider instance = null;

    public static HttpClientProvider getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    public final HttpClient createClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        DefaultHttpClient client = new DefaultHttpClient(params);
        client.setHttpRequestRetryHandler(new RetryHandler(this));
        return client;
    }
}
