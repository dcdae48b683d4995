/*
 * Base for the Robolectric tests. It seeds the saved device list, launches MonitoringActivity and
 * drives menus, buttons, spinners and dialogs. Replies arrive as SMS_RECEIVED broadcasts carrying
 * hand-built PDUs. Each helper that triggers posted work calls idle() afterwards, so transactions,
 * dialogs and broadcasts have taken effect before a test asserts. sent() reads the last message
 * handed to the shared SmsManager, which is cleared before each test.
 */
package com.cytafen.gsminqubator;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does, from MonitoringActivity, with the device's replies arriving as
 * incoming SMS broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String NUM = "09121234567";
    final Application app = RuntimeEnvironment.getApplication();
    MonitoringActivity activity;

    @Before
    public void grantTelephonyBroadcasts() {
        // The system's telephony holds this permission; SmsHandler accepts replies only from it.
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        // The default SmsManager outlives a test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Writes the devices as the JSON list that SavedDataManager reads. commit stores it
     * synchronously, so the data is in place before start() runs.
     */
    void save(Device... devices) {
        app.getSharedPreferences(SavedDataManager.devics_sf, Context.MODE_PRIVATE).edit()
                .putString(SavedDataManager.devics_list_key, new Gson().toJson(new ArrayList<>(Arrays.asList(devices))))
                .commit();
    }

    /**
     * setupActivity runs onCreate through onResume, and the idle then commits the fragment
     * transaction that showMonitoring posted.
     */
    MonitoringActivity start() {
        activity = Robolectric.setupActivity(MonitoringActivity.class);
        idle();
        return activity;
    }

    /**
     * The menu's replace transaction is posted, so current() sees the new fragment only after the
     * idle.
     */
    Fragment open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        return current();
    }

    Fragment current() {
        return activity.getFragmentManager().findFragmentById(R.id.content_monitoring);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void choose(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
    }

    /**
     * Returns null when no fragment holds the tag, which lets a test assert that a dialog never
     * opened.
     */
    AlertDialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static ShadowSmsManager.TextSmsParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String snackbar() {
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Delivers an SMS from the given number as the system's telephony does. */
    void reply(String from, String text) {
        Intent intent = new Intent(SmsHandler.SMS_RECEIVED_ACTION);
        // The message travels as a one-element PDU array under the pdus extra.
        intent.putExtra("pdus", new Object[]{pdu(from, text)});
        app.sendBroadcast(intent);
        idle();
    }

    /** An SMS-DELIVER PDU in UCS2 with no SMSC. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean international = from.startsWith("+");
        String digits = international ? from.substring(1) : from;
        out.write(0);
        out.write(4);
        // The address length counts digits, not bytes. 0x91 is used for a number given with + and
        // 0x81 for any other.
        out.write(digits.length());
        out.write(international ? 0x91 : 0x81);
        // Digits are packed two per byte with the second digit in the high nibble, and an odd
        // count is padded with F. For example, "091" becomes "091F" and then bytes 0x90 and 0xF1.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        // Data coding 8 marks UCS2, which is why the text is encoded as UTF-16BE below.
        out.write(0);
        out.write(8);
        byte[] timestamp = {0x62, 0x21, 0x21, 0, 0, 0, 0};
        out.write(timestamp, 0, timestamp.length);
        byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts octets of the encoded text, two per character here.
        out.write(data.length);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /**
     * Runs the main looper tasks that are due now; delayed ones, such as a reply timeout, need the
     * clock advanced instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
