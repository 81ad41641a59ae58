/*
 * Exercises the settings popup opened from HomeActivity's gear icon. One test fills in the problem
 * feedback form and checks the mail that the GreenMail server from SmtpStandIn receives, plus the
 * success toast. The other checks the version text, the two tutorial links opened as view intents,
 * and the user agreement and privacy policy pages. openSettings returns the latest PopupWindow's
 * content view. assertPage checks that a WebView popup loads a page from assets and that its close
 * control works.
 */
package com.lordalix.huionkeydial.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.standin.SmtpStandIn;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class SettingPopupWindowTest {

    /** The gear icon's popup, opened as the user does. */
    private static View openSettings(HomeActivity home) {
        home.findViewById(R.id.img_setting).performClick();
        HomeRun.run(600); // past the debounce of the settings entries
        // The settings appear in a plain PopupWindow, so they are taken from the application
        // shadow's latest popup window rather than through HomeRun.popup.
        return shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
    }

    @After
    public void end() {
        HomeRun.end();
    }

    @Test
    public void problemFeedbackIsMailedWithTheTextTypedAndTheCategoryPicked() throws Exception {
        // The mail server starts before the app launches and is stopped in finally, so a failed
        // assertion does not leave it running for the next test.
        GreenMail mail = SmtpStandIn.start();
        try {
            HomeActivity home = HomeRun.launch(false);
            openSettings(home).findViewById(R.id.tv_problem_feedback).performClick();
            HomeRun.until("feedback popup", 2000, () -> HomeRun.popup(ProblemFeedbackPopup.class) != null);
            ProblemFeedbackPopup popup = HomeRun.popup(ProblemFeedbackPopup.class);
            RadioButton opinion = popup.findViewById(R.id.rb_functional_opinion);
            // The checked radio button's text becomes the mail subject, as asserted below.
            opinion.performClick();
            ((EditText) popup.findViewById(R.id.et_phone_or_email)).setText("me@example.org");
            ((EditText) popup.findViewById(R.id.et_questions_comments)).setText("The dial skips a step now and then.");
            popup.findViewById(R.id.tv_submit).performClick();

            // Polled for up to 20 s until exactly one message has arrived.
            HomeRun.until("the mail", 20000, () -> mail.getReceivedMessages().length == 1);
            MimeMessage sent = mail.getReceivedMessages()[0];
            assertEquals(opinion.getText().toString(), sent.getSubject());
            String body = GreenMailUtil.getBody(sent);
            // The body is passed as the failure message, so a mismatch prints what was actually
            // sent.
            assertTrue(body, body.contains("me@example.org") && body.contains("The dial skips a step now and then."));
            assertEquals(home.getString(R.string.str_send_successfully), ShadowToast.getTextOfLatestToast());
            HomeRun.until("popup closed", 2000, () -> HomeRun.popup(ProblemFeedbackPopup.class) == null);
        } finally {
            mail.stop();
        }
    }

    @Test
    public void versionTutorialsAgreementAndPrivacyPolicy() throws Exception {
        HomeActivity home = HomeRun.launch(false);
        View settings = openSettings(home);
        // Pins the displayed version text exactly.
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tv_software_version)).getText().toString());

        settings.findViewById(R.id.tv_using_tutorials).performClick();
        // Each tutorial entry starts an ACTION_VIEW intent whose data is a URL string resource,
        // and nextStarted takes the next one started.
        Intent browse = HomeRun.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(home.getString(R.string.using_tutorials_path), browse.getDataString());
        settings.findViewById(R.id.tv_firmware_upgrade_tutorial).performClick();
        assertEquals(home.getString(R.string.view_tutorial_path), HomeRun.nextStarted(home).getDataString());

        settings.findViewById(R.id.tv_user_agreement).performClick();
        assertPage(home, UserAgreementPopup.class);
        settings.findViewById(R.id.tv_privacy_policy).performClick();
        assertPage(home, PrivacyPolicyPopup.class);
    }

    /** The popup shows, its WebView loads a page shipped in assets, and its close text closes it. */
    private static void assertPage(HomeActivity home, Class<? extends BasePopupView> type) throws Exception {
        HomeRun.until(type.getSimpleName(), 2000, () -> HomeRun.popup(type) != null);
        BasePopupView popup = HomeRun.popup(type);
        // The WebView shadow reports the last URL passed to load, and it must point into the
        // packaged assets.
        String url = shadowOf((WebView) popup.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // Opening the path after the asset prefix proves the page is packaged, because
        // AssetManager.open throws when the file is missing.
        assertNotNull(home.getAssets().open(url.substring("file:///android_asset/".length())));
        popup.findViewById(R.id.layout_dismiss).performClick();
        HomeRun.until("closed", 2000, () -> HomeRun.popup(type) == null);
    }
}
