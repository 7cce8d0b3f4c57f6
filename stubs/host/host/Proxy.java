// Host side, not part of the app: the HTTP proxy that every run sets as the JVM's proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=${proxy.port}). Requests for the literal http addresses in
// the code arrive here and go to the stand-in registered for their host; nothing leaves this machine.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Proxy {

    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    private Proxy() {
    }

    /** Sends requests for host ("name" or "name:port", as in the Host header) to handler. */
    public static void route(String host, HttpHandler handler) {
        ROUTES.put(host, handler);
    }

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("http.proxyPort", 18080);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Proxy::dispatch);
        server.start();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        HttpHandler handler = host == null ? null : ROUTES.get(host);
        if (handler == null && host != null && host.endsWith(":80")) {
            handler = ROUTES.get(host.substring(0, host.length() - 3));
        }
        // A real proxy would send a request for an unrouted host on to that host; here it gets
        // 502.
        if (handler == null) {
            byte[] body = ("no stand-in for " + host).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        try {
            handler.handle(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }
}
