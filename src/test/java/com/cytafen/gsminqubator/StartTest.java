/*
 * Checks the launch path with one saved device. The splash must start the monitoring screen after
 * three seconds and finish itself. The monitoring screen must then open with the spinner hint
 * selected and a placeholder date and time.
 */
package com.cytafen.gsminqubator;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensTheMonitoringScreenAfterThreeSeconds() {
        // The device is stored before the splash starts, so the monitoring screen sets up with
        // data present.
        save(new Device("Inc", NUM, "1234"));
        Activity splash = Robolectric.setupActivity(BrandingActivity.class);
        // The intent is read only after the looper has advanced the full three seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MonitoringActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, the same way the launch would carry it, and kept in
        // the inherited activity field.
        activity = Robolectric.buildActivity(MonitoringActivity.class, next).setup().get();
        idle();
        Spinner spinner = (Spinner) activity.findViewById(R.id.device_spinner);
        assertEquals(activity.getString(R.string.spinner_hint), ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals("----/--/--  --:--:--", ((TextView) activity.findViewById(R.id.date_time_textview)).getText().toString());
    }
}
