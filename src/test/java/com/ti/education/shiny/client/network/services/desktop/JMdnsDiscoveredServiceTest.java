/*
 * Checks how JMdnsDiscoveredService decodes a resolved JmDNS ServiceInfo. The service name is the
 * part before "@", with %2E read as "."; the IP is the part after "@", with "-" read as ".". A
 * service.realname property, when present, replaces both the service name and the display name.
 */
package com.ti.education.shiny.client.network.services.desktop;

import static org.junit.Assert.assertEquals;

import com.ti.education.shiny.client.network.services.IDiscoveredService;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;

import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;

import org.junit.Test;

public class JMdnsDiscoveredServiceTest {

	private static ServiceInfo resolved(String name, Map<String, ?> properties, final String address) {
		// getInetAddress is overridden so the resolved address can differ from the one written in
		// the name.
		return new ServiceInfoImpl("_t._tcp.local.", name, "", 4443, 0, 0, false, properties) {
			public InetAddress getInetAddress() {
				try {
					return InetAddress.getByName(address);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	@Test
	public void decodesNameAndAddressFromTheServiceName() {
		Map<String, String> none = Collections.emptyMap();
		IDiscoveredService service = JMdnsDiscoveredService.createFromServiceInfoFound(
				resolved("Room%2E1@127-0-0-1", none, "127.0.0.1"));
		assertEquals("Room.1", service.getServiceName());
		assertEquals("127.0.0.1", service.getIPAddr());
		assertEquals(4443, service.getPort());

		service = JMdnsDiscoveredService.createFromServiceInfoFound(resolved("Room@127-0-0-9", none, "127.0.0.1"));
		assertEquals("127.0.0.9", service.getIPAddr());
		assertEquals("127.0.0.9", service.getHost());

		service = JMdnsDiscoveredService.createFromServiceInfoFound(
				resolved("Room@127-0-0-1", Collections.singletonMap("service.realname", "Real%2EName"), "127.0.0.1"));
		assertEquals("Real.Name", service.getServiceName());
		assertEquals("Real.Name", service.getServiceDisplayName());
	}
}
