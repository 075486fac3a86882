package ro.dorvebex.connection.mvc.system.request;

//	If this class is not re-implemented, responses
//	will be used as they come, without further formating
//	or processing. 
public class DefaultRequestOptions extends RequestOptions
{

	/**
	 * The response text is passed through unchanged, including null.
	 */
	@Override
	public String InterceptResponseString(String responseContent)
	{
		return responseContent;
	}

}
