// Host side, not part of the app: a small SMTP server (mail) on 127.0.0.1 with an ephemeral port, for
// utils.SendEmail, reached through the app's "SMTP_HOST"/"SMTP_PORT" settings. It accepts any sign-in
// (AUTH PLAIN or LOGIN) and keeps each mail it is given, as received, in MAILS; it delivers nothing.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Smtp {

    /** Each mail received: "To: <recipients>" on the first line, then the message as sent. */
    public static final List<String> MAILS = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    private Smtp() {
    }

    static synchronized int start() throws Exception {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        new Thread(() -> serve(socket)).start();
                    } catch (Exception e) {
                        return;
                    }
                }
            }, "smtp-stand-in");
            accept.setDaemon(true);
            accept.start();
        }
        return server.getLocalPort();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            reply(out, "220 localhost ESMTP stand-in");
            StringBuilder to = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.toUpperCase();
                if (cmd.startsWith("EHLO")) {
                    reply(out, "250-localhost\r\n250 AUTH PLAIN LOGIN");
                } else if (cmd.equals("AUTH PLAIN") || cmd.equals("AUTH LOGIN")) {
                    // Unlike a real server, which checks the credentials and can answer 535, this
                    // reads each reply to its 334 prompts, ignores it and accepts the sign-in.
                    reply(out, "334 ");
                    in.readLine();
                    if (cmd.equals("AUTH LOGIN")) {
                        reply(out, "334 ");
                        in.readLine();
                    }
                    reply(out, "235 accepted");
                } else if (cmd.startsWith("AUTH")) {
                    reply(out, "235 accepted");
                } else if (cmd.startsWith("RCPT TO:")) {
                    to.append(to.length() == 0 ? "" : ", ").append(line.substring(8).trim());
                    reply(out, "250 ok");
                } else if (cmd.equals("DATA")) {
                    reply(out, "354 end with .");
                    StringBuilder mail = new StringBuilder("To: ").append(to).append("\r\n");
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        mail.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                    }
                    MAILS.add(mail.toString());
                    to.setLength(0);
                    reply(out, "250 kept");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 bye");
                    return;
                } else {
                    // MAIL FROM, RSET and any unknown command all get 250 here, where a real
                    // server rejects an unknown command with a 5xx code.
                    reply(out, "250 ok");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reply(OutputStream out, String text) throws Exception {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
