package com.ti.education.shiny.client;

/**
 * <pre>
 *  Listener interface that needs to be implemented in order to be notified
 * whenever a service of the listened type is found/lost in any host in the network.
 * </pre>
 *
 */
public interface ServiceInHostListener{
	
	/**
	 * Called when a service of the listened type is announced from 'host'.
	 * 
	 */
	void serviceInHostFound(String host, String ipAddress, int port, String serviceName, String serviceDisplayName);
	
	/**
	 * Called when a service of the listened type is lost in 'host'.
	 * @param host
	 * @param ipAddress
	 * @param port
	 * @param serviceName
	 * @param serviceDisplayName
	 */
	void serviceInHostLost(String host, String ipAddress, int port, String serviceName, String serviceDisplayName);

}
