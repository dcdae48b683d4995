/*
 * Shows a dialog that collects a name, phone number and password for a new device, checks them
 * against the saved devices, and sends a register SMS to that number. Only a valid reply saves the
 * device and refreshes the parent fragment's spinner. onCreateDialog builds the views and adds an
 * alphanumeric filter to the name field. onStart then takes over the positive button's clicks, so
 * the dialog stays open while input is rejected or a reply is pending. parentFragment must be set
 * before a successful reply arrives, because its spinner is updated then.
 */
package com.cytafen.gsminqubator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class AddDeviceFragment extends DialogFragment {
	
	
	EditText deviceNameField;
	EditText deviceNumField;
	EditText devicePassField;
	
	/**
	 * Set by the caller; its spinner is refilled with the new device list after a successful
	 * registration.
	 */
	GsmSettingFragment parentFragment;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	
	    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.dialogAlertTheme));
	    
	    // Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    // Inflate and set the layout for the dialog
	    // Pass null as the parent view because its going in the dialog layout
	    View view = inflater.inflate(R.layout.fragment_add_device, null);
	    deviceNameField = (EditText) view.findViewById(R.id.device_name_field);
	    deviceNumField = (EditText) view.findViewById(R.id.device_num_field);
	    devicePassField = (EditText) view.findViewById(R.id.device_pass_field);
	    
	    // The positive button gets a null listener here and its real handler is attached in
	    // onStart, which keeps AlertDialog from dismissing automatically on click.
	    builder.setView(view)
	    // Add action buttons
	           .setPositiveButton(R.string.add_device, null)
	           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                  AddDeviceFragment.this.getDialog().cancel();
	               }
	           });  
	    
	    AlertDialog dialog = builder.create();
	    
	    // The filter is added to the field's existing filters rather than replacing them, so any
	    // filters set by the layout still apply.
	    ArrayList<InputFilter> filters = new ArrayList<InputFilter>(Arrays.asList(deviceNameField.getFilters()));
	    filters.add(new AlphaNumericInputFilter(deviceNameField, getActivity()));
	    deviceNameField.setFilters(filters.toArray(new InputFilter[0]));
	    
	    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_anim;
	    
	    return dialog;
	}
	
	@Override
	public void onStart()
	{
	    // super.onStart() shows the dialog, and the positive button can only be fetched after
	    // that.
	    super.onStart();

	    AlertDialog d = (AlertDialog)getDialog();
	    if(d != null)
	    {
	        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
	        positiveButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                final String name = deviceNameField.getText().toString();
	            	final String num = deviceNumField.getText().toString();
	            	final String pass = devicePassField.getText().toString();
	            	
	            	ArrayList<Device> list = SavedDataManager.getDevices();

	            	// Checks run in order (number, password, duplicate name, duplicate number),
	            	// and only the first failure gets an error mark and focus. An empty name is
	            	// allowed.
	            	if(num.isEmpty())
	            	{
	            		deviceNumField.setError(getString(R.string.num_required));
	            		deviceNumField.requestFocus();
	            	}
	            	else if(pass.isEmpty())
	            	{
	            		devicePassField.setError(getString(R.string.pass_required));
	            		devicePassField.requestFocus();
	            	}
	            	else if (Device.nameExists(name, list))
	            	{
	            		deviceNameField.setError(getString(R.string.same_name_exists));
	            		deviceNameField.requestFocus();
	            	}
		        	else if (Device.numExists(num, list))
		        	{
		        		deviceNumField.setError(getString(R.string.same_num_exists));
		        		deviceNumField.requestFocus();
		        	}
			        else
			        {
			        	try {
			        		// Hides the soft keyboard before sending so the result toast is not
			        		// covered.
			        		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			        		// The reply arrives later through the handler, so the dialog stays
			        		// open until a valid register reply comes back.
			        		SmsHandler.getInstance().sendSms(num , Formats.createRegisterMessage(pass), false, new SmsResponseHandler() {
								
			        			@Override
								public void onSmsResponse(String message) {
									if (Formats.isValidRegister(message))
									{
										Toast toast = Toast.makeText(getActivity(), R.string.success_add_device, Toast.LENGTH_LONG);
										toast.show();
										Device newDevice;
										// A device added without a name is stored with its number
										// as the name, so it still has a label in the spinner.
										if (name.isEmpty())
											newDevice = new Device(num, num, pass);
										else
											newDevice = new Device(name, num, pass);
										
										// addDevice returns the updated list, and that list is
										// what refills the parent spinner.
										ArrayList<Device> devices = SavedDataManager.addDevice(newDevice);
										SavedDataManager.updateSpinner(parentFragment.spinner, devices);
										
										AddDeviceFragment.this.dismiss();
										
									}
									else 
									{
										Toast toast = Toast.makeText(getActivity(), R.string.invalid_respone, Toast.LENGTH_LONG);
										toast.show();
									}	
								}
							});
							
			        	} 
			        	catch (Exception e)
			        	{
			        		// Any exception while building or sending the message only shows a
			        		// toast, and the dialog stays open for another try.
			        		Toast toast = Toast.makeText(getActivity(), R.string.unknown_problem, Toast.LENGTH_LONG);
							toast.show();
							e.printStackTrace();
			        	}

			        }	                
	                
	                
            	}
	            
	        });
	    }
	}
	
}
