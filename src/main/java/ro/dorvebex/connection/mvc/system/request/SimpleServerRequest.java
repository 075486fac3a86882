/*
 * Sends one HTTP POST and returns the response body as a string, or null. doPost builds the URL
 * from the base and query parameters, adds any headers, form-encodes the post data and executes
 * the request. getResponseContent reads the body only when the status is 200. Every failure is
 * logged and swallowed rather than thrown, and the client's connection manager is shut down before
 * returning.
 */
package ro.dorvebex.connection.mvc.system.request;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import ro.dorvebex.connection.mvc.system.Utility;

public class SimpleServerRequest
{
	
	private static final String LOG_TAG = "[CVU-MVC]::SimpleServerRequest";
	
	static final int HTTP_SERVER_STATUS_CODE_OK = 200;
	
	public static String doPost(
			//URL
			String url,
			//Query Params (if any)
			List<NameValuePair> queryParams,
			//Special Headers (if any)
			List<NameValuePair> headers,
			//Post Data (if any)
			List<NameValuePair> data
			)
	{
		
		DefaultHttpClient client = new DefaultHttpClient();
		
		HttpResponse response = null;
		String content = null;
		HttpContext localContext = new BasicHttpContext();
		
		String url_Struct = Utility.buildUrl(url, queryParams);
		HttpPost httpPost = new HttpPost(url_Struct);
		
		Log.i(LOG_TAG + "#doPost", "Hitting URL: " + url_Struct );
		
		//////////////////////
		//Applying user extra
		//headers (if any)
		//to request...
		if(headers!=null)
		{
			Iterator<NameValuePair> headerIterator = headers.iterator();
			while(headerIterator.hasNext())
			{
				NameValuePair pair = headerIterator.next();
				httpPost.addHeader(pair.getName(), pair.getValue());
			}//end of while(..)
		}
		
		// Copying into a new list means a null data argument still yields an entity, just with an
		// empty form body.
		List<NameValuePair> dataAux = new ArrayList<NameValuePair>();
		
		//////////////////////
		//Applying post data 
		//(x-www-form-urlencoded)
		if (data != null)
		{
			dataAux.addAll(data);
		}
				
		try
		{
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(dataAux);
			httpPost.setEntity(ent);
			try
			{
				response = client.execute(httpPost, localContext);
			}
			catch (Exception e)
			{
				// A network failure leaves response null, and the check below turns that into a
				// null result.
				Log.e(LOG_TAG + "#doPost", e.getMessage()==null?"exception thrown":e.getMessage());
			}
		}
		catch (UnsupportedEncodingException e)
		{
			
			Log.e(LOG_TAG + "#doPost", e.getMessage());
		}
		
		if (response == null)
		{
			Log.w(LOG_TAG + "#doPost", "No response from server: " + url_Struct);
		}
		else
		{
			switch (response.getStatusLine().getStatusCode())
			{
				case HTTP_SERVER_STATUS_CODE_OK:
					
					try
					{
						content = getResponseContent(response);
						// An empty body is reported as null, the same as a failure, so callers
						// cannot tell the two apart.
						content = "".equals(content)?null:content;
					}
					catch (IOException e)
					{
						Log.e(LOG_TAG + "#doPost", "Error retrieving server response: "+e.getMessage());
					}
				
				break;
				// Any status other than 200, including other 2xx codes such as 204, leaves content
				// null.
				default:
					
					Log.w(LOG_TAG + "#doPost", "Server error: " + response.getStatusLine().getStatusCode());
			}
		}
		
		// Runs on every path, including failures, since no exception escapes the blocks above.
		client.getConnectionManager().shutdown();
		return content;
		
	}//end of #doPost(..)
	
	
	
	private static String getResponseContent(HttpResponse resp) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		
		InputStream is = resp.getEntity().getContent();
		
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		
		String line = null;
		// readLine drops line terminators and none are added back, so a body of "a\nb" comes back
		// as "ab". The reader uses the platform default charset.
		while ((line = rd.readLine()) != null)
		{
			sb.append(line);
		}
		rd.close();
		return sb.toString();
	}//end of #getResponseContent(..);
	
}////end of class SimpleServerRequest
