/*
 * Builds the plain-text commands sent to a device by SMS and checks the text replies that come
 * back. Outgoing messages come from the create methods. Replies are accepted either by matching a
 * fixed substring or by counting space-separated fields. Numeric and on/off values are padded or
 * mapped by the normalize and convert helpers before they are joined into a command.
 */
package com.cytafen.gsminqubator;

public class Formats {


    static int SPINNER_TYPE_FLOAT = 1;
    static int SPINNER_TYPE_INT = 2;
    static int SPINNER_TYPE_BOOLEAN = 3;
    static int TYPE_TEMP = 4;
    public static boolean isValidRegister(String message){
        return message.equalsIgnoreCase("ok");

    }

    public static boolean isValidChangePass(String message){
        return message.contains("sabt shod");

    }

    public static boolean isValidSupportNum(String response) {return  response.contains("alarm sabt shod");}

    /**
     * A report is valid when the trimmed reply splits into exactly nine fields on single spaces; a
     * double space yields an empty field that still counts, so "a  b" gives three fields.
     * MonitoringFragment.updateReportItems reads fields 0 to 8 of such a reply.
     */
    public static boolean isValidReport(String response) {
        return response.trim().split(" ").length == 9;
    }

    public static boolean isValidLastSetting(String response) {
        return response.trim().split(" ").length == 10;
    }

    public static boolean isValidLastAdvGsmSetting(String response) {
        return response.trim().split(" ").length == 5;
    }

    public static boolean isValidSetDevice(String response) {
        return response.trim().split(" ").length == 10;
    }

    public static boolean isValidSetAdvSetting(String response) {return  response.trim().split(" ").length == 4;}

    public static String createRegisterMessage(String pass){
        return "sabt:" + pass;
    }

    /**
     * The parameter order is the reverse of the message order: the previous password comes first,
     * giving "ramz:prev:new".
     */
    public static String createChangePassMessage(String newPass, String prevPass) {
        // change pass format
        return "ramz:" + prevPass + ":" +  newPass;
    }

    public static String createSupportNumMessage(String num, String pass) {
        return "tel:" + num + ":" +  pass;
    }

    public static String createReportMessage() {
        return "rep";
    }
    public static String createLastSettingMessage() {return "ask";}

    public static String createLastAdvSettingsValuesMessage() {return "gsm";}

    /**
     * Eleven space-separated fields result: ten settings with ton, tof and turner normalized,
     * followed by the password.
     */
    public static String createSetDeviceMessage(String pass, String stpt, String stpa, String stph, String hyst, String th, String tl, String tlp, String ton, String tof, String turner) {
        return String.format("set %s %s %s %s %s %s %s %s %s %s %s", stpt, stpa, stph, hyst, th, tl, tlp, normalizeTonToSend(ton), normalizeTofToSend(tof), normalizeBooleanToSend(turner), pass);
    }

    public static String createSetAdvSettingMessage(String pass, String calibration, String alarmh, String alarml, String relay) {
        // The fields are written in a different order from the parameters: alarmh, alarml, shifted
        // calibration, relay as 1/0, then the password, all joined by colons.
        return String.format("alr:%s:%s:%s:%s:%s", alarmh, alarml, convertToPositiveCalibration(calibration), normalizeBooleanToSend(relay), pass);
    }


    /**
     * Shifts the calibration by +10 and rounds to one decimal, so "-2.5" becomes 7.5 and then
     * "07.5" after padding, and "3" becomes "13.0". Input that cannot be parsed falls back to
     * "10.0", which is the shifted value of zero.
     */
    public static String convertToPositiveCalibration(String realCalibration){
        String res;
        try {
            res = String.valueOf(Math.round((Float.parseFloat(realCalibration) + 10.0) * 10.0) / 10.0);
            if (res.length() == 3){
                res = "0" + res;
            }
        }
        catch (Exception e){
            res = "10.0";
        }
        return res;
    }

    /**
     * Pads a one-character value to two characters, so "5" becomes "05"; any other length is
     * returned unchanged.
     */
    public static String normalizeTonToSend(String val) {
        if (val.length() == 1){
            return "0" + val;
        }
        return val;
    }

    /**
     * Pads to three characters, so "7" becomes "007" and "45" becomes "045"; longer values and
     * empty strings pass through unchanged.
     */
    public static String normalizeTofToSend(String val) {
        if (val.length() == 1){
            return "00" + val;
        }
        if (val.length() == 2){
            return "0" + val;
        }
        return val;
    }

    /**
     * Only "on", in any letter case, maps to "1"; every other value, including "off", maps to "0".
     */
    public static String normalizeBooleanToSend(String val){
        if (val.equalsIgnoreCase("on")){
            return "1";
        }
        return "0";
    }



}
