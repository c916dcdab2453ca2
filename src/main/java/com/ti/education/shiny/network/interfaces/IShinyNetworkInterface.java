package com.ti.education.shiny.network.interfaces;

/**
 * One network interface that a Shiny object has opened; Shiny closes it when the interface is
 * gone or when it stops.
 */
public interface IShinyNetworkInterface {

	/**
	 * Closes this interface and stops what runs on it.
	 */
	public void close();
}
