/*
 * Dispatches network operations by op code. RegisterOperation fills two static maps with each
 * code's URL, result model class and execution type, and GetOperationStructure reads the URL and
 * model pair back. createInstance must run once to build the singleton with its context, UI
 * handler and options. DoRequest registers the caller with ActivitiesHandler, packs the op code,
 * caller key, parameters and a Messenger into a Bundle, and starts either the intent service or a
 * worker thread.
 */
package ro.dorvebex.connection.mvc.system.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Pair;

import java.util.HashMap;

import ro.dorvebex.connection.mvc.system.ActivitiesHandler;
import ro.dorvebex.connection.mvc.system.CustomUiHandler;
import ro.dorvebex.connection.mvc.system.IReceiver;
import ro.dorvebex.connection.mvc.system.OperationIntentService;
import ro.dorvebex.connection.mvc.system.request.operations.DefaultOperation;

//	This class is based on Java's Singleton pattern.
//	
//	Based upon a given Operation Code, it will trigger
//	a new request to the given server resource.
//	
//	Make sure to register the operation BEFORE executing it:
//	This is done by using:
//	
//	RequestService.RegisterOperation(OP_CODE, RESULT_MODEL_CLASS, URL, ExecutionType.TYPE);
public class RequestService
{
	private static final String LOG_TAG = "[CVU-MVC]::RequestHandler";
	
	/**
	 * Maps each op code to a Pair of URL (first) and result model class (second), as
	 * RegisterOperation stores them.
	 */
	private static HashMap<Integer, Pair<String, Class>> OperationClassHashMap = new HashMap<Integer, Pair<String, Class>>();
	
	private static HashMap<Integer, RequestHandler.ExecutionType> ExecutionTypeHashMap = new HashMap<Integer, RequestHandler.ExecutionType>();
	
	private CustomUiHandler handler;
	
	private RequestOptions requestOptions;
	
	private static RequestService instance;
	
	private Context appContext;
	
	public static RequestService getInstance()
	{
		return instance;
	}
	
	public static void createInstance(Context context)
	{
		// Only the first call builds the instance; later calls, even with another context, keep
		// the first one.
		if (instance == null)
		{
			instance = new RequestService(context);
		}
	}
	
	private RequestService(Context context)
	{
		this.appContext = context;
		// A Handler built without a Looper argument binds to the calling thread's Looper, so this
		// constructor must run on a thread that has one, such as the main thread.
		this.handler = new CustomUiHandler();
		this.requestOptions = new DefaultRequestOptions();
	}
	
	
	public RequestOptions GetRequestOptions()
	{
		if(this.requestOptions==null)
		{
			this.requestOptions = new DefaultRequestOptions();
		}
		
		return this.requestOptions;
		
	}
	
	public void SetRequestOption(final RequestOptions requestOptions)
	{
		if(requestOptions==null)
		{
			throw new IllegalArgumentException("RequestOptions instance must not be null!");
		}
		
		this.requestOptions = requestOptions; 
	}
	
	private void DoRequest(IReceiver transmitter)
	{
		ActivitiesHandler.RegisterListener(transmitter);
	}
	
	public void DoRequest(IReceiver transmitter, int request, HashMap<String, String> queryParams)
	{
		this.DoRequest(transmitter);
		
		final RequestHandler.ExecutionType type = ExecutionTypeHashMap.get(request);
		
		Bundle data = new Bundle();
		data.putInt(RequestHandler.OP_CODE_KEY, request);
		// The class name matches the key RegisterListener used, so the response reaches the
		// receiver registered under that type, even a recreated instance.
		data.putString(RequestHandler.TRANSMITTER_KEY, transmitter.getClass().getName());
		data.putSerializable(RequestHandler.POST_DATA, queryParams);
		data.putParcelable(RequestHandler.MESSENGER_KEY, new Messenger(this.handler));

		// An op code that was never registered gives a null type, so neither branch runs and no
		// request is started.
		if (type == RequestHandler.ExecutionType.Service)
		{
			Intent intent = new Intent(this.appContext, OperationIntentService.class);
			intent.putExtras(data);
			this.appContext.startService(intent);
		}
		if (type == RequestHandler.ExecutionType.Thread)
		{
			
			Thread newThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					DefaultOperation operation = new DefaultOperation(request);
					operation.handleOperation(appContext, data);
				}
			});
			newThread.setDaemon(true);
			newThread.start();
		}
	}
	
	public static void RegisterOperation(int op_code, Class resultModel, String url, RequestHandler.ExecutionType type)
	{
		OperationClassHashMap.put(op_code, new Pair(url, resultModel));
		ExecutionTypeHashMap.put(op_code, type);
	}
	
	public static Pair<String, Class> GetOperationStructure(int op_code)
	{
		return OperationClassHashMap.get(op_code);
	}
	
}
