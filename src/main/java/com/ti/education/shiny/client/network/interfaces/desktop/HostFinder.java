package com.ti.education.shiny.client.network.interfaces.desktop;

import com.ti.education.shiny.client.network.services.IDiscoveredService;
import com.ti.education.shiny.client.network.services.INetworkServiceDiscoveryHandler;
import com.ti.education.shiny.client.network.services.desktop.JMdnsDiscoveredService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Interface for JMDNS client to listen to services being added or removed. 
 *
 */
class HostFinder implements ServiceListener, JMDNSServiceInfoResolvedListener {
	
	private static final long serialVersionUID = 1L;
	
	protected static final Logger LOGGER = Logger.getLogger("HostFinder");
	
	/**
	 * Processes discovered services
	 */
	private final INetworkServiceDiscoveryHandler networkServiceHandler; 
	
	/**
	 * The multicast DNS socket
	 */
	private final JmDNS jmdns;
	
	/**
	 * Map of Host discovered
	 */
	private final Map<String,IDiscoveredService> discoveredHosts = Collections.synchronizedMap(new HashMap<String,IDiscoveredService>());

	/**
	 * Flag to indicate that the instance has been started.
	 */ 
	private volatile boolean started;
	
	/**
	 * Set by stop under the discoveredHosts lock, so no host is added or reported after stop.
	 */
	private boolean stopped;
	
	/**
	 * There will be a Thread for each service interested in this host
	 */
	private final List<JMDNSShinyServiceInfoResolver> threadsResolvingServiceInfo = Collections.synchronizedList(new LinkedList<JMDNSShinyServiceInfoResolver>());
	
	/**
	 * Creates a new host finder given an discovery handler and a multicast DNS Interface. 
	 * The instance needs to be started.
	 * 
	 * @param theServiceHandler the discovery handler.
	 * @param jmdns the multicast DNS interface associated with the host.
	 */
	public HostFinder(INetworkServiceDiscoveryHandler theServiceHandler, JmDNS jmdns) {
		if ((null == theServiceHandler) || (null == jmdns)) {
			throw new IllegalArgumentException("arguments cannot be null....!!!!");
		}
		this.networkServiceHandler = theServiceHandler;
		this.jmdns = jmdns;
		started = false;
	}
	
	/**
	 * Starts listening to notifications from the multicast DNS socket. Can not start the same instance twice.
	 */
	public synchronized void start() {
		// The flag is set only after registration succeeds; if addServiceListener throws, start
		// may be called again.
		if (started) {
			throw new IllegalStateException("It can not be started twice");
		}
		// The listener is registered under the handler's type, so stop must pass the same type
		// string to remove it.
		jmdns.addServiceListener(this.networkServiceHandler.getFullQualifiedServiceType(), this);
		started = true;
	}
	
	/**
	 * Stops the instance from listening to notifications from the  multicast DNS socket.
	 */
	public synchronized void stop(){
		// Stop never resets started, so a stopped instance cannot be started again.
		jmdns.removeServiceListener(this.networkServiceHandler.getFullQualifiedServiceType(), this);
				
		// Iterating a synchronized list needs its lock; this relies on serviceAdded holding the
		// same instance monitor, since both methods are synchronized.
		for (JMDNSShinyServiceInfoResolver resolver: threadsResolvingServiceInfo){
			// Only sets a flag; a resolver already inside getServiceInfo finishes that call, and
			// addServiceHost drops what it reports afterwards.
			resolver.stopServiceInfoResolver();
		}
		synchronized (discoveredHosts) {
			stopped = true;
		}
	}
	
	/**
	 * callback method that will be called by JmDNS when an IP host is detected by JMDNS protocol. It will start a
	 * resolver thread to create an instance of IDiscoveredService.
	 *  
	 * @param event An event containing the resolved service instance.
	 */
	public synchronized void serviceAdded(ServiceEvent event){
		String type = event.getType();
		String name = event.getName(); 
		String s = "'" + type + " " + name + "'";
		
		LOGGER.log(Level.INFO,"service Added " + s + " - Creating a ServiceInfoResolver Thread ");
		
		// A new resolver thread is started for each added event, even when the same name was
		// already added, so duplicates are filtered later in addServiceHost.
		JMDNSShinyServiceInfoResolver serviceResolver = new JMDNSShinyServiceInfoResolver(type, name, this.jmdns, this);
		// Finished resolvers are dropped here, so the list does not grow with every added event.
		for (Iterator<JMDNSShinyServiceInfoResolver> iterator = threadsResolvingServiceInfo.iterator(); iterator.hasNext();) {
			if (!iterator.next().isAlive()) {
				iterator.remove();
			}
		}
		threadsResolvingServiceInfo.add(serviceResolver);
		serviceResolver.start();
	}

	/**
	 * callback method to be implemented for ServiceListener interface. Adds the host of the resolved service.
	 *  
	 * @param serviceEvent An event containing the resolved service instance.
	 */
	public void serviceResolved(ServiceEvent serviceEvent) {
		// This and serviceInfoResolved both funnel into addServiceHost, so a service resolved by
		// both paths is reported once.
		addServiceHost(serviceEvent.getInfo());
	}
	
	/**
	 * callback method that will be called by JmDNS when an IP host is not available anymore. 
	 *  
	 * @param serviceEvent An event containing the resolved service instance.
	 */
	public void serviceRemoved(ServiceEvent serviceEvent) {
		ServiceInfo serviceFound = serviceEvent.getInfo();
		if (null != serviceFound) {
			// Locking the map keeps the remove and the notification decision atomic with
			// addServiceHost for the same name.
			synchronized (discoveredHosts) {
				final String name = serviceFound.getName();
				final IDiscoveredService serviceFoundInHost = discoveredHosts.remove(name);
				if (null == serviceFoundInHost){
					LOGGER.log(Level.INFO, name + "Cannot be removed, it has not been added before ...");
				} else {
					LOGGER.log(Level.INFO, "Removing Host '" + serviceFoundInHost + "'");
					// The handler is called on its own thread so a slow handler does not hold the
					// map lock or block the JmDNS callback thread; the order of add and remove
					// notifications is therefore not guaranteed.
					Thread notifyServiceRemovedThread = new Thread() {
						public void run() {
							networkServiceHandler.serviceRemoved(serviceFoundInHost);
						}
					};
					
					notifyServiceRemovedThread.setName("notifyServiceRemovedThread");
					notifyServiceRemovedThread.start();
				}
			}
		}
	}

	public void serviceInfoResolved(String type, String name, ServiceInfo info) {
		addServiceHost(info);
	}

	private void addServiceHost(ServiceInfo serviceFound) {
		if (serviceFound != null) {
			// The get and put must be atomic under one lock, otherwise two resolvers for the same
			// name could both add it and notify twice.
			synchronized (discoveredHosts) {
				if (stopped) {
					return;
				}
				final String name = serviceFound.getName();
				final IDiscoveredService serviceFoundInHost = discoveredHosts.get(name);
				if (null == serviceFoundInHost) {
					// Entries are keyed by the raw service name, the same key serviceRemoved uses.
					final IDiscoveredService resolvedHost = JMdnsDiscoveredService.createFromServiceInfoFound(serviceFound);
					
					discoveredHosts.put(name, resolvedHost);
					LOGGER.log(Level.INFO, "Adding Host Service '" + resolvedHost + "'");

					Thread notifyServiceAddedThread = new Thread() {
						public void run() {
							networkServiceHandler.serviceAdded(resolvedHost);
						}
					};
					notifyServiceAddedThread.setName("notifyServiceAddedThread");
					notifyServiceAddedThread.start();
				} else {
					// we've already found this host
					LOGGER.log(Level.INFO, serviceFoundInHost + " is already in the discoveredHosts map...");
				}
			}
		}
	}
}
