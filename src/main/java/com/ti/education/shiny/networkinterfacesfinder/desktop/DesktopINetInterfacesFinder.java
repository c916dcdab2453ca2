package com.ti.education.shiny.networkinterfacesfinder.desktop;

import com.ti.education.shiny.networkinterfacesfinder.INetInterfacesFinder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds the IPv4 loopback address, or the IPv4 addresses of the interfaces that are up, not
 * loopback and multicast-capable.
 */
public class DesktopINetInterfacesFinder implements INetInterfacesFinder {

	private static final Logger LOGGER = Logger.getLogger(DesktopINetInterfacesFinder.class.getName());

	private final int interfaceToUse;

	public DesktopINetInterfacesFinder(int interfaceToUse) {
		this.interfaceToUse = interfaceToUse;
	}

	public List<InetAddress> findInetAddresses() {
		List<InetAddress> addresses = new ArrayList<InetAddress>();
		try {
			if (LOOPBACK_INTERFACE == interfaceToUse) {
				addresses.add(InetAddress.getByName("127.0.0.1"));
			} else {
				// Any value other than LOOPBACK_INTERFACE takes this branch, not only
				// MACHINE_INTERFACES.
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (ni.isUp() && !ni.isLoopback() && ni.supportsMulticast()) {
						for (InetAddress address : Collections.list(ni.getInetAddresses())) {
							// IPv6 addresses are skipped, so a dual-stack interface gives only its
							// IPv4 addresses.
							if (address instanceof Inet4Address) {
								addresses.add(address);
							}
						}
					}
				}
			}
		} catch (SocketException e) {
			// Addresses added before the exception stay in the returned list.
			LOGGER.log(Level.WARNING, "Network interfaces could not be listed", e);
		} catch (UnknownHostException e) {
			LOGGER.log(Level.WARNING, "Loopback address could not be built", e);
		}
		return addresses;
	}
}
