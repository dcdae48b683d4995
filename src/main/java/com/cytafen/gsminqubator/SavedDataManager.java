/*
 * Stores the device list as Gson JSON in the private SharedPreferences file "devices" under the
 * key "deviceList", and provides spinner and snackbar helpers. Every read deserializes a new list,
 * and every write serializes the whole list, so addDevice, changePass and deleteDevice read,
 * modify and rewrite the list. The static activity supplies storage and strings, so it must be
 * assigned before any call.
 */
package com.cytafen.gsminqubator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SavedDataManager {
    public static String devics_sf = "devices";
    public static String devics_list_key = "deviceList";
    public static String first_run_key = "first_run";
    /**
     * Must be assigned before any method here runs; every preferences and string lookup goes
     * through it.
     */
    public static Activity activity;

    public static ArrayList<Device> getDevices() {
        Gson gson = new Gson();
        SharedPreferences appSharedPrefs = activity.getSharedPreferences(devics_sf, Context.MODE_PRIVATE);
        // When the key is missing, the default is the JSON of an empty list, so a first run
        // returns an empty list.
        String json = appSharedPrefs.getString(devics_list_key, gson.toJson(new ArrayList<Device>()));

        Type type = new TypeToken<ArrayList<Device>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public static void setDevices(final ArrayList<Device> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        final SharedPreferences appSharedPrefs = activity.getSharedPreferences(devics_sf, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getDevices call made right after this already sees the new list.
        prefsEditor.putString(devics_list_key, json).apply();
    }

    public static ArrayList<Device> addDevice(Device newDevice){
        ArrayList<Device> list = getDevices();
        list.add(newDevice);
        setDevices(list);
        return list;
    }

    /**
     * Matching is exact and case-sensitive; the check reloads storage on each call.
     */
    public static boolean nameExists(String name){
        ArrayList<Device> list = getDevices();
        for (Device device : list) {
            if (device.name.equals(name))
                return true;
        }
        return false;
    }
    public static boolean numExists(String number){
        ArrayList<Device> list = getDevices();
        for (Device device : list) {
            if (device.number.equals(number))
                return true;
        }
        return false;
    }

    /**
     * The spinner's adapter must be an ArrayAdapter<String> backed by a mutable list, since clear
     * and add are called on it. The hint text is appended after the n device names at position n.
     */
    public static void updateSpinner(final Spinner spinner, ArrayList<Device> spinnerList) {
        final ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        adapter.clear();
        for (Device device: spinnerList) {
            adapter.add(device.name);
        }
        adapter.add(activity.getString(R.string.spinner_hint));
        if (adapter.getCount() >= 1) {
            spinner.setEnabled(true);
        } else {
            spinner.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
        // The selection is posted so that it runs after the adapter change has been processed by
        // the view.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setSelection(adapter.getCount());
            }
        });
    }
    public static void updateSpinner(final Spinner spinner){
        ArrayList<Device> spinnerList = SavedDataManager.getDevices();
        updateSpinner(spinner, spinnerList);
    }

    /**
     * This variant refreshes only the adapter contents; it leaves the spinner's enabled state and
     * selection unchanged.
     */
    public static void updateSpinner(ArrayAdapter<String> adapter, ArrayList<Device> newDevices) {
        adapter.clear();
        for (Device device: newDevices) {
            adapter.add(device.name);
        }
        adapter.add(activity.getString(R.string.spinner_hint));
        adapter.notifyDataSetChanged();
    }




    public static Device getDeviceFromSpinner(Spinner spinner){
        ArrayList<Device> devices = getDevices();
        int selected = spinner.getSelectedItemPosition();
        return getDeviceFromIndex(devices, selected);
    }
    /**
     * -1 is the spinner's value when nothing is selected. Any position at or past the list size
     * yields null, including the hint entry at index n after n devices.
     */
    public static Device getDeviceFromIndex(ArrayList<Device> devices, int selected){
        if (selected == -1 || selected >= devices.size()){
            return null;
        }
        return devices.get(selected);
    }

    /**
     * With warn set, the snackbar's text view is recolored red before it is shown.
     */
    public static void showSnackBar(View view, String string, boolean warn) {
            final Snackbar snackbar = Snackbar.make(view, string, Snackbar.LENGTH_LONG);
            snackbar.setAction("Action", null);
            if (warn) {
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
            }
            snackbar.show();

    }

    /**
     * The index must be valid in the stored list; an out-of-range index throws
     * IndexOutOfBoundsException before anything is saved.
     */
    public static void changePass(int index, String newPass){
        ArrayList<Device> devices = getDevices();
        devices.get(index).pass = newPass;
        setDevices(devices);
    }

    /**
     * Removing an entry shifts every later device down one index, so spinner positions held
     * elsewhere become stale; the returned list can be used to refresh the spinner.
     */
    public static ArrayList<Device> deleteDevice(int index) {
        ArrayList<Device> devices = getDevices();
        devices.remove(index);
        setDevices(devices);
        return devices;
    }
}
