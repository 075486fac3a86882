package ro.dorvebex.connection.mvc.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.dorvebex.connection.mvc.system.request.RequestHandler;
import ro.dorvebex.connection.mvc.system.request.RequestService;

// The library used as an app would, with Robolectric standing in for Android. Left out of the plain
// test run; start the backend stand-in, then:
// mvn -q test -Dtest=Example -Dbackend=http://127.0.0.1:8080/login
@RunWith(RobolectricTestRunner.class)
public class Example
{
	static final int LOGIN_TEXT = 1;
	static final int LOGIN_MODEL = 2;

	static class Login
	{
		String user;
		String pass;
		String app;
	}

	@Test
	public void run() throws Exception
	{
		String backend = System.getProperty("backend", "http://127.0.0.1:8080/login");
		Application application = RuntimeEnvironment.getApplication();

		RequestService.createInstance(application);
		RequestService.getInstance().GetRequestOptions().AddUniversalPostParam(new BasicNameValuePair("app", "example"));
		RequestService.RegisterOperation(LOGIN_TEXT, String.class, backend, RequestHandler.ExecutionType.Thread);
		RequestService.RegisterOperation(LOGIN_MODEL, Login.class, backend, RequestHandler.ExecutionType.Service);

		Hashtable<Object, Object> replies = new Hashtable<Object, Object>();
		IReceiver receiver = new IReceiver()
		{
			@Override
			public void ReceivedData(Dictionary<String, Object> response)
			{
				for (Object opCode : Collections.list(response.keys()))
				{
					replies.put(opCode, response.get(opCode));
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user", "ana");
		params.put("pass", "secret");
		RequestHandler.DoRequest(receiver, LOGIN_TEXT, params);

		params = new HashMap<String, String>();
		params.put("user", "bob");
		params.put("pass", "hunter2");
		RequestHandler.DoRequest(receiver, LOGIN_MODEL, params);
		// Android's part: run the service that RequestService started.
		Robolectric.buildService(OperationIntentService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);

		long end = System.currentTimeMillis() + 10000;
		while (replies.size() < 2 && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		System.out.println("Op " + LOGIN_TEXT + " (Thread, String): " + replies.get(LOGIN_TEXT));
		Login login = (Login) replies.get(LOGIN_MODEL);
		System.out.println("Op " + LOGIN_MODEL + " (Service, Login): "
				+ (login == null ? null : "user=" + login.user + ", pass=" + login.pass + ", app=" + login.app));
	}
}
