/*
 * Tells the HTTP client whether to retry after an IOException. It logs the attempt count and
 * allows a retry only while that count is below 2, so at most one retry.
 */
package app.pay;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler
{
    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        System.out.println("--------------executionCount------" + executionCount);
        return executionCount < 2;
    }


    RetryHandler(HttpClientProvider httpclientprovider) {
        this.owner = httpclientprovider;
    }

	final HttpClientProvider owner;


}
