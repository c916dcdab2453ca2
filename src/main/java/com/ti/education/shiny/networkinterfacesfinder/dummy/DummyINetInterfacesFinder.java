package com.ti.education.shiny.networkinterfacesfinder.dummy;

import com.ti.education.shiny.networkinterfacesfinder.INetInterfacesFinder;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

/**
 * Finds no address, so nothing is ever opened.
 */
public class DummyINetInterfacesFinder implements INetInterfacesFinder {

	public List<InetAddress> findInetAddresses() {
		return Collections.emptyList();
	}
}
