/*
 * Background thread that keeps calling JmDNS getServiceInfo for one type and name until it gets a
 * non-null result or is told to stop, then hands the result to its listener. Stopping only sets a
 * flag checked between attempts, so a getServiceInfo call already in progress finishes first.
 */
package com.ti.education.shiny.client.network.interfaces.desktop;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class JMDNSShinyServiceInfoResolver extends Thread {
	
	private static final Logger LOGGER = Logger.getLogger("ServiceInfoResolver");
	
	private final String type;
	private final String name;
	private final JmDNS jmdnsInterface;
	private final JMDNSServiceInfoResolvedListener serviceListener;
	/**
	 * Volatile so that a flag set from another thread is seen by the loop in run.
	 */
	private volatile boolean shouldStop;
	
	public JMDNSShinyServiceInfoResolver(String type, String name,JmDNS jmdnsInterface, JMDNSServiceInfoResolvedListener serviceListener) {
		this.type = type;
		this.name = name;
		this.jmdnsInterface = jmdnsInterface;
		this.serviceListener = serviceListener;
	}

	public void run() {
		
		ServiceInfo info = null;
		int i = 0;
		// There is no pause between attempts beyond the time getServiceInfo itself takes; the loop
		// exits on the first non-null info.
		while ((!shouldStop) && (null == info)) {
			
			LOGGER.log(Level.INFO,"Attempt " + ++i + " of getting ServiceInfo for '"+ type + "' '" + name + "'");
			
			info = jmdnsInterface.getServiceInfo(type, name);
		}
		// info is null here only when the loop ended because shouldStop was set, so the listener
		// is never called with null.
		if (null != info) {
			LOGGER.log(Level.INFO,"serviceInfo found for '"+ type + "' '" + name + "' ;  Notifying  serviceInfoResolved to serviceInfoResolvedListener...");
			serviceListener.serviceInfoResolved(this.type, this.name, info);
		} else {
			// stopServiceInfoResolver was called before our serviceInfo was resolved
			LOGGER.log(Level.INFO,"Getting info for '"+ type + "' '" + name + "' was canceled...");
		}
	}
	
	public void stopServiceInfoResolver() {
		shouldStop = true;
	}
	
	public String toString() {
		return "JMDNSShinyServiceInfoResolver for " + type+name; 
	}
}
