/*
 * Drives the device settings screen end to end. Each dialog validates its fields one error at a
 * time, sends an SMS only once every check passes, and changes the saved list only after the
 * device's reply is accepted. Deleting a device needs no SMS at all.
 */
package com.cytafen.gsminqubator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeviceSettingsTest extends AppTestBase {

    Spinner spinner;

    /**
     * Seeds the devices, launches the app and opens the settings screen, keeping its device
     * spinner for later assertions.
     */
    void openSettings(Device... devices) {
        save(devices);
        start();
        open(R.id.menu_gsm_setting);
        spinner = (Spinner) activity.findViewById(R.id.device_spinner);
    }

    String error(AlertDialog dialog, int field) {
        CharSequence error = ((EditText) dialog.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    void type(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void addDeviceChecksFieldsThenSavesOnOkReply() {
        openSettings(new Device("Old", "0935", "1"));
        click(R.id.add_device_button);
        AlertDialog dialog = dialog("add_device");

        // Each press shows the next failing check, in this order: missing number, missing
        // password, a name already saved, then a number already saved. The seeded device owns both
        // "Old" and "0935", and nothing is sent while any check fails.
        type(dialog, R.id.device_name_field, "Old");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.num_required), error(dialog, R.id.device_num_field));
        type(dialog, R.id.device_num_field, "0935");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.pass_required), error(dialog, R.id.device_pass_field));
        type(dialog, R.id.device_pass_field, "1234");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.same_name_exists), error(dialog, R.id.device_name_field));
        type(dialog, R.id.device_name_field, "");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.same_num_exists), error(dialog, R.id.device_num_field));
        assertNull(sent());

        // With a blank name and an unused number every check passes, and the registration SMS
        // carries the password.
        type(dialog, R.id.device_num_field, NUM);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(NUM, sent().getDestinationAddress());
        assertEquals("sabt:1234", sent().getText());
        // A reply that is not accepted as a registration leaves the dialog open for another try.
        reply(NUM, "error");
        assertEquals(activity.getString(R.string.invalid_respone), toast());
        assertTrue(dialog.isShowing());

        // Pressing again resends. The reply "OK" is accepted, and the device is saved with its
        // number as its name because the name field was left empty.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        reply(NUM, "OK");
        assertEquals(activity.getString(R.string.success_add_device), toast());
        assertFalse(dialog.isShowing());
        ArrayList<Device> devices = SavedDataManager.getDevices();
        assertEquals(2, devices.size());
        assertEquals(NUM, devices.get(1).name);
        // The adapter hides its trailing hint item, so two devices give a count of two while the
        // selection rests on the hint.
        assertEquals(2, spinner.getCount());
        assertEquals(NUM, spinner.getItemAtPosition(1));
        assertEquals(activity.getString(R.string.spinner_hint), spinner.getSelectedItem());
    }

    @Test
    public void deviceNameKeepsOnlyLettersAndDigits() {
        openSettings();
        click(R.id.add_device_button);
        AlertDialog dialog = dialog("add_device");
        // The space and the ! are dropped as they are typed, and the field shows the reason.
        type(dialog, R.id.device_name_field, "Inc 1!");
        assertEquals("Inc1", ((EditText) dialog.findViewById(R.id.device_name_field)).getText().toString());
        assertEquals(activity.getString(R.string.only_letters_digits), error(dialog, R.id.device_name_field));
    }

    @Test
    public void withNoSavedDeviceTheSpinnerOffersNothing() {
        // With nothing saved, the spinner is disabled and the change-password button only shows a
        // snackbar, opening no dialog.
        openSettings();
        assertFalse(spinner.isEnabled());
        assertEquals(0, spinner.getCount());
        click(R.id.change_pass_button);
        assertEquals(activity.getString(R.string.first_select_device), snackbar());
        assertNull(dialog("change_pass"));
    }

    @Test
    public void deleteRemovesTheSelectedDevice() {
        openSettings(new Device("A", "0911", "1"), new Device("B", "0912", "2"));
        spinner.setSelection(0);
        click(R.id.delete_device_button);
        AlertDialog dialog = dialog("change_pass");
        // Confirming alone shrinks the list and refills the spinner from it; no SMS is sent.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.success_delete_device), toast());
        ArrayList<Device> devices = SavedDataManager.getDevices();
        assertEquals(1, devices.size());
        assertEquals("B", devices.get(0).name);
        assertEquals(1, spinner.getCount());
        assertEquals("B", spinner.getItemAtPosition(0));
        assertNull(sent());
    }

    @Test
    public void changePasswordStoresTheNewOneOnConfirmation() {
        // The second device is the one changed, and the first device's password must stay "1".
        openSettings(new Device("A", "0911", "1"), new Device("B", NUM, "old"));
        spinner.setSelection(1);
        click(R.id.change_pass_button);
        AlertDialog dialog = dialog("change_pass");
        type(dialog, R.id.prev_pass_field, "old");
        type(dialog, R.id.new_pass_field, "old");
        type(dialog, R.id.repeat_pass_field, "new");
        // The new password equal to the old one is reported first, then a repeat that differs from
        // the new one.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.new_prev_pass_equals), error(dialog, R.id.new_pass_field));
        type(dialog, R.id.new_pass_field, "neu");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.repeat_pass_not_matches), error(dialog, R.id.repeat_pass_field));
        assertNull(sent());

        // The message carries the old and then the new password, and the stored password changes
        // only after the device confirms.
        type(dialog, R.id.new_pass_field, "new");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("ramz:old:new", sent().getText());
        reply(NUM, "ramz sabt shod");
        assertEquals(activity.getString(R.string.success_change_pass), toast());
        assertFalse(dialog.isShowing());
        assertEquals("new", SavedDataManager.getDevices().get(1).pass);
        assertEquals("1", SavedDataManager.getDevices().get(0).pass);
    }

    @Test
    public void supportNumberIsSentWithThePassword() {
        openSettings(new Device("A", NUM, "1234"));
        spinner.setSelection(0);
        click(R.id.support_num_button);
        AlertDialog dialog = dialog("support_num");
        // An empty support number is refused before sending, and the sent message appends the
        // device password to the number.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.required_support_num), error(dialog, R.id.support_num_field));
        type(dialog, R.id.support_num_field, "0935");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:0935:1234", sent().getText());
        reply(NUM, "alarm sabt shod");
        assertEquals(activity.getString(R.string.success_support_num), toast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void advancedSettingsAreReadAndSent() {
        openSettings(new Device("A", NUM, "1234"));
        spinner.setSelection(0);
        click(R.id.advanced_settings_button);
        AlertDialog dialog = dialog("advanced_settings");
        // Sending is refused until every value is set. The warning toast's message view has red
        // text, so the toast must carry a view.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.must_set_all_values_first), toast());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(Color.RED, message.getCurrentTextColor());
        assertNull(sent());

        // The last-values button asks with "gsm", and the five-field reply fills the dialog.
        // Leading zeros are dropped from the alarms, calibration 07.5 is shifted back by ten to
        // -2.5, relay 1 reads as on, and H shows the H state text.
        dialog.findViewById(R.id.last_values_button).performClick();
        assertEquals("gsm", sent().getText());
        reply(NUM, "039.5 30.0 07.5 1 H");
        assertEquals(activity.getString(R.string.success_last_values_gsm), toast());
        assertEquals("39.5", ((Spinner) dialog.findViewById(R.id.alarmh_spinner)).getSelectedItem());
        assertEquals("30.0", ((Spinner) dialog.findViewById(R.id.alarml_spinner)).getSelectedItem());
        assertEquals("-2.5", ((Spinner) dialog.findViewById(R.id.calibration_spinner)).getSelectedItem());
        assertEquals("on", ((Spinner) dialog.findViewById(R.id.relay_spinner)).getSelectedItem());
        assertEquals(activity.getString(R.string.H_satate), ((TextView) dialog.findViewById(R.id.temp_textview)).getText().toString());

        // The calibration goes out in its shifted form 07.5 and relay on goes out as 1, followed
        // by the password. A four-field reply counts as success.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("alr:39.5:30.0:07.5:1:1234", sent().getText());
        reply(NUM, "a b c d");
        assertEquals(activity.getString(R.string.success_set_advanced_values), toast());
        assertFalse(dialog.isShowing());
    }
}
