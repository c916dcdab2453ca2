/*
 * Callback that receives the ServiceInfo resolved for a service type and name.
 */
package com.ti.education.shiny.client.network.interfaces.desktop;

import javax.jmdns.ServiceInfo;

public interface JMDNSServiceInfoResolvedListener {
	
	void serviceInfoResolved(String type, String name,ServiceInfo info);

}
