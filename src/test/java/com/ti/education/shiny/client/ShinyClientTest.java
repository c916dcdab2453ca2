/*
 * Unit tests of ShinyClient that need no host. They cover url and basic-auth building, a
 * DummyShinyClient that never opens an interface, and listener calls driven by serviceAdded and
 * serviceRemoved with a DummyDiscoveredServiceInfo. They also check the mapping done by
 * fromHessianException. RecordingListener, also used by ShinyClientHostTest, turns each callback
 * into one line of text in a queue, so tests compare whole strings.
 */
package com.ti.education.shiny.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.education.shiny.client.dummy.DummyShinyClient;
import com.ti.education.shiny.client.network.services.desktop.DummyDiscoveredServiceInfo;
import com.ti.education.shiny.network.interfaces.IShinyNetworkInterface;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class ShinyClientTest {

	static class RecordingListener implements ServiceInHostListener {
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		public void serviceInHostFound(String host, String ipAddress, int port, String serviceName, String serviceDisplayName) {
			events.add("found " + host + " " + ipAddress + " " + port + " " + serviceName + " / " + serviceDisplayName);
		}

		public void serviceInHostLost(String host, String ipAddress, int port, String serviceName, String serviceDisplayName) {
			events.add("lost " + host + " " + ipAddress + " " + port + " " + serviceName + " / " + serviceDisplayName);
		}
	}

	private static DummyShinyClient dummyClient(boolean useIP, boolean identifyHost) {
		return new DummyShinyClient("dummy", true, 0, 1000, "id".getBytes(), useIP, identifyHost, "ti-navigator");
	}

	@Test
	public void buildsTheUrlAndBasicAuthFromAnyIdAndUser() throws Exception {
		ShinyClient client = new ShinyClient("c", true, 0, 1000, "x 1 x".getBytes("UTF-8"), false, false, "t");
		// "x 1 x" is the bytes 78 20 31 20 78 in hex, appended after the two path parts of an
		// https url.
		assertEquals("https://host:4443/testNoAuth/test/7820312078", client.getShinyHostUrl("host", 4443, "/testNoAuth", "/test"));
		client.setUserInfo("mr:smith", "pass wörd");
		// Each part is URL-encoded in UTF-8 before the two are joined with ":". So ":" becomes
		// %3A, a space becomes +, and ö becomes the two bytes %C3%B6. The joined text is then
		// Base64-encoded after "Basic ".
		assertEquals("Basic " + Base64.getEncoder().encodeToString("mr%3Asmith:pass+w%C3%B6rd".getBytes("UTF-8")),
				client.getBasicAuth());
	}

	@Test
	public void dummyClientOpensNoInterface() throws Exception {
		final List<InetAddress> opened = Collections.synchronizedList(new ArrayList<InetAddress>());
		// The anonymous subclass records every createFromInetAddress call. A 10 ms interval over
		// 200 ms gives many looks, yet the list must stay empty.
		DummyShinyClient client = new DummyShinyClient("dummy", false, 10, 1000, "id".getBytes(), false, false, "t") {
			protected IShinyNetworkInterface createFromInetAddress(InetAddress anAddress) throws IOException {
				opened.add(anAddress);
				throw new IOException("only recorded");
			}
		};
		client.start();
		Thread.sleep(200);
		client.stop();
		assertEquals(Collections.emptyList(), opened);
	}

	@Test
	public void tellsListenersOfServicesFoundAndLost() {
		DummyDiscoveredServiceInfo service = new DummyDiscoveredServiceInfo("_ti-navigator._tcp.local.", "Room 1",
				"Room One", "hostA", "127.0.0.9", 4443, 0, 0, "desc");

		ShinyClient byHost = dummyClient(false, false);
		RecordingListener early = new RecordingListener();
		byHost.addServiceInHostListener(early);
		// A listener added before serviceAdded gets found, then lost. With both flags false, the
		// host shows as the name "hostA".
		byHost.serviceAdded(service);
		byHost.serviceRemoved(service);
		assertEquals("[found hostA 127.0.0.9 4443 Room 1 / Room One, lost hostA 127.0.0.9 4443 Room 1 / Room One]",
				early.events.toString());

		ShinyClient byIP = dummyClient(true, true);
		byIP.serviceAdded(service);
		// A listener added after the service is known still gets it as found. With both flags
		// true, the host shows as the IP and the display name gains "@ ip:port".
		RecordingListener late = new RecordingListener();
		byIP.addServiceInHostListener(late);
		assertEquals("[found 127.0.0.9 127.0.0.9 4443 Room 1 / Room One @ 127.0.0.9:4443]", late.events.toString());
	}

	@Test
	public void mapsHessianExceptions() {
		try {
			DummyShinyClient.sendHessianRuntimeException();
			fail("throws");
		} catch (RuntimeException e) {
			// A Hessian runtime failure maps to IOException, a connection failure to
			// IllegalArgumentException, and any other exception comes back as the same object.
			assertTrue(ShinyClient.fromHessianException(e) instanceof IOException);
		}
		try {
			DummyShinyClient.sendHessianConnectionException();
			fail("throws");
		} catch (RuntimeException e) {
			assertTrue(ShinyClient.fromHessianException(e) instanceof IllegalArgumentException);
		}
		try {
			DummyShinyClient.sendNodeCommException();
			fail("throws");
		} catch (RuntimeException e) {
			assertSame(e, ShinyClient.fromHessianException(e));
		}
	}
}
