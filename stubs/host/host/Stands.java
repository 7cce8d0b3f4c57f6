// Host side, not part of the app: starts the stand-ins of stubs/ (servers on 127.0.0.1) once per JVM,
// for the start command and for the tests.
package host;

public final class Stands {

    private static boolean started;

    private Stands() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
    }
}
