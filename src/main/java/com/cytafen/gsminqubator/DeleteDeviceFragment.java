/*
 * Asks the user to confirm removing one saved device. On Delete it removes the device by list
 * index through SavedDataManager, refills the settings screen's spinner with the returned list and
 * shows a toast. The caller must set device, parentFragment and selected before the dialog is
 * created, because onCreateDialog reads device.name and the click handler uses the other two.
 */
package com.cytafen.gsminqubator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Dialog that confirms deleting the selected device from the saved list; no SMS is sent.
 */
public class DeleteDeviceFragment extends DialogFragment {

	Device device;
	GsmSettingFragment parentFragment;
	/**
	 * Index of the device in the saved list.
	 */
	int selected;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.dialogAlertTheme));

		builder.setMessage(getString(R.string.delete_device_confirm, device.name))
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ArrayList<Device> devices = SavedDataManager.deleteDevice(selected);
								SavedDataManager.updateSpinner(parentFragment.spinner, devices);
								Toast.makeText(getActivity(), R.string.success_delete_device,
										Toast.LENGTH_LONG).show();
							}
						})
				.setNegativeButton(R.string.cancel, null);

		AlertDialog dialog = builder.create();

		// The animation style is set on the created dialog's window attributes, so it applies once
		// the dialog is shown.
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_anim;

		return dialog;
	}
}
