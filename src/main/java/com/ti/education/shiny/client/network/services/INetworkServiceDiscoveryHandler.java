package com.ti.education.shiny.client.network.services;

/**
 * This interface indicates the server instance which service is interested to listen to.
 * 
 *
 */
public interface INetworkServiceDiscoveryHandler {
	
	/**
	 * Returns the type of service the Node embedded in the server may be interested in 
	 * @return a String representing the fully qualified service type
	 */
	public String getFullQualifiedServiceType();
	
	/**
	 * Called every time that a remote notification notifies of a new service found in the network of 
	 * Hosts.
	 * 
	 * Implementors may want to do something in particular too, like to subscribe the service to keep receiving
	 * keys
	 * @param serviceInfo The discovered service. 
	 */
	public void serviceAdded(IDiscoveredService serviceInfo);
	
	/**
	 * Called every time that a remote notification notifies that a service has been removed from the list 
	 * of services for given host. 
	 * 
	 * Implementors may want to do something in particular too, like to un subscribe the service not to keep receiving
	 * keys any more.
	 * 
	 * @param serviceInfo the service being removed
	 */
	public void serviceRemoved(IDiscoveredService serviceInfo);

}
