package com.ti.education.shiny.client.network.services;

import com.ti.education.shiny.network.services.INetworkService;

/**
 * Service available interface exposing attributes that make this service available on the network 
 * 
 *
 */
public interface IDiscoveredService extends INetworkService {

	/**
	 * Returns the Host (or the ip) of the service
	 * @return the host from which a service has been resolved.
	 */
	public String getHost();
	
	/**
	 * Retuns the ip obtained from the service once it has been resolved. The implementation 
	 * of IDiscoveredService may obtain this information from the host and associate it with 
	 * the service when the service is created 
	 * 
	 *@return the ip of the service  
	 */
	public String getIPAddr();
}
