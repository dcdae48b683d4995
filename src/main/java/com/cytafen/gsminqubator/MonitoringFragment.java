/*
 * Monitoring screen that draws the last stored report of the selected device as six LED images
 * plus temperature, humidity, environment temperature and a timestamp. Choosing a spinner entry
 * redraws from that device's saved lastReport. The update button requests a fresh report by SMS,
 * validates it with Formats.isValidReport, saves it with a timestamp through
 * SavedDataManager.setDevices, then redraws. The set button swaps this fragment for
 * ValueSetFragment and writes through monitoringActivity, so the host must assign that field
 * first.
 */
package com.cytafen.gsminqubator;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MonitoringFragment extends Fragment {

    ImageView ledImageViewHeater;
    ImageView ledImageViewHumidifier;
    ImageView ledImageViewRockAction;
    ImageView ledImageViewTempWarn;
    ImageView ledImageViewAiring;
    ImageView ledImageViewHatcher;
    /**
     * Both LED arrays are ordered heater, humidifier, rock action, temp warn, airing, hatcher;
     * index i reads report field i+3.
     */
    ImageView[] ledImageViews;

    TextView ledTextViewHeater;
    TextView ledTextViewHumidifier;
    TextView ledTextViewRockAction;
    TextView ledTextViewTempWarn;
    TextView ledTextViewAiring;
    TextView ledTextViewHatcher;
    TextView[] ledTextViews;

    TextView temperatureTextView;
    TextView humidityTextView;
    TextView dateTimeTextView;
    TextView envTempTextView;

    Spinner spinner;
    ArrayList<Device> devices;

    ImageButton updateButton;
    ImageButton deviceSetButton;

    public MonitoringFragment() {

    }

    /**
     * The set button handler dereferences this field without a null check, so the hosting activity
     * must assign it before that button is clicked.
     */
    public MonitoringActivity monitoringActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_monitoring, container, false);
        updateButton = (ImageButton) rootView.findViewById(R.id.update_button);
        deviceSetButton = (ImageButton) rootView.findViewById(R.id.device_set_button);
        // These two buttons get an explicit ARGB tint instead of the listener's default
        // translucent white.
        updateButton.setOnTouchListener(new PressEffectListener(0x994055CC));
        deviceSetButton.setOnTouchListener(new PressEffectListener(0x994055CC));
        ledTextViewHeater = (TextView) rootView.findViewById(R.id.led_textview_heater);
        ledTextViewHumidifier = (TextView) rootView.findViewById(R.id.led_textview_humidifier);
        ledTextViewRockAction = (TextView) rootView.findViewById(R.id.led_textview_rock_action);
        ledTextViewTempWarn = (TextView) rootView.findViewById(R.id.led_textview_temp_warn);
        ledTextViewAiring = (TextView) rootView.findViewById(R.id.led_textview_airing);
        ledTextViewHatcher = (TextView) rootView.findViewById(R.id.led_textview_hatcher);
        ledTextViews = new TextView[]{ledTextViewHeater, ledTextViewHumidifier, ledTextViewRockAction, ledTextViewTempWarn, ledTextViewAiring, ledTextViewHatcher};

        ledImageViewHeater = (ImageView) rootView.findViewById(R.id.led_imageview_heater);
        ledImageViewHumidifier = (ImageView) rootView.findViewById(R.id.led_imageview_humidifier);
        ledImageViewRockAction = (ImageView) rootView.findViewById(R.id.led_imageview_rock_action);
        ledImageViewTempWarn = (ImageView) rootView.findViewById(R.id.led_imageview_temp_warn);
        ledImageViewAiring = (ImageView) rootView.findViewById(R.id.led_imageview_airing);
        ledImageViewHatcher = (ImageView) rootView.findViewById(R.id.led_imageview_hatcher);

        ledImageViews = new ImageView[]{ledImageViewHeater, ledImageViewHumidifier, ledImageViewRockAction, ledImageViewTempWarn, ledImageViewAiring, ledImageViewHatcher};

        temperatureTextView = (TextView) rootView.findViewById(R.id.temperature_textview);
        humidityTextView = (TextView) rootView.findViewById(R.id.humidity_textview);
        envTempTextView = (TextView) rootView.findViewById(R.id.env_temp_textview);
        dateTimeTextView = (TextView) rootView.findViewById(R.id.date_time_textview);



        spinner = (Spinner) rootView.findViewById(R.id.device_spinner);
        devices = SavedDataManager.getDevices();
        Util.initSpinner(spinner, devices, getActivity());
        // Puts the screen into the no-information state before any device is chosen; it needs the
        // view fields bound above, so it must stay after the findViewById calls.
        updateReportItems(null, null);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the device in the list loaded at creation, not in fresh storage; the
                // hint position beyond the list yields null and leaves the display as it is.
                Device device = SavedDataManager.getDeviceFromIndex(devices, position);
                if (device != null)
                    updateReportItems(device.lastReport, device.lastReportDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Device selectedDevice = SavedDataManager.getDeviceFromIndex(devices, spinner.getSelectedItemPosition());
                if (selectedDevice == null) {
                    SavedDataManager.showSnackBar(v, getString(R.string.first_select_device), true);
                } else {
                    try {
                            // The anonymous handler runs later, when the reply arrives; only a
                            // reply with exactly nine fields is stored.
                            SmsHandler.getInstance().sendSms(selectedDevice.number, Formats.createReportMessage(), false, new SmsResponseHandler() {
                                @Override
                                public void onSmsResponse(String responseFromDevice) {
                                    if (Formats.isValidReport(responseFromDevice)) {
                                        Toast.makeText(getActivity(), R.string.success_report_update, Toast.LENGTH_LONG).show();
                                            // The device object belongs to devices, so setting its
                                            // fields and then saving the whole list persists the
                                            // new report.
                                            selectedDevice.lastReportDate = Util.getIranianDateTime();
                                            selectedDevice.lastReport = responseFromDevice;
                                            SavedDataManager.setDevices(devices);
                                            updateReportItems(responseFromDevice, selectedDevice.lastReportDate);
                                    }
                                    else{
                                        Toast.makeText(getActivity(), R.string.invalid_respone, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    }
                    catch (Exception e){
                        Toast.makeText(getActivity(), R.string.unknown_problem, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        });


        deviceSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Device selectedDevice = SavedDataManager.getDeviceFromIndex(devices, spinner.getSelectedItemPosition());
                if (selectedDevice == null) {
                    SavedDataManager.showSnackBar(v, getString(R.string.first_select_device), true);
                } else {
                    ValueSetFragment valueSetFragment = new ValueSetFragment();
                    // Marks the host as having left its first page before the transaction replaces
                    // this fragment in the content_monitoring container.
                    monitoringActivity.onFirstPage = false;
                    valueSetFragment.device = selectedDevice;
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.content_monitoring, valueSetFragment).commit();
                }
            }
        });


        return rootView;

    }





    /**
     * A null report blanks every view and shows a placeholder timestamp. Otherwise the report must
     * have at least nine space-separated fields: 0 temperature, 1 humidity, 2 environment
     * temperature, 3 to 8 LED states. For example, "37 055 24 1 0 1 0 0 1" shows 37, 55 and 24,
     * lights heater, rock action and hatcher (the hatcher with its own image), and leaves the
     * other three off.
     */
    public void updateReportItems(String lastReport, String lastReportTime) {
        if (lastReport == null){
            for(ImageView led: ledImageViews) {
                led.setImageResource(R.drawable.led_no_info);
            }
            dateTimeTextView.setText("----/--/--  --:--:--");
            temperatureTextView.setText("");
            humidityTextView.setText("");
            envTempTextView.setText("");
        }
        else {
            String[] report = lastReport.trim().split(" ");
            for (int i = 0; i < 6; i++) {
                // "0" gives the off image and "1" the on image; any other token gives the no-info
                // image.
                if (report[i+3].equals("0")) {
                    ledImageViews[i].setImageResource(R.drawable.led_off);
                }
                else if (report[i+3].equals("1")) {
                    if(i == 5){
                        ledImageViews[i].setImageResource(R.drawable.led_on_hatcher);
                    }
                    else {
                        ledImageViews[i].setImageResource(R.drawable.led_on);
                    }
                }
                else {
                    ledImageViews[i].setImageResource(R.drawable.led_no_info);
                }
            }
            temperatureTextView.setText(normalize(report[0], false));
            humidityTextView.setText(normalize(report[1], true));
            // When the temperature field is an integer below 35, the humidity is replaced by
            // "----". "H" skips the check, and a non-integer such as "37.5" throws
            // NumberFormatException, which is caught and printed, so the humidity stays as set
            // above.
            if(!report[0].equals("H")){
                try {
                    if (Integer.parseInt(report[0]) < 35) {
                        humidityTextView.setText("----");
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
            envTempTextView.setText(normalize(report[2], false));
            dateTimeTextView.setText(lastReportTime);

        }
    }


    /**
     * "H" becomes a string resource. With removeZeros, exactly one leading zero is stripped: "055"
     * gives "55", "005" gives "05", and a lone "0" is kept.
     */
    public String normalize(String value, boolean removeZeros){
        String normalized;
        if (value.equals("H")) {
            normalized = getString(R.string.H_satate);
        } else {
            if (removeZeros && value.startsWith("0") && value.length() != 1 ){
                normalized = value.substring(1);
            }
            else{
                normalized = value;
            }
        }
        return normalized;

    }
}
