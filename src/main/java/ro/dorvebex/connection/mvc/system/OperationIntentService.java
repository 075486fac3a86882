/*
 * Runs each queued request on the IntentService worker thread, off the main thread. It reads the
 * op code from the extras that RequestService packed and hands the whole bundle to a
 * DefaultOperation built for that code.
 */
package ro.dorvebex.connection.mvc.system;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ro.dorvebex.connection.mvc.system.request.RequestHandler;
import ro.dorvebex.connection.mvc.system.request.operations.DefaultOperation;

// This class is used for offloading heavy tasks 
// to an IntentService, off the main thread.
public class OperationIntentService extends IntentService
{
	private static final String LOG_TAG = "[CVU-MVC]::OperationIntentService";

	public OperationIntentService()
	{
		super("OperationIntentService");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		String methodInfo = "#onHandleIntent";
		
		Bundle inputData = intent.getExtras();
		if(inputData==null)
		{
			Log.e(LOG_TAG+methodInfo, "Input bundle cannot be null.");
		}
		else
		{
			// getInt yields 0 when the key is absent, so an intent without an op code still builds
			// an operation, for code 0.
			int opCode = inputData.getInt(RequestHandler.OP_CODE_KEY);
			DefaultOperation operation = new DefaultOperation(opCode);
			
			operation.handleOperation(this, inputData);
		}
	}//end of #onHandleIntent(..)
	
}
