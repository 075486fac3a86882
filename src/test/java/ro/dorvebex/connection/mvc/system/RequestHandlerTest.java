package ro.dorvebex.connection.mvc.system;

import java.util.HashMap;

import org.junit.Test;

import ro.dorvebex.connection.mvc.system.request.RequestHandler;

// A plain JUnit test, outside Robolectric's sandbox, where RequestService was never created.
public class RequestHandlerTest
{
	@Test(expected = IllegalArgumentException.class)
	public void doRequestBeforeCreateInstanceThrows()
	{
		RequestHandler.DoRequest(response -> { }, 1, new HashMap<String, String>());
	}
}
