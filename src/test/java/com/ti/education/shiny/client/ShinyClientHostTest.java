/*
 * Runs a real ShinyClient on loopback against a ShinyHostStandIn host, started before each test
 * and stopped after it, both on the same service type. The tests expect three things. Discovery
 * events for the host's service must arrive. The no-auth service must answer with the decoded
 * client id. The auth service must accept only the user and password the host was started with,
 * and the client must keep the last HTTP status per url.
 */
package com.ti.education.shiny.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.education.shiny.host.ShinyHostStandIn;
import com.ti.education.shiny.testApp.AuthTestInterface;
import com.ti.education.shiny.testApp.NoAuthTestInterface;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ShinyClient on loopback against the host stand-in from stubs/.
 */
public class ShinyClientHostTest {

	private static final String TYPE = "shiny-host-test";

	private InetAddress loopback;
	private ShinyHostStandIn host;
	private ShinyClient client;

	@Before
	public void startHost() throws Exception {
		loopback = InetAddress.getByName("127.0.0.1");
		host = ShinyHostStandIn.start("Host.One", TYPE, "teacher", "s3cret", loopback);
		// The client id bytes "id 7" are sent hex-encoded in the url, and the host decodes them
		// back, so its answers read "client id 7".
		client = new ShinyClient("hostTest", true, 500, 10000, "id 7".getBytes(), false, true, TYPE);
	}

	@After
	public void stopAll() {
		client.stop();
		host.stop();
	}

	@Test
	public void findsTheHostAndLosesItWhenItStops() throws Exception {
		ShinyClientTest.RecordingListener listener = new ShinyClientTest.RecordingListener();
		client.addServiceInHostListener(listener);
		BlockingQueue<String> events = listener.events;
		client.start();
		String hostName = loopback.getCanonicalHostName();
		// Listener text is host, address, port, service name, then display name. Here the display
		// name is expected as "Host.One @ host:port".
		String service = hostName + " 127.0.0.1 " + host.getPort() + " Host.One / Host.One @ " + hostName + ":" + host.getPort();
		// Discovery goes over multicast DNS through JmDNS, so up to 60 s is allowed for each
		// event.
		assertEquals("found " + service, events.poll(60, TimeUnit.SECONDS));
		host.stop();
		// host.stop() unregisters the service, which must reach the client as a lost event
		// carrying the same fields.
		assertEquals("lost " + service, events.poll(60, TimeUnit.SECONDS));
	}

	@Test
	public void callsTheNoAuthServiceWithItsClientId() throws Exception {
		String url = client.getShinyHostUrl("127.0.0.1", host.getPort(), "/testNoAuth", "/test");
		NoAuthTestInterface service = (NoAuthTestInterface) client.create(NoAuthTestInterface.class, url);
		assertEquals("Host.One answers client id 7", service.getNameNoAuth());

		// the client's trust in the host's own key stays with its own connections
		assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("127.0.0.1", null));
		// A plain connection uses the JVM's default trust, which lacks the key the host generated
		// for this run, so the TLS handshake must fail.
		try {
			new URL(url).openConnection().getInputStream();
			fail("another connection checks the host's certificate");
		} catch (SSLHandshakeException expected) {
		}
	}

	@Test
	public void callsTheAuthServiceOnlyWithTheRightPassword() {
		String url = client.getShinyHostUrl("127.0.0.1", host.getPort(), "/testAuth", "/test");
		// These credentials match the ones the host was started with.
		client.setUserInfo("teacher", "s3cret");
		AuthTestInterface service = (AuthTestInterface) client.create(AuthTestInterface.class, url);
		assertEquals("Host.One authenticated teacher for client id 7", service.getNameAuth());

		client.setUserInfo("teacher", "wrong");
		service = (AuthTestInterface) client.create(AuthTestInterface.class, url);
		try {
			service.getNameAuth();
			fail("a wrong password is refused");
		} catch (RuntimeException e) {
			// The host answers 401 with an empty body when the credentials do not match. The
			// client is expected to store that status for this url and to map the failure to an
			// IllegalArgumentException.
			assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, client.getLastKnownStatus4Connection2Url(url));
			Exception mapped = ShinyClient.fromHessianException(e);
			assertTrue(mapped instanceof IllegalArgumentException);
			assertTrue(mapped.getMessage().startsWith("Authentication failed"));
		}

		client.setUserInfo("teacher", "s3cret");
		service = (AuthTestInterface) client.create(AuthTestInterface.class, url);
		service.getNameAuth();
		// A successful call must replace the stored 401 with 200, so the status follows the latest
		// request.
		assertEquals(HttpURLConnection.HTTP_OK, client.getLastKnownStatus4Connection2Url(url));
	}
}
