package com.ti.education.shiny.client.network.interfaces;

import com.ti.education.shiny.client.network.services.INetworkServiceDiscoveryHandler;
import com.ti.education.shiny.network.interfaces.IShinyNetworkInterface;

/**
 * Generic interface representing all network interfaces discovered. 
 * Note: We use this interface to set the service type we are interested in.
 * 
 */
public interface IShinyClientNetworkInterface extends IShinyNetworkInterface {
	
	/**
	 * Sets the {@link INetworkServiceDiscoveryHandler} to know the type of service interested in and a way to notify to a provider when a
	 * service has been found.  
	 * 
	 * @param eventListener The provider interested in the service
	 */
	public void setNetworkServiceDiscoveryHandler(INetworkServiceDiscoveryHandler eventListener);
	
}
