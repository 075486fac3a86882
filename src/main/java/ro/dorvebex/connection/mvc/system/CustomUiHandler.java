package ro.dorvebex.connection.mvc.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.util.Hashtable;

import ro.dorvebex.connection.mvc.system.request.RequestHandler;

//	This class notifies the UI that a background (or service)
//	parallel operation has finished.
//	
//	Notification is done by using Android's inter-thread
//	Messenger pattern
public class CustomUiHandler extends Handler implements Serializable
{
	private static final String LOG_TAG = "[CVU-MVC]::CustomUiHandler";

	/**
	 * This runs on the thread this handler was created on, so ReceivedData is called there.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		Bundle responseData = msg.getData();

		@SuppressWarnings("unchecked")
		Hashtable<String, Object> uiData = (Hashtable<String, Object>) responseData.get(RequestHandler.REQUEST_DATA);
		String transmitterKey = responseData.getString(RequestHandler.TRANSMITTER_KEY);
		// Each message uses up one registered count for its key.
		ActivitiesHandler.TriggerResponse(transmitterKey, uiData);
		
		String methodInfo = "#sendUpdateToUi";
		Log.e(LOG_TAG + methodInfo, "Sending data to UI!.");
	}

}
