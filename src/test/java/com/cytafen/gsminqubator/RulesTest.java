/*
 * Checks the pure rules without driving the UI. These cover how outgoing messages are built and
 * padded, which reply shapes are accepted, how reply fields are normalized for spinners, and how
 * phone numbers are compared.
 */
package com.cytafen.gsminqubator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void setMessagesPadAndShiftTheirFields() {
        // The ninth field is padded to two digits and the tenth to three, while wider values such
        // as 120 are kept. ON and off map to 1 and 0 in either case, and the password comes last.
        assertEquals("set a b c d e f g 05 007 1 p", Formats.createSetDeviceMessage("p", "a", "b", "c", "d", "e", "f", "g", "5", "7", "ON"));
        assertEquals("set a b c d e f g 120 045 0 p", Formats.createSetDeviceMessage("p", "a", "b", "c", "d", "e", "f", "g", "120", "45", "off"));
        assertEquals("300", Formats.normalizeTofToSend("300"));
        // The calibration goes out shifted up by ten with one decimal: 3 gives 13.0 and -9.9 gives
        // 00.1. Unparsable input counts as zero and gives 10.0.
        assertEquals("13.0", Formats.convertToPositiveCalibration("3"));
        assertEquals("00.1", Formats.convertToPositiveCalibration("-9.9"));
        assertEquals("19.9", Formats.convertToPositiveCalibration("9.9"));
        assertEquals("10.0", Formats.convertToPositiveCalibration("x"));
        // Arguments are taken as password, calibration, high, low, relay, but the message orders
        // them high, low, shifted calibration, relay, password.
        assertEquals("alr:40.0:25.0:10.0:0:p", Formats.createSetAdvSettingMessage("p", "0.0", "40.0", "25.0", "off"));
    }

    @Test
    public void repliesAreCheckedByTheirFields() {
        // Registration accepts ok in any case but nothing extra.
        assertTrue(Formats.isValidRegister("Ok"));
        assertFalse(Formats.isValidRegister("ok!"));
        assertTrue(Formats.isValidChangePass("ramz sabt shod"));
        assertFalse(Formats.isValidSupportNum("sabt shod"));
        // A report needs exactly nine single-space-separated fields; surrounding whitespace is
        // ignored, but a double space fails.
        assertTrue(Formats.isValidReport(" 1 2 3 4 5 6 7 8 9\n"));
        assertFalse(Formats.isValidReport("1 2 3 4 5 6 7 8  9"));
        // The last-setting reply needs ten fields, so nine fail. The advanced set reply rejects
        // five fields.
        assertFalse(Formats.isValidLastSetting("1 2 3 4 5 6 7 8 9"));
        assertTrue(Formats.isValidSetDevice("1 2 3 4 5 6 7 8 9 10"));
        assertTrue(Formats.isValidLastAdvGsmSetting("1 2 3 4 5"));
        assertFalse(Formats.isValidSetAdvSetting("1 2 3 4 5"));
    }

    @Test
    public void replyFieldsAreNormalizedForTheSpinners() {
        ValueSetFragment values = new ValueSetFragment();
        // Integers lose leading zeros but keep a lone 0, floats keep one leading 0, and a boolean
        // field of 2 reads as off.
        assertEquals("7", values.normalize("007", Formats.SPINNER_TYPE_INT));
        assertEquals("0", values.normalize("000", Formats.SPINNER_TYPE_INT));
        assertEquals("0.3", values.normalize("00.3", Formats.SPINNER_TYPE_FLOAT));
        assertEquals("off", values.normalize("2", Formats.SPINNER_TYPE_BOOLEAN));
        AdvancedSettingsFragment advanced = new AdvancedSettingsFragment();
        assertEquals("7", advanced.normalize("007", Formats.SPINNER_TYPE_INT));
        assertEquals("0", advanced.normalize("000", Formats.SPINNER_TYPE_INT));
        assertEquals("0.3", advanced.normalize("00.3", Formats.SPINNER_TYPE_FLOAT));
        assertEquals("off", advanced.normalize("2", Formats.SPINNER_TYPE_BOOLEAN));
        MonitoringFragment monitoring = new MonitoringFragment();
        // The monitoring form drops one leading zero when asked (005 to 05) and keeps 055 when
        // not.
        assertEquals("05", monitoring.normalize("005", true));
        assertEquals("0", monitoring.normalize("0", true));
        assertEquals("055", monitoring.normalize("055", false));
    }

    @Test
    public void calibrationIsShiftedBackByTen() {
        AdvancedSettingsFragment advanced = new AdvancedSettingsFragment();
        // The reverse of the sending shift: ten is subtracted and one decimal kept, so 7.7 gives
        // -2.3. An empty value gives 0.0.
        assertEquals("2.5", advanced.getRealCalibration("12.5"));
        assertEquals("-2.3", advanced.getRealCalibration("7.7"));
        assertEquals("0.0", advanced.getRealCalibration("10"));
        assertEquals("0.0", advanced.getRealCalibration(""));
    }

    @Test
    public void numbersCompareWithoutOnePrefix() {
        SmsHandler handler = new SmsHandler(null);
        // A leading 0, +98 or 98 is removed once, so 009121234567 keeps one zero and does not
        // match the others.
        assertEquals("9121234567", handler.getOrigin("09121234567"));
        assertEquals("9121234567", handler.getOrigin("+989121234567"));
        assertEquals("9121234567", handler.getOrigin("989121234567"));
        assertEquals("9121234567", handler.getOrigin("9121234567"));
        assertEquals("09121234567", handler.getOrigin("009121234567"));
        assertTrue(handler.isSamePhoneNumber("+989121234567", "09121234567"));
    }
}
