// Host side, not part of the app: the proxy for the https addresses in the code. The first route sets
// it as the JVM's https proxy (https.proxyHost/https.proxyPort, on an ephemeral port of 127.0.0.1). It
// answers CONNECT for the routed hosts only, and relays the tunnel to a local HttpsServer that shows the
// certificate build/tls.sh made, which the run trusts (javax.net.ssl.trustStore). Any other host is
// refused, so nothing leaves this machine.
package host;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TlsProxy {

    private static final Map<String, Integer> ROUTES = new ConcurrentHashMap<>();
    private static ServerSocket proxy;

    private TlsProxy() {
    }

    /** Serves CONNECT requests for host ("name:port") with handler, over TLS. */
    public static synchronized void route(String host, HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", handler);
        server.start();
        ROUTES.put(host, server.getAddress().getPort());
        if (proxy == null) {
            proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            Thread accept = new Thread(TlsProxy::accept, "tls-proxy");
            accept.setDaemon(true);
            accept.start();
        }
    }

    /** The stand-ins' key: server.p12 beside the trust store that build/tls.sh wrote. */
    private static SSLContext tls() throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            File keys = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "server.p12");
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                store.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(store, password);
            // the JVM's first provider: under Robolectric that is Conscrypt, which SunJSSE's curve list fails on
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void accept() {
        while (true) {
            try {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client), "tls-tunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String[] request = head(in).split(" ");
            // A real proxy opens the tunnel to the host that CONNECT names; here only a routed
            // "name:port" gets one, always to its local server, and any other request gets 502.
            Integer port = request.length > 1 && request[0].equals("CONNECT") ? ROUTES.get(request[1]) : null;
            if (port == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket("127.0.0.1", port)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread up = new Thread(() -> relay(in, server), "tls-tunnel-up");
                up.start();
                relay(server.getInputStream(), c);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The request line; the rest of the request head is read and dropped. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && !head.toString().endsWith("\r\n\r")) {
            head.append((char) b);
        }
        return head.toString().split("\r\n", 2)[0];
    }

    private static void relay(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }
}
