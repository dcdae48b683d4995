/*
 * Shows a dialog to read and write four settings of an already chosen device over SMS: a
 * calibration offset, high and low alarm thresholds, and a relay on/off switch. Each spinner holds
 * string values followed by a "---" entry and starts with no valid choice. The last-values button
 * asks the device for its current settings and selects them from the reply. The positive button
 * sends the chosen values only once every spinner has a choice. device must be set before either
 * button is used, because its number and pass address the messages.
 */
package com.cytafen.gsminqubator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AdvancedSettingsFragment extends DialogFragment {

	Spinner spinnerAlarml;
	Spinner spinnerAlarmh;
	Spinner spinnerCalibration;
	Spinner spinnerRelay;

	Spinner spinners[];

	TextView tempratureTextView;

	ImageButton lastValuesButton;

	GsmSettingFragment parentFragment;
	Device device;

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
		View view = inflater.inflate(R.layout.fragment_advanced_settings, null);
		
		

		// Sizes the content to 90% of the visible window width and 80% of its height so the four
		// spinners have room.
		Rect displayRectangle = new Rect();
		Window window = getActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		
		view.setMinimumWidth((int)(displayRectangle.width() * 0.9f));
		view.setMinimumHeight((int)(displayRectangle.height() * 0.8f));

		spinnerAlarml = (Spinner) view.findViewById(R.id.alarml_spinner);
		spinnerAlarmh = (Spinner) view.findViewById(R.id.alarmh_spinner);
		spinnerCalibration = (Spinner) view.findViewById(R.id.calibration_spinner);
		spinnerRelay = (Spinner) view.findViewById(R.id.relay_spinner);
		tempratureTextView = (TextView) view.findViewById(R.id.temp_textview);

		lastValuesButton = (ImageButton) view
				.findViewById(R.id.last_values_button);
		lastValuesButton.setOnTouchListener(new PressEffectListener(0x994055CC));

		spinnerCalibration = (Spinner) view
				.findViewById(R.id.calibration_spinner);
		// Calibration runs from -9.9 to 9.9 in steps of 0.1.
		initSpinner(spinnerCalibration, -9.9, 9.9, 0.1);

		spinnerAlarmh = (Spinner) view.findViewById(R.id.alarmh_spinner);
		// The end is 40.01 rather than 40 so that 40.0 is still included after floating-point
		// drift from repeated additions. The range is 38.0 to 40.0, which is 21 values.
		initSpinner(spinnerAlarmh, 38, 40.01, 0.1);

		spinnerAlarml = (Spinner) view.findViewById(R.id.alarml_spinner);
		// Same margin as above, giving 25.0 to 37.0, which is 121 values.
		initSpinner(spinnerAlarml, 25, 37.01, 0.1);

		spinnerRelay = (Spinner) view.findViewById(R.id.relay_spinner);
		initBooleanSpinner(spinnerRelay);

		// The order here only decides which unset spinner stops the check first, because all four
		// must be set.
		spinners = new Spinner[] { spinnerCalibration, spinnerAlarmh,
				spinnerAlarml, spinnerRelay };

		lastValuesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					SmsHandler.getInstance().sendSms(
							device.number,
							Formats.createLastAdvSettingsValuesMessage(),
							false, new SmsResponseHandler() {

								@Override
								public void onSmsResponse(String message) {
									// Only a reply in the expected format updates the spinners and
									// temperature; anything else leaves them as they were.
									if (Formats.isValidLastAdvGsmSetting(message)) {
										Toast toast = Toast.makeText(
												getActivity(),
												R.string.success_last_values_gsm,
												Toast.LENGTH_LONG);
										toast.show();

										updateItems(message);
									} else {
										Toast toast = Toast.makeText(
												getActivity(),
												R.string.invalid_respone,
												Toast.LENGTH_LONG);
										toast.show();
									}

								}
							});
				} catch (Exception e) {
					Toast toast = Toast.makeText(getActivity(),
							R.string.unknown_problem, Toast.LENGTH_LONG);
					toast.show();
					e.printStackTrace();
				}
			}

		});

		builder.setView(view)
		// Add action buttons
				.setPositiveButton(R.string.sabt, null)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								AdvancedSettingsFragment.this.getDialog()
										.cancel();
							}
						});

		AlertDialog dialog = builder.create();

		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_anim;

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					boolean fine = true;
					// Stops at the first spinner without a valid choice, so fine is false whenever
					// any one of them is unset.
					for (Spinner spinner : spinners) {
						fine = isSelected(spinner);
						if (fine == false) {
							break;
						}
					}

					if (fine == false) {
						Toast toast = Toast.makeText(getActivity(),
								R.string.must_set_all_values_first,
								Toast.LENGTH_LONG);
						TextView textView = (TextView) toast.getView().findViewById(
								android.R.id.message);
						textView.setTextColor(Color.RED);
						toast.show();
					} else {
						try {
							// Values are sent as the selected spinner strings, in the order
							// calibration, high alarm, low alarm, relay, after the device
							// password.
							SmsHandler.getInstance().sendSms(
									device.number,
									Formats.createSetAdvSettingMessage(
											device.pass, getSelected(spinnerCalibration),
											getSelected(spinnerAlarmh),
											getSelected(spinnerAlarml),
											getSelected(spinnerRelay)), false,
									new SmsResponseHandler() {

										@Override
										public void onSmsResponse(
												String message) {
											if (Formats
													.isValidSetAdvSetting(message)) {
												Toast toast = Toast
														.makeText(
																getActivity(),
																R.string.success_set_advanced_values,
																Toast.LENGTH_LONG);
												toast.show();

												// The dialog closes only after the device confirms.
												// An invalid reply keeps it open with the chosen
												// values intact.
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

	/**
	 * Builds the values from start up to end inclusive. Each value is rounded to two decimals to
	 * remove drift, so 25 + 0.1 + 0.1 + 0.1 becomes 25.3 and is shown as "25.3", while whole
	 * values show as "38.0".
	 */
	public void initSpinner(Spinner spinner, double start, double end,
			double interval) {
		ArrayList<Double> list = new ArrayList<Double>();

		for (double i = start; i <= end; i += interval) {
			list.add((double) Math.round(i * 100) / 100);
		}

		MySpinnerArrayAdapter adapter = new MySpinnerArrayAdapter(getActivity(),
				R.layout.spinner_item_left_aligned);

		for (Double num : list)
			adapter.add(String.valueOf(num));
		// "---" is added after the numbers as the placeholder for no choice yet.
		adapter.add("---");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Selects position getCount(), which isSelected treats as not chosen, so the user must
		// pick a value before saving.
		spinner.setSelection(adapter.getCount());
	}

	/**
	 * Relay choices are "off" and "on", which match what normalize produces for the relay token.
	 */
	public void initBooleanSpinner(Spinner spinner) {
		MySpinnerArrayAdapter adapter = new MySpinnerArrayAdapter(getActivity(),
				R.layout.spinner_item_left_aligned);

		adapter.add("off");
		adapter.add("on");

		adapter.add("---");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(adapter.getCount());
	}

	/**
	 * The reply is split on single spaces and must have at least five tokens: high alarm, low
	 * alarm, calibration, relay and temperature.
	 */
	public void updateItems(String message) {
		String tokens[] = message.trim().split(" ");

		MySpinnerArrayAdapter adapterCal = (MySpinnerArrayAdapter) spinnerCalibration
				.getAdapter();
		// Calibration arrives offset by 10, so "07.5" becomes "7.5" after normalize and then
		// "-2.5", which matches a spinner entry.
		spinnerCalibration.setSelection(adapterCal
				.getPosition(getRealCalibration(normalize(tokens[2],
						Formats.SPINNER_TYPE_FLOAT))));

		MySpinnerArrayAdapter adapterAlarmh = (MySpinnerArrayAdapter) spinnerAlarmh
				.getAdapter();
		spinnerAlarmh
				.setSelection(adapterAlarmh.getPosition(normalize(tokens[0],
						Formats.SPINNER_TYPE_FLOAT)));
		
		MySpinnerArrayAdapter adapterAlarml = (MySpinnerArrayAdapter) spinnerAlarml
				.getAdapter();
		spinnerAlarml
				.setSelection(adapterAlarml.getPosition(normalize(tokens[1],
						Formats.SPINNER_TYPE_FLOAT)));


		MySpinnerArrayAdapter adapterRelay = (MySpinnerArrayAdapter) spinnerRelay
				.getAdapter();
		spinnerRelay.setSelection(adapterRelay.getPosition(normalize(tokens[3],
				Formats.SPINNER_TYPE_BOOLEAN)));

		// The temperature token is shown as text; an "H" is replaced with a localized string.
		tempratureTextView.setText(normalize(tokens[4], Formats.TYPE_TEMP));

	}

	/**
	 * Subtracts 10 and rounds to one decimal, so "12.3" gives "2.3" and "10.0" gives "0.0". Input
	 * that does not parse also yields "0.0".
	 */
	public String getRealCalibration(String positiveCalibration) {
		String realCalibration = "0.0";

		try {
			float positiveCalibrationFloat = Float
					.parseFloat(positiveCalibration);
			realCalibration = String.valueOf(Math
					.round((positiveCalibrationFloat - 10.0) * 10.0) / 10.0);
		} catch (Exception e) {
		}

		return realCalibration;
	}

	public String normalize(String value, final int TYPE) {
		String normalizedValue = "";

		// Boolean tokens map "1" to "on" and anything else to "off", matching the relay spinner
		// entries.
		if (TYPE == Formats.SPINNER_TYPE_BOOLEAN) {
			normalizedValue = value.equals("1") ? "on" : "off";
		} else if (TYPE == Formats.SPINNER_TYPE_INT) {
			// Strips leading zeros but keeps a lone "0", so "007" becomes "7".
			while (value.startsWith("0") && !value.equals("0"))
				value = value.substring(1);

			normalizedValue = value;
		} else if (TYPE == Formats.SPINNER_TYPE_FLOAT) {
			// Strips leading zeros until the value starts with "0." or a non-zero digit, so
			// "038.5" becomes "38.5" and "00.5" becomes "0.5".
			while (value.startsWith("0") && !value.startsWith("0."))
				value = value.substring(1);

			normalizedValue = value;
		} else if (TYPE == Formats.TYPE_TEMP) {
			normalizedValue = value.equals("H") ? getString(R.string.H_satate)
					: value;
		}

		// An unknown TYPE returns an empty string.
		return normalizedValue;
	}

	public boolean isSelected(Spinner spinner) {
		MySpinnerArrayAdapter adapter = (MySpinnerArrayAdapter) spinner
				.getAdapter();
		int index = spinner.getSelectedItemPosition();
		// A position at or beyond the adapter count, such as the one set by initSpinner, counts as
		// not selected.
		return index != Spinner.INVALID_POSITION && index < adapter.getCount();
	}

	public String getSelected(Spinner spinner) {
		return (String) spinner.getSelectedItem();
	}

}
