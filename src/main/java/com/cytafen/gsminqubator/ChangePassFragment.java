/*
 * Shows a dialog that changes a device's password over SMS. It checks the previous, new and
 * repeated passwords locally, sends a change message to the device's number, and on a valid reply
 * stores the new password in saved data. device and selected must be set by the caller; selected
 * is the index of this device in SavedDataManager's list. As in the other dialogs, the positive
 * button is wired in onStart so rejected input keeps the dialog open.
 */
package com.cytafen.gsminqubator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ChangePassFragment extends DialogFragment {

	EditText prevPassField;
	EditText newPassField;
	EditText repeatPassField;

	Device device;
	/**
	 * Index of the device in the saved list, used to update its stored password.
	 */
	int selected;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.dialogAlertTheme));

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog
		// layout
		View view = inflater.inflate(R.layout.fragment_change_pass, null);
		prevPassField = (EditText) view.findViewById(R.id.prev_pass_field);
		newPassField = (EditText) view.findViewById(R.id.new_pass_field);
		repeatPassField = (EditText) view.findViewById(R.id.repeat_pass_field);

		builder.setView(view)
		// Add action buttons
				.setPositiveButton(R.string.add_device, null)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ChangePassFragment.this.getDialog().cancel();
							}
						});

		AlertDialog dialog = builder.create();

		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_anim;

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		// super.onStart() has already shown the dialog, so the positive button exists here.
		AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String prevPass = prevPassField.getText().toString();
					final String newPass = newPassField.getText().toString();
					final String repeatPass = repeatPassField.getText()
							.toString();

					// Checks run in order, and only the first failing field gets an error and
					// focus.
					if (prevPass.isEmpty()) {
						prevPassField
								.setError(getString(R.string.required_prev_pass));
						prevPassField.requestFocus();
					} else if (newPass.isEmpty()) {
						newPassField
								.setError(getString(R.string.required_new_pass));
						newPassField.requestFocus();
					} else if (repeatPass.isEmpty()) {
						repeatPassField
								.setError(getString(R.string.required_repeat_pass));
						repeatPassField.requestFocus();
					} else if (newPass.equals(prevPass)) {
						newPassField
								.setError(getString(R.string.new_prev_pass_equals));
						newPassField.requestFocus();
					} else if (!newPass.equals(repeatPass)) {
						repeatPassField
								.setError(getString(R.string.repeat_pass_not_matches));
						repeatPassField.requestFocus();
					} else {
						try {
							// Hides the soft keyboard before sending so the result toast is
							// visible.
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Activity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(),
									0);
							// createChangePassMessage takes the new password first and the
							// previous one second.
							SmsHandler.getInstance().sendSms(
									device.number,
									Formats.createChangePassMessage(newPass,
											prevPass), false,
									new SmsResponseHandler() {

										@Override
										public void onSmsResponse(
												String message) {
											if (Formats
													.isValidChangePass(message)) {
												Toast toast = Toast
														.makeText(
																getActivity(),
																R.string.success_change_pass,
																Toast.LENGTH_LONG);
												toast.show();

												// The saved password changes only after the device
												// confirms, so a missing or invalid reply leaves the
												// stored password as it was.
												SavedDataManager.changePass(selected, newPass);
												dismiss();
											} else {
												Toast toast = Toast
														.makeText(
																getActivity(),
																R.string.invalid_respone,
																Toast.LENGTH_LONG);
												toast.show();
											}

										}
									});

						} catch (Exception e) {
							// Failures while building or sending only show a toast, and the dialog
							// stays open.
							Toast toast = Toast.makeText(getActivity(),
									R.string.unknown_problem, Toast.LENGTH_LONG);
							toast.show();
							e.printStackTrace();
						}

					}

				}
			});
		}
	}

}
