package com.ti.education.shiny.client.network.interfaces.desktop;

import com.ti.education.shiny.client.network.interfaces.IShinyClientNetworkInterface;
import com.ti.education.shiny.client.network.services.INetworkServiceDiscoveryHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;

/**
 * Client instance representation by JMDNS implementation. 
 */
public class JMdnsClientINetworkInterface implements IShinyClientNetworkInterface {
	
	/**
	 * Holder to the multicast DNS interface associated with this client
	 */
	private final JmDNS jmdns;
	
	/**
	 * Holder of the associated IP address
	 */
	private final InetAddress addr;
	
	/**
	 * Holder of the network service handler responsible for processing discovered services
	 */
	private INetworkServiceDiscoveryHandler networkServiceHandler;
	
	/**
	 * Holder of the dummy network service handler 
	 */
	private final DummyINetworkServiceHandler dummyINetworkServiceHandler;

	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(JMdnsClientINetworkInterface.class.getName());

	/**
	 * Holder of the the host finder helper
	 */
	private HostFinder hostFinder;
		
	/**
	 * Constructs a JMDNS Client instance.
	 * 
	 * @param addr the IP address to associate with 
	 * 
	 * @throws IOException
	 */
	public JMdnsClientINetworkInterface(InetAddress addr) throws IOException {
		this.addr = addr;
		// Opens the multicast DNS socket bound to addr; an IOException leaves no instance to
		// close.
		jmdns = JmDNS.create(addr);
		dummyINetworkServiceHandler = new DummyINetworkServiceHandler();
		// Starts with the dummy handler, so no HostFinder exists until a real handler is set.
		networkServiceHandler = dummyINetworkServiceHandler;
	}

    /**
     * Closes this instance. Also stops any background processing that is happening on this instance. Once closed, the instance cannot be re-opened.
     */
	public void close() {
	    
	    // Stops the host finder first so its resolvers stop looping before the socket they query
	    // is closed.
	    stopHostFinder();
	    
		try {
			jmdns.close();
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "JmDNS client got an exception when closing.");
		}
	}

	public String toString() {
		return "Client JMDNS "+ " wrapper for " + addr.getHostName() + "(" + addr.getHostAddress() + ")";
	}

	public void setNetworkServiceDiscoveryHandler(INetworkServiceDiscoveryHandler nsHandler) {
		// A null handler falls back to the dummy handler.
		INetworkServiceDiscoveryHandler toBeUsed = nsHandler;
		if (null == toBeUsed) {
			toBeUsed = dummyINetworkServiceHandler;
		}
		// Setting the dummy handler or the current handler again is ignored. Switching back to the
		// dummy handler does not stop a running HostFinder.
		if (!toBeUsed.equals(dummyINetworkServiceHandler) && !networkServiceHandler.equals(toBeUsed)) {
			networkServiceHandler = toBeUsed;
			handleNewNetworkServiceHandlerSet(toBeUsed);
		}
	}
	
	private void handleNewNetworkServiceHandlerSet(INetworkServiceDiscoveryHandler toBeUsed) {
	    // Make sure we stop the old HostFinder before creating a new one
	    stopHostFinder();
		// A fresh HostFinder is needed because a stopped one cannot be restarted.
		hostFinder = new HostFinder(toBeUsed, jmdns);
		hostFinder.start();
	}
	
	private void stopHostFinder() {
	    if (null != hostFinder) {
            hostFinder.stop();
        }
	}
}
