/*
 * Sends a mail through MailManager with nothing to receive it, then expects exactly one error
 * entry reporting the failure in Robolectric's captured log.
 */
package com.lordalix.huionkeydial.utils;

import static org.junit.Assert.*;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MailManagerTest {

    @Test
    public void sendingWithNoServerListeningLogsTheFailure() throws Exception {
        MailManager.getInstance().sendMail("subject", "body");
        // Polls every 50 ms for up to 20 s and stops at the first log under the tag; if none
        // appears, the size check fails with 0.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowLog.getLogsForTag("MailManager").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MailManager");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("send mail failed"));
    }
}
