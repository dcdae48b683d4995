/*
 * Settings screen with a device spinner filled from the saved devices and five press-tinted image
 * buttons. The add button always opens its dialog. The change-password, support-number, advanced
 * and delete buttons first resolve the selected device, show a red snackbar when there is none,
 * and otherwise hand the device to a dialog fragment. Those lookups go through
 * SavedDataManager.getDeviceFromSpinner, which reloads storage, so spinner positions must follow
 * the stored list order.
 */
package com.cytafen.gsminqubator;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;

public class GsmSettingFragment extends Fragment {
    Spinner spinner;
    ArrayList<Device> devices;
    public GsmSettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_gsm_setting, container, false);
        spinner = (Spinner) rootView.findViewById(R.id.device_spinner);
        // The click handlers do not read this list; they look the device up again from storage
        // through getDeviceFromSpinner.
        devices = SavedDataManager.getDevices();
        Util.initSpinner(spinner, devices, getActivity());

        final ImageButton addDeviceButton = (ImageButton) rootView.findViewById(R.id.add_device_button);
        final ImageButton changePassButton = (ImageButton) rootView.findViewById(R.id.change_pass_button);
        final ImageButton supportNumButton = (ImageButton) rootView.findViewById(R.id.support_num_button);
        final ImageButton advancedSettingsButton = (ImageButton) rootView.findViewById(R.id.advanced_settings_button);
        final ImageButton deleteDeviceButton = (ImageButton) rootView.findViewById(R.id.delete_device_button);

        ArrayList<ImageButton> buttons = new ArrayList<>();
        buttons.add(addDeviceButton);
        buttons.add(changePassButton);
        buttons.add(supportNumButton);
        buttons.add(advancedSettingsButton);
        buttons.add(deleteDeviceButton);

        // Each button gets its own listener instance, because PressEffectListener caches the
        // drawable of the first view it touches.
        for (ImageButton button: buttons){
            button.setOnTouchListener(new PressEffectListener());
        }


        // No device selection is needed here; the dialog only receives a reference back to this
        // fragment.
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDeviceFragment addDeviceFragment = new AddDeviceFragment();
                addDeviceFragment.parentFragment = GsmSettingFragment.this;
                addDeviceFragment.show(getFragmentManager(), "add_device");
            }
        });
        changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is null when nothing is selected (-1) or when the position is past
                // the stored list, as for the hint entry that SavedDataManager.updateSpinner
                // appends after the device names.
                final Device selectedDevice = SavedDataManager.getDeviceFromSpinner(spinner);
                if (selectedDevice == null) {
                    SavedDataManager.showSnackBar(v, getString(R.string.first_select_device), true);
                }
                else{
                    ChangePassFragment changePassFragment = new ChangePassFragment();
                    changePassFragment.device = selectedDevice;
                    // The spinner position is passed as the device's index, which is valid because
                    // the spinner entries follow the stored list order that
                    // SavedDataManager.changePass indexes.
                    changePassFragment.selected = spinner.getSelectedItemPosition();
                    changePassFragment.show(getFragmentManager(), "change_pass");

                }
            }
        });
        supportNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Device selectedDevice = SavedDataManager.getDeviceFromSpinner(spinner);
                if (selectedDevice == null) {
                    SavedDataManager.showSnackBar(v, getString(R.string.first_select_device), true);
                }
                else {
                    // Unlike the other dialogs, this one receives only the device, with no
                    // selected index and no parent reference.
                    SupportNumFragment supportNumFragment = new SupportNumFragment();
                    supportNumFragment.device = selectedDevice;
                    supportNumFragment.show(getFragmentManager(), "support_num");
                }
            }
        });
        advancedSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Device selectedDevice = SavedDataManager.getDeviceFromSpinner(spinner);
                if (selectedDevice == null) {
                    SavedDataManager.showSnackBar(v, getString(R.string.first_select_device), true);
                }
                else{
                    AdvancedSettingsFragment advancedSettingsFragment = new AdvancedSettingsFragment();
                    advancedSettingsFragment.device = selectedDevice;
                    advancedSettingsFragment.parentFragment = GsmSettingFragment.this;
                    advancedSettingsFragment.show(getFragmentManager(), "advanced_settings");
                }
            }
        });

        deleteDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Device selectedDevice = SavedDataManager.getDeviceFromSpinner(spinner);
                if (selectedDevice == null) {
                    SavedDataManager.showSnackBar(v, getString(R.string.first_select_device), true);
                }
                else{
                    // The dialog gets the selected position, which is also the index that
                    // SavedDataManager.deleteDevice removes, plus a reference back to this
                    // fragment.
                    DeleteDeviceFragment deleteDeviceFragment = new DeleteDeviceFragment();
                    deleteDeviceFragment.device = selectedDevice;
                    deleteDeviceFragment.parentFragment = GsmSettingFragment.this;
                    deleteDeviceFragment.selected = spinner.getSelectedItemPosition();
                    deleteDeviceFragment.show(getFragmentManager(), "change_pass");

                }
            }
        });
        return rootView;
    }
}
