/*
 * Dialog that asks for a support number and sends it to the chosen device by SMS. The positive
 * button is built with a null listener and rewired in onStart, so an empty field shows an error
 * and leaves the dialog open. A non-empty value is formatted together with the device password and
 * sent through the shared SmsHandler. The dialog closes only when the reply passes
 * Formats.isValidSupportNum.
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

public class SupportNumFragment extends DialogFragment {

    EditText supportNumField;
    /**
     * Target device, read only when the positive button is pressed; if it is null, the send throws
     * and the catch shows the unknown-problem toast.
     */
    Device device;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(
                        getActivity(), R.style.dialogAlertTheme)
        );
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_support_num, null);
        supportNumField = (EditText) v.findViewById(R.id.support_num_field);

        // The positive listener stays null here and is replaced in onStart, because a listener set
        // directly on the button view replaces the built-in handler that would dismiss the dialog
        // on any click.
        builder.setView(v)
                .setPositiveButton(
                        R.string.add_device,
                        null)
                .setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                getDialog().cancel();
                            }
                        });

        Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_anim;
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        // getDialog can be null, so the button is only wired when a dialog exists.
        if (d != null) {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String supportNum = supportNumField.getText().toString();
                    // An empty field keeps the dialog open with an inline error and sends nothing.
                    if( supportNum.isEmpty() ){
                        supportNumField.setError( getString(R.string.required_support_num) );
                        supportNumField.requestFocus();
                    }
                    else{
                        // The keyboard is hidden before sending, so the progress dialog shown by
                        // sendSms is not covered.
                        try{
                            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(v.getWindowToken(), 0);  //hide keyboard

                            // Passing false for isBinary means the request goes out as a text SMS
                            // and the reply is expected as a text SMS.
                            SmsHandler.getInstance().
                                    sendSms(device.number,
                                            Formats.createSupportNumMessage(supportNum, device.pass),
                                            false,
                                            new SmsResponseHandler() {
                                        @Override
                                        public void onSmsResponse(String message) {
                                            // An invalid reply only shows a toast and leaves the
                                            // dialog open, so the user can send again.
                                            if( Formats.isValidSupportNum(message) ){
                                                Toast.makeText(getActivity(), R.string.success_support_num, Toast.LENGTH_LONG).show();
                                                SupportNumFragment.this.dismiss();
                                            }
                                            else
                                                Toast.makeText(getActivity(), R.string.invalid_respone, Toast.LENGTH_LONG).show();
                                        }
                            });
                        }catch (Exception e){
                            // Also reached when SmsHandler.init has not run (getInstance is null)
                            // or when device is null.
                            Toast.makeText(getActivity(), R.string.unknown_problem, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
