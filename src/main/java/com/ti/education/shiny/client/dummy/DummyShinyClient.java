/*
 * Subclass of ShinyClient that plugs in a DummyINetInterfacesFinder. It also offers static helpers
 * that throw the runtime exceptions a caller of the client may have to handle.
 */
package com.ti.education.shiny.client.dummy;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;
import com.ti.education.shiny.client.ShinyClient;
import com.ti.education.shiny.networkinterfacesfinder.INetInterfacesFinder;
import com.ti.education.shiny.networkinterfacesfinder.dummy.DummyINetInterfacesFinder;

public class DummyShinyClient extends ShinyClient {

	public DummyShinyClient(String loggerName, boolean simulating, int findNetInterval,
			int connectionTimeMs, byte[] clientID, boolean useIP,
			boolean identifyHost, String serviceType2Listen2) {
		super(loggerName, simulating, findNetInterval, connectionTimeMs, clientID, useIP,
				identifyHost, serviceType2Listen2);
	}
	
	/**
	 * Ignores interfaceToUse: each call returns a new DummyINetInterfacesFinder, whatever index is
	 * passed.
	 */
	protected INetInterfacesFinder createINetInterfacesFinder(int interfaceToUse) {
        return new DummyINetInterfacesFinder();
	}

	/**
	 * Each of these three helpers always throws; this one throws a plain RuntimeException with no
	 * message.
	 */
	public static void sendNodeCommException() {
		throw new RuntimeException();
	}

	public static void sendHessianRuntimeException() {
		throw new HessianRuntimeException();
	}

	public static void sendHessianConnectionException() {
		throw new HessianConnectionException();
	}

}
