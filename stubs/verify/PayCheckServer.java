// Stand-in for the game's verify server (not to be had here): reads the posted JSON order and
// answers "1" when the channel stand-in has its orderId as paid, otherwise "2".
package verify;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import pay.channel.ChannelPay;

public final class PayCheckServer {
    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/verify/PayCheckServlet", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            System.out.println("verify: " + body);
            String answer;
            try {
                answer = ChannelPay.isPaid(new JSONObject(body).getString("orderId")) ? "1" : "2";
            } catch (Exception e) {
                answer = "2";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        return server;
    }
}
