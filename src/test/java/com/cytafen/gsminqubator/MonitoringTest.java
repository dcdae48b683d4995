/*
 * Covers the monitoring screen. A report is requested only with a device chosen, and a reply is
 * accepted only in the nine-field form. The accepted report is shown with a date line, stored raw
 * on the device and redrawn after a restart. The value screen sends setpoints only once every
 * spinner has a value.
 */
package com.cytafen.gsminqubator;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitoringTest extends AppTestBase {

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the shown drawable was created from, so each LED state can be
     * compared with R.drawable.
     */
    int led(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void reportIsShownSavedAndShownAgainAfterRestart() {
        save(new Device("A", NUM, "1234"));
        start();
        // With no device chosen, the update button shows a snackbar and sends nothing.
        click(R.id.update_button);
        assertEquals(activity.getString(R.string.first_select_device), snackbar());
        assertNull(sent());

        choose(R.id.device_spinner, 0);
        click(R.id.update_button);
        assertEquals("rep", sent().getText());
        reply(NUM, "too short");
        assertEquals(activity.getString(R.string.invalid_respone), toast());
        click(R.id.update_button);
        // A nine-field report is accepted, and the date line starts with today's Iranian date
        // followed by two spaces.
        reply(NUM, "37.5 055 25 1 0 2 1 1 1");
        assertEquals(activity.getString(R.string.success_report_update), toast());
        String date = new CalendarTool().getIranianDate() + "  ";
        assertTrue(text(R.id.date_time_textview).startsWith(date));
        assertEquals("37.5 055 25 1 0 2 1 1 1", SavedDataManager.getDevices().get(0).lastReport);

        // A fresh activity redraws the stored report once the device is chosen again. Humidity 055
        // shows as 55, and the LEDs show on, off, no-info and the hatcher's own on image.
        start();
        choose(R.id.device_spinner, 0);
        assertEquals("37.5", text(R.id.temperature_textview));
        assertEquals("55", text(R.id.humidity_textview));
        assertEquals("25", text(R.id.env_temp_textview));
        assertTrue(text(R.id.date_time_textview).startsWith(date));
        assertEquals(R.drawable.led_on, led(R.id.led_imageview_heater));
        assertEquals(R.drawable.led_off, led(R.id.led_imageview_humidifier));
        assertEquals(R.drawable.led_no_info, led(R.id.led_imageview_rock_action));
        assertEquals(R.drawable.led_on_hatcher, led(R.id.led_imageview_hatcher));
    }

    @Test
    public void humidityIsHiddenOnlyBelowAWholeThirtyFive() {
        save(new Device("A", NUM, "1234"));
        start();
        MonitoringFragment fragment = (MonitoringFragment) current();
        // Humidity reads "----" for a first field of 34 but shows for 35.
        fragment.updateReportItems("34 055 25 0 0 0 0 0 0", "d");
        assertEquals("----", text(R.id.humidity_textview));
        fragment.updateReportItems("35 055 25 0 0 0 0 0 0", "d");
        assertEquals("55", text(R.id.humidity_textview));
        // A first field of H shows the H state text, and humidity still shows.
        fragment.updateReportItems("H 055 25 0 0 0 0 0 0", "d");
        assertEquals(activity.getString(R.string.H_satate), text(R.id.temperature_textview));
        assertEquals("55", text(R.id.humidity_textview));
    }

    @Test
    public void setpointsAreReadAndSentOnlyWhenAllAreChosen() {
        save(new Device("A", NUM, "1234"));
        start();
        choose(R.id.device_spinner, 0);
        click(R.id.device_set_button);
        // Before any values are chosen, set only shows a snackbar.
        click(R.id.set_button);
        assertEquals(activity.getString(R.string.must_set_all_values_first), snackbar());
        assertNull(sent());

        click(R.id.last_setting_button);
        assertEquals("ask", sent().getText());
        reply(NUM, "037.5 038.0 055 0.3 1.0 0.5 00.2 005 045 1");
        assertEquals(activity.getString(R.string.success_last_setting), toast());
        Spinner turner = (Spinner) activity.findViewById(R.id.turner_spinner);
        assertEquals("on", turner.getSelectedItem());
        // Position getCount() is the adapter's hidden hint item, so the turner counts as unchosen
        // and the last message sent stays "ask".
        turner.setSelection(turner.getCount());
        click(R.id.set_button);
        assertEquals("ask", sent().getText());

        choose(R.id.turner_spinner, 1);
        click(R.id.set_button);
        // Values are sent normalized: leading zeros are dropped from the floats and the humidity,
        // 005 goes as 05, 045 stays three digits, and the password comes last.
        assertEquals("set 37.5 38.0 55 0.3 1.0 0.5 0.2 05 045 1 1234", sent().getText());
        reply(NUM, "1 2 3 4 5 6 7 8 9 10");
        assertEquals(activity.getString(R.string.success_set_values), toast());
    }
}
