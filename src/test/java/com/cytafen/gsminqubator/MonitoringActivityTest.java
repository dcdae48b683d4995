/*
 * Walks the options menu through all three screens. It checks that Back from the device value
 * screen returns to monitoring, while Back on monitoring finishes the activity.
 */
package com.cytafen.gsminqubator;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MonitoringActivityTest extends AppTestBase {

    @Test
    public void menuOpensEachScreenAndBackReturnsToMonitoring() {
        save(new Device("Inc", NUM, "1234"));
        start();
        assertTrue(open(R.id.menu_gsm_setting) instanceof GsmSettingFragment);
        assertTrue(open(R.id.menu_guide) instanceof GuideFragment);
        assertTrue(open(R.id.menu_monitoring) instanceof MonitoringFragment);

        choose(R.id.device_spinner, 0);
        click(R.id.device_set_button);
        assertTrue(current() instanceof ValueSetFragment);
        // The idle lets the posted replace transaction commit before current() is read.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MonitoringFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
