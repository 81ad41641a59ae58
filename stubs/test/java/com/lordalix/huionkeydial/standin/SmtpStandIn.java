// Test stand-in, not app code: a local SMTP server (GreenMail) at the host and port the app's mail
// settings name (string resources mail_smtp_host, mail_smtp_port), with the app's sending account
// (mail_account, mail_password) as its user, so a problem-feedback mail is received and can be read.
package com.lordalix.huionkeydial.standin;

import android.content.res.Resources;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lordalix.huionkeydial.R;

import org.robolectric.RuntimeEnvironment;

public final class SmtpStandIn {

    /** Started; the caller stops it. Received mails: getReceivedMessages(). */
    public static GreenMail start() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(res.getString(R.string.mail_smtp_port)),
                res.getString(R.string.mail_smtp_host), ServerSetup.PROTOCOL_SMTP));
        String account = res.getString(R.string.mail_account);
        mail.setUser(account, account, res.getString(R.string.mail_password));
        mail.start();
        return mail;
    }

    private SmtpStandIn() {
    }
}
