/*
 * Callback that receives the text of the reply SMS matched by SmsHandler.
 */
package com.cytafen.gsminqubator;

public interface SmsResponseHandler {

    public void onSmsResponse(String message);
}
