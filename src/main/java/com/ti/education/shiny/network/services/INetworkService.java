package com.ti.education.shiny.network.services;

/**
 * A service published on the network.
 */
public interface INetworkService {

	/**
	 * @return the real name of the service
	 */
	public String getServiceName();

	/**
	 * @return the name to show for the service
	 */
	public String getServiceDisplayName();

	/**
	 * @return the port on which the service answers
	 */
	public int getPort();
}
