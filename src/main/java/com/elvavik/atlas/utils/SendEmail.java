/*
 * Sending is split into three steps run in order. createSession builds an authenticating SMTP
 * session, writeEmail fills a message bound to that session, and sendEmail hands the message to
 * the transport.
 */
package com.elvavik.atlas.utils;

import com.elvavik.atlas.Zksmart;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail over SMTP. The app's "SMTP_HOST" / "SMTP_PORT" settings, when set, take
 * the place of the given host and of port 25.
 */
public class SendEmail {

    public static Session createSession(String host, final String user, final String pw) {
        Properties props = new Properties();
        String smtpHost = Zksmart.zksmart.getShareVlues("SMTP_HOST");
        String smtpPort = Zksmart.zksmart.getShareVlues("SMTP_PORT");
        props.put("mail.transport.protocol", "smtp");
        // A stored host or port always wins, and the arguments are used only when the settings
        // return null; for example, with no SMTP_PORT the session uses port 25.
        props.put("mail.smtp.host", smtpHost != null ? smtpHost : host);
        props.put("mail.smtp.port", smtpPort != null ? smtpPort : "25");
        props.put("mail.smtp.auth", "true");
        // The authenticator captures user and pw and returns them whenever the session asks for
        // credentials during sending.
        return Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, pw);
            }
        });
    }

    public static MimeMessage writeEmail(Session session, String from, String to, String subject, String text)
            throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        // Subject and body are encoded as UTF-8 so non-ASCII text survives.
        message.setSubject(subject, "UTF-8");
        message.setText(text, "UTF-8");
        message.setSentDate(new Date());
        return message;
    }

    public static void sendEmail(MimeMessage message) throws MessagingException {
        // Transport.send connects with the session properties of the message and throws
        // MessagingException on failure.
        Transport.send(message);
    }
}
