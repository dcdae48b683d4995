/*
 * Static helpers for screens: filling a device spinner, formatting the current date and time, and
 * a standard not-yet-available toast.
 */
package com.cytafen.gsminqubator;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Util {

    public static void initSpinner(Spinner spinner, ArrayList<Device> devices, Activity activity){

        //setting my custom adapter
        ArrayAdapter<String> dataAdapter = new MySpinnerArrayAdapter(activity, R.layout.spinner_item);
        //set drop down resource
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        SavedDataManager.updateSpinner(dataAdapter, devices);

        //attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Requests position getCount(), one past the last reported item, so at first no device
        // counts as chosen.
        spinner.setSelection(dataAdapter.getCount());


        // An empty device list disables the spinner, so nothing can be chosen.
        if(dataAdapter.getCount() == 0)
            spinner.setEnabled(false);

    }

    /**
     * Joins the CalendarTool date with the device clock time in 24-hour HH:mm:ss, separated by two
     * spaces, for example date followed by "  14:05:09".
     */
    public static String getIranianDateTime(){

        Calendar c = Calendar.getInstance();


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String strTime = sdf.format(c.getTime());


        CalendarTool cal = new CalendarTool();
        return cal.getIranianDate() + "  " + strTime;
    }

    public static void notAvailableYet(Activity context){

        Toast.makeText(context, context.getString(R.string.not_availabe_yet), Toast.LENGTH_LONG).show();
    }
}
