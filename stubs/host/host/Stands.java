// Host side, not part of the app: starts the stand-ins of stubs/ (servers on 127.0.0.1) once per JVM,
// for the start command and for the tests.
package host;

import com.elvavik.atlas.Zksmart;

public final class Stands {

    private Stands() {
    }

    public static synchronized void start() throws Exception {
        // one set of stand-ins per JVM, whichever class loader asks first
        if (System.getProperties().putIfAbsent("stands.started", "true") == null) {
            Proxy.start();
            host.callavex.CallavexCloud.start();
            CydaraCloud.start();
            host.backend.Backend.start();
            Billing.start();
        }
        pointApp();
    }

    /** The app's own settings that point it at the stand-ins; written again for each run of the app. */
    private static void pointApp() throws Exception {
        if (Zksmart.zksmart != null) {
            Zksmart.zksmart.editShare("PUSH_IP", "127.0.0.1");
            Zksmart.zksmart.editShare("PUSH_PORT", String.valueOf(Gateway.start()));
            Zksmart.zksmart.editShare("SMTP_HOST", "127.0.0.1");
            Zksmart.zksmart.editShare("SMTP_PORT", String.valueOf(Smtp.start()));
            // the cameras' cloud (com.cydara) through its own setting
            com.cydara.http.HttpSender.getInstance().initContext(Zksmart.zksmart);
            com.cydara.http.HttpMethods.getInstance().openDebugMode(System.getProperty("cydara.cloud"));
            com.cydara.http.HttpMethods.getInstance().getHttpMode();
        }
    }
}
