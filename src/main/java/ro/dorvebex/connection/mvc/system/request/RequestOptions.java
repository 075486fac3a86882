package ro.dorvebex.connection.mvc.system.request;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

//	This class can be used for specific tasks like:
//	
//	- Adding universal POST parameters for every request.
//	- Formatting/parsing responses
public abstract class RequestOptions
{
	/**
	 * This list is returned as is, so changes made through GetUniversalPostParams affect every
	 * later caller.
	 */
	protected ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
	
	/**
	 * Subclasses can reformat or parse the raw response text here.
	 */
	public abstract String InterceptResponseString(String responseString);
	
	public ArrayList<NameValuePair> GetUniversalPostParams()
	{
		return this.postData;
	}
	
	public void AddUniversalPostParam(NameValuePair postParam)
	{
		this.postData.add(postParam);
	}
}
