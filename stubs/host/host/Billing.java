// Host side, not part of the app: a plain stand-in for the payment (billing) service behind the two
// payment addresses the code names, http://192.168.1.220/payapp/... (WeChat order) and
// http://203.0.113.20/payapp/... (Alipay notification), reached through host.Proxy. It takes no money
// and marks no order paid: every call is answered "unpaid".
package host;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;

public final class Billing {

    private Billing() {
    }

    static void start() {
        Proxy.route("192.168.1.220", Billing::answer);
        Proxy.route("203.0.113.20", Billing::answer);
    }

    private static void answer(HttpExchange exchange) throws java.io.IOException {
        exchange.getRequestBody().readAllBytes();
        String reply = "{\"result\":0,\"status\":\"unpaid\",\"error\":\"unpaid\"}";
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
