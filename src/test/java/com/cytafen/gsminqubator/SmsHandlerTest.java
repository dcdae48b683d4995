/*
 * Checks how a pending request ends. A reply counts only from the device's number, in any of its
 * prefix forms. A failed send or thirty seconds without a reply also closes the wait dialog with
 * its own toast.
 */
package com.cytafen.gsminqubator;

import android.app.Dialog;
import android.telephony.SmsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SmsHandlerTest extends AppTestBase {

    Dialog requestReport() {
        save(new Device("A", NUM, "1234"));
        start();
        choose(R.id.device_spinner, 0);
        click(R.id.update_button);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        return wait;
    }

    @Test
    public void onlyTheDevicesNumberAnswersInAnyPrefix() {
        Dialog wait = requestReport();
        // A reply from any other number is ignored: the wait stays and no toast appears.
        reply("09350000000", "ok");
        assertTrue(wait.isShowing());
        assertNull(toast());
        // The +98 form matches the saved 0 form. "ok" is not a valid report, so the wait closes
        // with the invalid-reply toast.
        reply("+989121234567", "ok");
        assertFalse(wait.isShowing());
        assertEquals(activity.getString(R.string.invalid_respone), toast());
    }

    @Test
    public void failedSendEndsTheWait() throws Exception {
        Dialog wait = requestReport();
        // Firing the sent intent with a failure result code stands in for the radio reporting a
        // failed send.
        sent().getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        idle();
        assertFalse(wait.isShowing());
        assertEquals(activity.getString(R.string.send_problem), toast());
    }

    @Test
    public void noReplyInThirtySecondsEndsTheWait() {
        Dialog wait = requestReport();
        // The wait still shows at 29 seconds and closes exactly at 30.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertTrue(wait.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(wait.isShowing());
        assertEquals(activity.getString(R.string.no_response), toast());
    }
}
