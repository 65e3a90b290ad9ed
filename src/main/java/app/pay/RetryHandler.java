package app.pay;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler
{
    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        System.out.println((new StringBuilder("--------------executionCount------")).append(executionCount).toString());
        if(executionCount < 2)
            return true;
        else
            return false;
    }


    RetryHandler(HttpClientProvider httpclientprovider) {
        this.owner = httpclientprovider;
    }

	final HttpClientProvider owner;


}
