/*
 * Discovery handler whose methods have no effect: the service type it reports is empty and both
 * callbacks return at once.
 */
package com.ti.education.shiny.client.network.interfaces.desktop;

import com.ti.education.shiny.client.network.services.IDiscoveredService;
import com.ti.education.shiny.client.network.services.INetworkServiceDiscoveryHandler;

class DummyINetworkServiceHandler implements
		INetworkServiceDiscoveryHandler {

	public DummyINetworkServiceHandler() {
		super();
	}

	public String getFullQualifiedServiceType() {
		return "";
	}

	/**
	 * Services passed to either callback are dropped without any record.
	 */
	public void serviceAdded(IDiscoveredService service) {
	}

	public void serviceRemoved(IDiscoveredService service) {
	}

}
