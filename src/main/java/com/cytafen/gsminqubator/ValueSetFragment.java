/*
 * Screen for reading and writing a device's ten settings over SMS. Each setting gets a spinner
 * filled from a numeric range, or from off and on, followed by a trailing empty item, and it
 * starts with no valid choice. The last-setting button requests the current values, and on a valid
 * reply updateItems and normalize select the matching item in each spinner. The set button sends
 * only once every spinner has a selection, passing the selected strings to
 * Formats.createSetDeviceMessage and reporting whether the reply was valid. Both buttons read the
 * device field, and if it is null the send throws and the unknown-problem toast appears.
 */
package com.cytafen.gsminqubator;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class ValueSetFragment extends Fragment {

    ImageButton lastSettingButton, setButton;
    Spinner     spinner_stpt,
                spinner_stph,

                spinner_hyst,
                spinner_stpa,
                spinner_tl,
                spinner_th,
                spinner_tlp,

                spinner_ton,
                spinner_tof,
                spinner_turner;

    /**
     * Ordered as the fields of the set message and of the last-setting reply (stpt, stpa, stph,
     * hyst, th, tl, tlp, ton, tof, turner), not in layout order.
     */
    Spinner[] spinners;
    /**
     * Target device, read only when a button is pressed.
     */
    Device device;

    public ValueSetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_value_set, container, false);

        //buttons
        lastSettingButton = (ImageButton)rootView.findViewById(R.id.last_setting_button);
        setButton = (ImageButton)rootView.findViewById(R.id.set_button);

        lastSettingButton.setOnTouchListener(new PressEffectListener(0x994055CC));
        setButton.setOnTouchListener(new PressEffectListener());

        //spinners
        spinner_stpt = (Spinner)rootView.findViewById(R.id.stpt_spinner);
        // The double overload is chosen because the gap is 0.1, and the int bounds widen to
        // double.
        initSpinner(spinner_stpt, 36, 39, 0.1);
        spinner_stph = (Spinner)rootView.findViewById(R.id.stph_spinner);
        // The int overload is chosen because all three arguments are int: 10 to 80 by 1 gives 71
        // items.
        initSpinner(spinner_stph, 10, 80, 1);


        spinner_hyst = (Spinner)rootView.findViewById(R.id.hyst_spinner);
        // 0.1 to 0.5 by 0.1 gives five items, "0.1" to "0.5".
        initSpinner(spinner_hyst, 0.1, 0.5, 0.1);
        spinner_stpa = (Spinner)rootView.findViewById(R.id.stpa_spinner);
        initSpinner(spinner_stpa, 37, 40, 0.1);
        spinner_tl = (Spinner)rootView.findViewById(R.id.tl_spinner);
        initSpinner(spinner_tl, 0.5, 2.0, 0.1);
        spinner_th = (Spinner)rootView.findViewById(R.id.th_spinner);
        initSpinner(spinner_th, 0.5, 2.0, 0.1);
        spinner_tlp = (Spinner)rootView.findViewById(R.id.tlp_spinner);
        initSpinner(spinner_tlp, 0, 0.5, 0.1);

        spinner_ton = (Spinner)rootView.findViewById(R.id.ton_spinner);
        // 0 to 300 by 1 gives 301 items; tof starts at 1, so it has 300.
        initSpinner(spinner_ton, 0, 300, 1);
        spinner_tof = (Spinner)rootView.findViewById(R.id.tof_spinner);
        initSpinner(spinner_tof, 1, 300, 1);
        spinner_turner = (Spinner)rootView.findViewById(R.id.turner_spinner);
        // Turner is a two-state setting, offered as off and on.
        initBooleanSpinner(spinner_turner);

        spinners = new Spinner[]{spinner_stpt, spinner_stpa, spinner_stph, spinner_hyst,spinner_th,
                spinner_tl,spinner_tlp, spinner_ton,spinner_tof,spinner_turner};

        lastSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // Requests the device's current settings; this message carries no password.
                    SmsHandler.getInstance().
                    sendSms(device.number,
                            Formats.createLastSettingMessage(),
                            false,
                            new SmsResponseHandler() {
                                @Override
                                public void onSmsResponse(String message) {
                                    // Only a reply that passes isValidLastSetting reaches
                                    // updateItems, which reads ten space-separated fields from it.
                                    if(Formats.isValidLastSetting( message ) ){
                                        Toast.makeText(getActivity(), R.string.success_last_setting, Toast.LENGTH_LONG).show();
                                        updateItems(message);
                                    }
                                    else
                                         Toast.makeText(getActivity(), R.string.invalid_respone, Toast.LENGTH_LONG).show();
                                }
                            });

                }catch (Exception e){
                    // Also reached when SmsHandler.init has not run or device is null.
                    Toast.makeText(getActivity(), R.string.unknown_problem, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A single spinner without a choice blocks the whole send and shows a snackbar
                // instead.
                boolean selected = true;

                for(Spinner s: spinners){
                    if( !isSelected(s) ){
                        selected = false;
                        break;
                    }
                }
                if( !selected ){
                    SavedDataManager.showSnackBar(v,getString(R.string.must_set_all_values_first), true);
                }else{

                    try{

                        // Each value is the selected item's text, for example "36.5" or "on", in
                        // the same order as the spinners array.
                        SmsHandler.getInstance().
                        sendSms(device.number,
                                Formats.createSetDeviceMessage(
                                        device.pass,
                                        getSelected(spinner_stpt),
                                        getSelected(spinner_stpa),
                                        getSelected(spinner_stph),
                                        getSelected(spinner_hyst),
                                        getSelected(spinner_th),
                                        getSelected(spinner_tl),
                                        getSelected(spinner_tlp),
                                        getSelected(spinner_ton),
                                        getSelected(spinner_tof),
                                        getSelected(spinner_turner)
                                ),
                                false,
                                new SmsResponseHandler() {
                                    @Override
                                    public void onSmsResponse(String message) {

                                        // The spinners keep their values whichever way the reply
                                        // turns out.
                                        if(Formats.isValidSetDevice(message))
                                            Toast.makeText(getActivity(), R.string.success_set_values, Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(getActivity(), R.string.invalid_respone, Toast.LENGTH_LONG).show();
                                    }
                                });

                    }catch (Exception e){
                        Toast.makeText(getActivity(), R.string.unknown_problem, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        });

        return rootView;
    }

    public void initSpinner(Spinner spinner, double min, double max, double gap){

        // Values are rounded to two decimals on each step so float error doesn't pile up; 36 to 39
        // by 0.1 gives about 31 entries.
        ArrayList data = new ArrayList();

        // Rounding puts d back on its step, e.g. 0.30000000000000004 becomes 0.3, so items
        // match "0.3" text in replies.
        for(double d=min; d<=max; d += gap){
            // Items are Double.toString text, so whole values read "36.0" and others "36.1"; reply
            // fields must take the same form to be found by updateItems.
            d = (double) Math.round(d*100)/100;
            data.add(d);
        }

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new MySpinnerArrayAdapter(getActivity(), R.layout.spinner_item_left_aligned);
        for(Object a: data){
            dataAdapter.add( String.valueOf(a) );
        }
        // The empty item follows all the values, in this overload and in the other two.
        dataAdapter.add("");
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // Requests position getCount(), past the last reported item, so isSelected returns false
        // until the user picks a value.
        spinner.setSelection(dataAdapter.getCount());
    }

    public void initSpinner(Spinner spinner, int min, int max, int gap){

        ArrayList data = new ArrayList();

        // The range includes max: for example, 1 to 300 by 1 adds 300 values.
        for(int i=min; i<=max; i += gap)
            data.add(i);

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new MySpinnerArrayAdapter(getActivity(), R.layout.spinner_item_left_aligned);
        for(Object a: data){
            dataAdapter.add( String.valueOf(a) );
        }
        dataAdapter.add("");
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner.setSelection(dataAdapter.getCount());
    }

    public void initBooleanSpinner(Spinner spinner){
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new MySpinnerArrayAdapter(getActivity(), R.layout.spinner_item_left_aligned);
        // Index 0 is "off" and index 1 is "on", the two strings normalize produces for a boolean
        // field.
        dataAdapter.add("off");
        dataAdapter.add("on");
        dataAdapter.add("");
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
        spinner.setSelection(dataAdapter.getCount());
    }

    public void updateItems(String message){

        // The reply is trimmed and split on single spaces, and field i goes to the spinner at the
        // same place in the spinners order. A reply with fewer than ten fields throws
        // ArrayIndexOutOfBoundsException.
        String[] splitted = message.trim().split(" ");

        ArrayAdapter<String> adapter1 = (MySpinnerArrayAdapter)spinner_stpt.getAdapter();
        // When the normalized text is not an item, getPosition returns -1, and that value is
        // passed to setSelection.
        spinner_stpt.setSelection(adapter1.getPosition( normalize(splitted[0], Formats.SPINNER_TYPE_FLOAT) ));

        ArrayAdapter<String> adapter2 =(MySpinnerArrayAdapter) spinner_stpa.getAdapter();
        spinner_stpa.setSelection(adapter2.getPosition(normalize(splitted[1], Formats.SPINNER_TYPE_FLOAT)));

        ArrayAdapter<String> adapter3 =(MySpinnerArrayAdapter) spinner_stph.getAdapter();
        spinner_stph.setSelection(adapter3.getPosition(normalize(splitted[2], Formats.SPINNER_TYPE_INT)));

        ArrayAdapter<String> adapter4 =(MySpinnerArrayAdapter) spinner_hyst.getAdapter();
        spinner_hyst.setSelection(adapter4.getPosition(normalize(splitted[3], Formats.SPINNER_TYPE_FLOAT)));

        ArrayAdapter<String> adapter5 =(MySpinnerArrayAdapter) spinner_th.getAdapter();
        spinner_th.setSelection(adapter5.getPosition(normalize(splitted[4], Formats.SPINNER_TYPE_FLOAT)));

        ArrayAdapter<String> adapter6 = (MySpinnerArrayAdapter)spinner_tl.getAdapter();
        spinner_tl.setSelection(adapter6.getPosition(normalize(splitted[5], Formats.SPINNER_TYPE_FLOAT)));

        ArrayAdapter<String> adapter7 =(MySpinnerArrayAdapter) spinner_tlp.getAdapter();
        spinner_tlp.setSelection(adapter7.getPosition(normalize(splitted[6], Formats.SPINNER_TYPE_FLOAT)));


        ArrayAdapter<String> adapter8 = (MySpinnerArrayAdapter)spinner_ton.getAdapter();
        spinner_ton.setSelection(adapter8.getPosition(normalize(splitted[7], Formats.SPINNER_TYPE_INT)));

        ArrayAdapter<String> adapter9 = (MySpinnerArrayAdapter)spinner_tof.getAdapter();
        spinner_tof.setSelection(adapter9.getPosition(normalize(splitted[8], Formats.SPINNER_TYPE_INT)));

        ArrayAdapter<String> adapter10 = (MySpinnerArrayAdapter)spinner_turner.getAdapter();
        spinner_turner.setSelection(adapter10.getPosition(normalize(splitted[9], Formats.SPINNER_TYPE_BOOLEAN)));

    }

    /**
     * Strips leading zeros so reply fields match item text. For an int, "007" becomes "7" and
     * "000" stops at "0". For a float, "036.5" becomes "36.5" and "000.3" stops at "0.3", while
     * "0" alone becomes empty. A boolean "1" maps to "on" and any other value to "off". An
     * unrecognised TYPE returns the empty string.
     */
    public String normalize(String value, int TYPE){

        String result = "";

        if(TYPE == Formats.SPINNER_TYPE_BOOLEAN)
            result = (value.equals("1")) ?  "on":"off";
        else if(TYPE == Formats.SPINNER_TYPE_INT)
        {
            while( value.startsWith("0") && !value.equals("0"))
                value = value.substring(1);
            result = value;
        }
        else if(TYPE == Formats.SPINNER_TYPE_FLOAT){
            while( value.startsWith("0") && !value.startsWith("0."))
                value = value.substring(1);
            result = value;
        }

        return result;
    }

    public boolean isSelected(Spinner spinner){

        ArrayAdapter<String> adapter = (MySpinnerArrayAdapter)spinner.getAdapter();
        // getSelectedItemPosition returns -1 when nothing is selected.
        int position = spinner.getSelectedItemPosition();

        // Position -1 or at or past the count counts as unselected. The trailing empty item sits
        // at count, since the adapter leaves it out of getCount(), so it counts as unselected.
        return !( position==-1 || position>=adapter.getCount() );
    }

    /**
     * Returns the chosen item's text; the set button calls this only after isSelected has passed
     * for every spinner, so the trailing empty item is never sent.
     */
    public String getSelected(Spinner spinner){

        return (String)spinner.getSelectedItem();
    }
}
