package ro.dorvebex.connection.mvc.system;

import java.util.Dictionary;

//	This interface allows you to connect the various views, 
//	to be able to update the UI.
public interface IReceiver
{
	/**
	 * This will be called once a request has been done.
	 * 
	 * @param response
	 */
	public void ReceivedData(Dictionary<String, Object> response);
}
