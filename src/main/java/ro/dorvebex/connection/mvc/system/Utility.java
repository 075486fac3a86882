package ro.dorvebex.connection.mvc.system;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class Utility
{
	/**
	 * Appends the query params to the URL, URL-encoded ("?a=1&b=2"). A null or empty list leaves
	 * the URL unchanged.
	 */
	public static String buildUrl(String url, List<NameValuePair> queryParams)
	{
		if (queryParams == null || queryParams.isEmpty())
		{
			return url;
		}
		return url + "?" + URLEncodedUtils.format(queryParams, "UTF-8");
	}
}
