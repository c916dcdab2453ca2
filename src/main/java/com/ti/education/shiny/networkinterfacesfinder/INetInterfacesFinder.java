package com.ti.education.shiny.networkinterfacesfinder;

import java.net.InetAddress;
import java.util.List;

/**
 * Finds the addresses a Shiny object listens on.
 */
public interface INetInterfacesFinder {

	/**
	 * Only the loopback address, to simulate a network on this machine.
	 */
	public static final int LOOPBACK_INTERFACE = 0;

	/**
	 * The addresses of the machine's network interfaces.
	 */
	public static final int MACHINE_INTERFACES = 1;

	/**
	 * @return the addresses to listen on now
	 */
	public List<InetAddress> findInetAddresses();
}
