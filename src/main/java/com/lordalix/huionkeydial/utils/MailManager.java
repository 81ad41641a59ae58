/*
 * Each sendMail call starts a new thread that reads the SMTP host, port, account and recipient
 * from resources. It opens a JavaMail Session that authenticates as that account and builds a
 * plain-text message sent from the account. Transport.send then blocks only that worker thread
 * until sending ends or fails.
 */
package com.lordalix.huionkeydial.utils;

import android.content.res.Resources;
import android.util.Log;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the problem-feedback mail over SMTP. The server, account and recipient come from the
 * string resources mail_*. Sending runs on its own thread, because the caller is the UI thread
 * and does not wait; a failure is only logged.
 */
public class MailManager {

    /**
     * Created lazily on the first getInstance; it holds no per-send state, so concurrent sends
     * each run on their own thread.
     */
    private static MailManager instance;

    public static MailManager getInstance() {
        if (instance == null) {
            instance = new MailManager();
        }
        return instance;
    }

    public void sendMail(String subject, String body) {
        new Thread(() -> {
            // Resources come from the application instance, so the caller passes no Context, but
            // SampleApplication.onCreate must already have run.
            Resources res = SampleApplication.getContext().getResources();
            String account = res.getString(R.string.mail_account);
            String password = res.getString(R.string.mail_password);
            Properties props = new Properties();
            props.put("mail.smtp.host", res.getString(R.string.mail_smtp_host));
            props.put("mail.smtp.port", res.getString(R.string.mail_smtp_port));
            // With auth on, the Session asks the Authenticator below for the account and password
            // when Transport.send connects.
            props.put("mail.smtp.auth", "true");
            // Session.getInstance builds a new session for each send rather than sharing the
            // JVM-wide default one.
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(account, password);
                }
            });
            try {
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(account));
                message.setRecipient(Message.RecipientType.TO, new InternetAddress(res.getString(R.string.mail_recipient)));
                // Subject and body are both encoded as UTF-8, so non-ASCII feedback text survives.
                message.setSubject(subject, "UTF-8");
                message.setText(body, "UTF-8");
                // Connects, sends and closes in one call; a failure here, or in parsing an address
                // above, lands in the catch.
                Transport.send(message);
            } catch (Exception e) {
                Log.e("MailManager", "send mail failed: " + e.getMessage());
            }
        }).start();
    }
}
