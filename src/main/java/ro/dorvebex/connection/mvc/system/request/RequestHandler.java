/*
 * Holds the Bundle keys and status strings shared by the request classes, plus the choice between
 * thread and service execution. Its static entry point forwards to the RequestService singleton.
 */
package ro.dorvebex.connection.mvc.system.request;

import java.util.HashMap;

import ro.dorvebex.connection.mvc.system.IReceiver;

public class RequestHandler
{

	public static final String OP_CODE_KEY 			= "op_code";

	public static final String STATUS_CODE_KEY 		= "status";

	public static final String ERROR_DETAILS_KEY 	= "errDetails";

	public static final String SERVER_DATA_KEY 		= "serverData";

	public static final String STATUS_SUCCESS 		= "success";

	public static final String STATUS_ERROR 		= "error";

	public static final String STATUS_NO_NETWORK 	= "noNetwork";

	/**
	 * Key under which RequestService stores a Messenger wrapping its CustomUiHandler, the route by
	 * which results reach the UI thread.
	 */
	public static final String MESSENGER_KEY 		= "messenger";
	
	public static final String TRANSMITTER_KEY 		= "TRANSMITTER_KEY";
	
	public static final String REQUEST_DATA 		= "REQUEST_DATA";

	public static final String NO_NETWORK_ERR_DETAILS = "No network access.";

	public static final String POST_DATA 			= "POST_DATA";

	public static final String OPERATION_DATA 		= "OPERATION_DATA";

	/**
	 * Chosen per op code at registration: RequestService starts OperationIntentService for Service
	 * and a daemon thread for Thread.
	 */
	public enum ExecutionType
	{
		Thread, Service
	};

	/**
	 * Use this method to do a request to the server.
	 * Will invoke a new transmitter.
	 * 
	 * @param transmitter
	 * @param request
	 * @param queryParams
	 */
	public static void DoRequest(IReceiver transmitter, int request, HashMap<String, String> queryParams)
	{
		// RequestService.createInstance must have run first; otherwise the call throws instead of
		// silently dropping the request.
		if(RequestService.getInstance()!=null)
		{
			RequestService.getInstance().DoRequest(transmitter, request, queryParams);
		}
		else
		{
			throw new IllegalArgumentException("RequestHandler was not instanciated!");
		}
	}
}
