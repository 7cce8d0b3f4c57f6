// Host side, not part of the app: starts the stand-ins of stubs/ (servers on 127.0.0.1) once per JVM,
// for the start command and for the tests.
package host;

public final class Stands {

    private Stands() {
    }

    public static synchronized void start() throws Exception {
        // one set of stand-ins per JVM, whichever class loader asks first
        if (System.getProperties().putIfAbsent("stands.started", "true") != null) {
            return;
        }
        Proxy.start();
        host.backend.Backend.start();
    }
}
