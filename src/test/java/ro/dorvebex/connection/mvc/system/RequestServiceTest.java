package ro.dorvebex.connection.mvc.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import ro.dorvebex.connection.mvc.system.request.RequestHandler;
import ro.dorvebex.connection.mvc.system.request.RequestOptions;
import ro.dorvebex.connection.mvc.system.request.RequestService;
import ro.dorvebex.connection.mvc.system.request.SimpleServerRequest;
import ro.dorvebex.connection.mvc.system.request.operations.DefaultOperation;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest
{
	static class Login
	{
		String user;
		String pass;
	}

	static class Receiver implements IReceiver
	{
		final List<Dictionary<String, Object>> calls = new ArrayList<>();

		@Override
		public void ReceivedData(Dictionary<String, Object> response)
		{
			calls.add(response);
		}
	}

	private HttpServer backend;
	private String url;
	private Application application;
	private final Receiver receiver = new Receiver();

	@Before
	public void setUp() throws Exception
	{
		backend = Backend.start(0);
		url = "http://127.0.0.1:" + backend.getAddress().getPort() + "/login";
		application = RuntimeEnvironment.getApplication();
		// RequestService is a process-wide singleton; each test starts as a new process would.
		java.lang.reflect.Field instance = RequestService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		RequestService.createInstance(application);
	}

	@After
	public void tearDown()
	{
		backend.stop(0);
	}

	private Object request(int op, String... params) throws InterruptedException
	{
		int before = receiver.calls.size();
		HashMap<String, String> data = new HashMap<>();
		for (int i = 0; i < params.length; i += 2)
		{
			data.put(params[i], params[i + 1]);
		}
		RequestHandler.DoRequest(receiver, op, data);
		Intent service = shadowOf(application).getNextStartedService();
		if (service != null)
		{
			Robolectric.buildService(OperationIntentService.class, service).create().startCommand(0, 1);
		}
		long end = System.currentTimeMillis() + 10000;
		while (receiver.calls.size() == before && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(before + 1, receiver.calls.size());
		return receiver.calls.get(before).get(op);
	}

	@Test
	public void threadRequestDeliversServerText() throws Exception
	{
		RequestService.RegisterOperation(1, String.class, url, RequestHandler.ExecutionType.Thread);
		assertEquals("{\"user\":\"ana\"}", request(1, "user", "ana"));
	}

	@Test
	public void serviceRequestDeliversParsedModel() throws Exception
	{
		RequestService.RegisterOperation(2, Login.class, url, RequestHandler.ExecutionType.Service);
		Login login = (Login) request(2, "user", "bob");
		assertEquals("bob", login.user);
		assertEquals(null, login.pass);
	}

	@Test
	public void universalParamsGoWithEachRequestAndOptionsInterceptText() throws Exception
	{
		RequestService.getInstance().SetRequestOption(new RequestOptions()
		{
			@Override
			public String InterceptResponseString(String responseString)
			{
				return responseString.toUpperCase();
			}
		});
		RequestService.getInstance().GetRequestOptions().AddUniversalPostParam(new BasicNameValuePair("app", "t"));
		RequestService.RegisterOperation(3, String.class, url, RequestHandler.ExecutionType.Thread);
		assertEquals("{\"APP\":\"T\",\"A\":\"1\"}", request(3, "a", "1"));
		// The first request's params must not go with the second one.
		assertEquals("{\"APP\":\"T\",\"B\":\"2\"}", request(3, "b", "2"));
	}

	@Test
	public void replyGoesToTheInstanceRegisteredLast() throws Exception
	{
		// The instance registered first stands for an activity destroyed on an orientation change.
		Receiver destroyed = new Receiver();
		ActivitiesHandler.RegisterListener(destroyed);
		RequestService.RegisterOperation(6, String.class, url, RequestHandler.ExecutionType.Thread);
		assertEquals("{}", request(6));
		assertEquals(0, destroyed.calls.size());
	}

	@Test
	public void operationReusedAfterBadPostDataStillContactsBackend() throws Exception
	{
		RequestService.RegisterOperation(7, String.class, url, RequestHandler.ExecutionType.Thread);
		List<Bundle> replies = new ArrayList<>();
		Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				replies.add(msg.getData());
			}
		});
		DefaultOperation operation = new DefaultOperation(7);
		Bundle input = new Bundle();
		input.putParcelable(RequestHandler.MESSENGER_KEY, messenger);
		operation.handleOperation(application, input);
		input.putSerializable(RequestHandler.POST_DATA, new HashMap<>(Collections.singletonMap("a", "1")));
		operation.handleOperation(application, input);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RequestHandler.STATUS_ERROR, replies.get(0).getString(RequestHandler.STATUS_CODE_KEY));
		assertEquals("{\"a\":\"1\"}", ((Hashtable<?, ?>) replies.get(1).getSerializable(RequestHandler.REQUEST_DATA)).get(7));
	}

	@Test
	public void noServerAndNoNetworkReachReceiverWithoutResult() throws Exception
	{
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		RequestService.RegisterOperation(4, String.class, "http://127.0.0.1:" + closedPort + "/", RequestHandler.ExecutionType.Thread);
		RequestService.RegisterOperation(5, String.class, url, RequestHandler.ExecutionType.Thread);
		assertEquals(null, request(4));
		ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(null, request(5, "user", "ana"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, receiver.calls.size());
	}

	@Test
	public void doPostSendsQueryParamsInUrlAndHeaders() throws Exception
	{
		backend.createContext("/seen", exchange -> {
			byte[] seen = (exchange.getRequestURI().getRawQuery() + "|" + exchange.getRequestHeaders().getFirst("X-Token")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, seen.length);
			exchange.getResponseBody().write(seen);
			exchange.close();
		});
		List<NameValuePair> query = Arrays.asList(new BasicNameValuePair("q", "a b&c"), new BasicNameValuePair("n", "1"));
		List<NameValuePair> headers = Arrays.asList(new BasicNameValuePair("X-Token", "k"));
		String seen = SimpleServerRequest.doPost("http://127.0.0.1:" + backend.getAddress().getPort() + "/seen", query, headers, null);
		assertEquals("q=a+b%26c&n=1|k", seen);
	}
}
