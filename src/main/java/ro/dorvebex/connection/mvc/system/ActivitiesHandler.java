package ro.dorvebex.connection.mvc.system;

import java.util.Hashtable;

//	This class registers all the instances of ViewControllers
//	waiting for a network response.
//	
//	Since Android creates new instances of the activities on orientation
//	change, this class allows ViewControllers to register with different
//	instances under the same key.
public class ActivitiesHandler
{

	private static Hashtable<String, IReceiver> transmitters	= new Hashtable<String, IReceiver>();
	private static Hashtable<String, Integer> transmitterInstanceCount = new Hashtable<String, Integer>();
	
	/**
	 * Register a listener with the class
	 * 
	 * @param transmitter
	 */
	public static void RegisterListener(IReceiver transmitter)
	{	
		// The key is the class name, so every instance of one class shares a single slot and a
		// single count.
		String transmitterKey = transmitter.getClass().getName();
		
		// The latest instance registered under a key replaces the earlier one, so a recreated
		// activity gets the response. Each registration also raises the count.
		transmitters.put(transmitterKey, transmitter);
		
		int instanceCounter = 1;
		if (transmitterInstanceCount.containsKey(transmitterKey))
		{
			instanceCounter = transmitterInstanceCount.get(transmitterKey);
			instanceCounter++;
		}
		
		transmitterInstanceCount.put(transmitterKey, instanceCounter);
			
			
	}//end of #RegisterListener(..)
	
	
	/**
	 * Update the UI
	 * 
	 * @param transmitterKey
	 * @param response
	 */
	public static void TriggerResponse(String transmitterKey, Hashtable<String, Object> response)
	{
		if (transmitters.containsKey(transmitterKey))
		{
			transmitters.get(transmitterKey).ReceivedData(response);
		}
		
		// The key must have been registered first, because a missing count cannot be unboxed to an
		// int.
		int instanceCounter = transmitterInstanceCount.get(transmitterKey);
		instanceCounter--;
		transmitterInstanceCount.put(transmitterKey, instanceCounter);
		
		// For example, two requests from one class make the count 2. The first response leaves it
		// at 1, so the receiver stays for the second.
		if( instanceCounter == 0)
		{
			transmitters.remove(transmitterKey);	
		}
	
	}//end of #TriggerResponse(..)
	
}
