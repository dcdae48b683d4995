/*
 * Sends one SMS to a device and waits for a reply from that same number, either as plain text or
 * as a data message on a fixed port. sendSms stores the target number, the caller's callback and a
 * fresh random task id. It then sends, registers a send-status receiver and this object as the
 * incoming-SMS receiver, shows a progress dialog that cannot be cancelled, and schedules a
 * timeout. A matching reply closes the dialog, unregisters both receivers and passes the text to
 * the callback, while a send error or the timeout goes through failure instead. One shared
 * instance comes from init and getInstance, so each new send overwrites the state left by the
 * previous one.
 */
package com.cytafen.gsminqubator;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class SmsHandler extends BroadcastReceiver {

	private static final String SMS_SENT = "SMS_SENT";
	private static final int MAX_SMS_MESSAGE_LENGTH = 160;
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public static final String DATA_SMS_RECEIVED_ACTION = "android.intent.action.DATA_SMS_RECEIVED";
	/**
	 * Shared instance set by init; getInstance returns null until init has run.
	 */
	private static SmsHandler instance;
	/**
	 * Destination port for binary sends, and also the port the data-SMS filter listens on.
	 */
	private static final short SMS_PORT = 7231;
	/**
	 * Timeout in seconds; it is multiplied by 1000 when the timeout runnable is posted.
	 */
	private static final int MAX_WAIT_TIME = 30; //second

	/**
	 * Filled by onReceive: the sender of the last PDU, the joined body and the broadcast action.
	 */
	String from, message, action;
	SmsResponseHandler handler;
	Activity activity;
	Random random = new Random();
	ProgressDialog progressDialog;
	/**
	 * Number of the latest send; incoming replies are matched against it through
	 * isSamePhoneNumber.
	 */
	String lastUsedNum = "";
	/**
	 * Random id of the latest send; TimeoutRunnable compares against it, so a timer left from an
	 * earlier send does nothing once a newer send has started.
	 */
	int taskID;

	public SmsHandler(Activity act){ this.activity = act;}
	
	public static SmsHandler getInstance(){return instance;}
	public static void init(Activity act){ instance = new SmsHandler(act); }

	/**
	 * Compares two numbers after getOrigin has stripped their prefixes; either argument being null
	 * throws, since getOrigin calls startsWith on it.
	 */
	public boolean isSamePhoneNumber(String x, String y){
		
		return (getOrigin(x).equals( getOrigin(y)) );
	}
	
	/**
	 * Strips one leading prefix so local and international forms compare equal: "0123", "+98123"
	 * and "98123" all become "123". Only the first matching branch applies, and a number with none
	 * of these prefixes comes back unchanged.
	 */
	public String getOrigin(String number){
		
		if( number.startsWith("0") )
			number = number.substring(1);
		else if(number.startsWith("+98"))
			number = number.substring(3);
		else if(number.startsWith("98"))
			number = number.substring(2);
		
		return number;
	}
	
	public void sendSms(String phonenumber, String message, boolean isBinary, SmsResponseHandler handler){
		// A new id for each send makes any timeout scheduled by an earlier send stale.
		taskID = random.nextInt();
		lastUsedNum = phonenumber;
		this.handler = handler;
		SmsManager sms = SmsManager.getDefault();
		
		int length = message.length();
		
		// This PendingIntent fires an SMS_SENT broadcast, and sendreceiver reads the send result
		// from it through getResultCode.
		PendingIntent piSend = PendingIntent.getBroadcast(activity, 0, new Intent(SMS_SENT), 0);
		if(isBinary){

			// Only the first 160 chars are sent. Each char is cut to its low byte.
			byte[] data = new byte[Math.min(message.length(), MAX_SMS_MESSAGE_LENGTH) ];
			
		    for (int index=0; index < data.length; ++index)
		    {
		        data[index] = (byte) message.charAt(index);
		    }
            sms.sendDataMessage(phonenumber, null, SMS_PORT , data, piSend, null);
		}
		else{

			if (length > MAX_SMS_MESSAGE_LENGTH)
			{
				ArrayList<String> messagelist = sms.divideMessage(message);

				// The multipart path passes no sent intent, so for long text messages only a reply
				// or the timeout ends the wait.
				sms.sendMultipartTextMessage(phonenumber, null, messagelist, null, null);
			}
			else
			{
				sms.sendTextMessage(phonenumber, null, message, piSend, null);
			}
		}
		
		// Registered after the send call; both receivers are always unregistered together, either
		// in failure or on a matching reply.
		activity.registerReceiver(sendreceiver, new IntentFilter(SMS_SENT));

		IntentFilter intentFilter;
		if(isBinary){
			intentFilter = new IntentFilter(DATA_SMS_RECEIVED_ACTION);
			// Data SMS broadcasts carry an sms URI with the port as its authority, so this filter
			// matches messages to SMS_PORT from any host.
			intentFilter.addDataAuthority("*", String.valueOf(SMS_PORT ));
			intentFilter.addDataScheme("sms");
		}
		else{
			intentFilter = new IntentFilter(SMS_RECEIVED_ACTION);
		}
		
		intentFilter.setPriority(999);
		// Only senders holding BROADCAST_SMS can deliver broadcasts to this receiver.
		activity.registerReceiver(this, intentFilter, android.Manifest.permission.BROADCAST_SMS, null);
		
		// Since it cannot be cancelled, the dialog stays until a reply, a send error or the
		// timeout dismisses it.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(activity.getString(R.string.wait_for_response));
		progressDialog.show();
		
		// The timeout runs on the looper of the thread that called sendSms, MAX_WAIT_TIME seconds
		// later.
		Handler timerHandler = new Handler();
		//pass originalTaskId to Runnable
		timerHandler.postDelayed(new TimeoutRunnable(taskID) , MAX_WAIT_TIME*1000);
	}
	
	private BroadcastReceiver sendreceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // RESULT_OK, and any code not listed here, leaves the wait running; only the listed
            // errors end it.
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                	break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                	failure(R.string.send_problem);
                    break;
            }
        }
    };

    /**
     * Ends a pending send: it unregisters both receivers, closes the dialog and shows the given
     * string, and the response callback is never called.
     */
    private void failure(int stringID){
        activity.unregisterReceiver(SmsHandler.this);
        activity.unregisterReceiver(sendreceiver);
        progressDialog.dismiss();
        Toast.makeText(activity, stringID, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Reset so each broadcast yields only the text of its own PDUs.
        message = "";
		action = intent.getAction();
		Bundle bundle = intent.getExtras();

        if (bundle != null){

            // Each PDU is one part of a possibly multipart message: bodies are joined in order,
            // and from ends up as the last part's sender.
            Object[] pdus = (Object[])bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdus.length];
        
            if ( action.equals(SMS_RECEIVED_ACTION) ){

                for(int i=0; i<msgs.length; i++){
                    msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    from = msgs[i].getOriginatingAddress();
                    message += msgs[i].getMessageBody();
                }
            }else{

                // Data messages: each user-data byte becomes one char, with sign extension, so
                // bytes above 127 map to high char values.
                for(int i=0; i<msgs.length; i++){
                    msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    from = msgs[i].getOriginatingAddress();
                    byte[] data = msgs[i].getUserData();
                    for(byte b:data){
                        String s = Character.toString( (char)b);
                        message += s;
                    }
                }
            }

			// Messages from other numbers are ignored, and the wait continues until a match or the
			// timeout.
			if( isSamePhoneNumber( from, lastUsedNum) ){
				progressDialog.dismiss();
                activity.unregisterReceiver(SmsHandler.this);
                activity.unregisterReceiver(sendreceiver);
                handler.onSmsResponse(message);
            }
		}
    }
	
	/**
	 * Posted by sendSms. It fails the wait only while the dialog is still showing and no newer
	 * send has replaced taskID.
	 */
	class TimeoutRunnable implements Runnable  {
		int originalTaskId;
		
		public TimeoutRunnable(int taskID) {
			originalTaskId = taskID;
		}

		public void run() {
			if(progressDialog.isShowing() && originalTaskId == taskID){
				failure(R.string.no_response);
			}
	    }
    }
}
