/*
 * Builds IDiscoveredService objects from JmDNS ServiceInfo results, decoding names that carry an
 * encoded IP after the last '@'. createFromServiceInfoFound reads port, priority, weight, the
 * address and two text properties. It then lets returnCorrectHost prefer the IP embedded in the
 * name over the resolved one when the two differ. When no real-name property is present, the part
 * of the name before '@' becomes the service name.
 */
package com.ti.education.shiny.client.network.services.desktop;

import com.ti.education.shiny.client.network.services.IDiscoveredService;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.ServiceInfo;

/**
 * A discovered service.  
 *
 */
public class JMdnsDiscoveredService extends DummyDiscoveredServiceInfo {

	final protected static Logger LOGGER = Logger.getLogger("JMdnsDiscoveredService");
	
	public final static String	SEPARATOR_IDENTIFIER	= "@";
	public static final String	POINT_REPLACEMENT		= "%2E";
	
	/**
	 * Turns every "%2E" back into "."; null gives an empty string. replaceAll reads the constant
	 * as a regex, which matches it literally here.
	 */
	static String broadcastableStringToServiceName(String s) {
		String toReturn = "";
		if (null != s) {
			toReturn = s.replaceAll(POINT_REPLACEMENT, ".");
		}
		return toReturn;
	}
	
	static String broadcastableStringToIp(String ip) {
		String toReturn = "";
		if (null != ip) {
			toReturn = ip.replaceAll("-", "\\.");
		}
		return toReturn;
	}
	
	public static IDiscoveredService createFromServiceInfoFound(ServiceInfo serviceInfo) {
		if (null == serviceInfo) {
			throw new IllegalArgumentException("serviceInfo cannot be null !!! ");
		}
		
		String name = serviceInfo.getName();
		
		int port = serviceInfo.getPort();
		int priority = serviceInfo.getPriority();
		int weight = serviceInfo.getWeight();
		
		InetAddress inetAddress = serviceInfo.getInetAddress();
		String ipAddr = inetAddress.getHostAddress();
		// getCanonicalHostName may do a reverse DNS lookup, so this step can block.
		String host = inetAddress.getCanonicalHostName();
		
		String realName = serviceInfo.getPropertyString("service.realname");
		String desc = serviceInfo.getPropertyString("service.description");
		
		// When the name carries a different IP, both ipAddr and host are replaced by it, so the
		// resolved host name is discarded.
		String correctHost = returnCorrectHost(ipAddr, name);
		if (!correctHost.equals(ipAddr)) {
			ipAddr = correctHost;
			host = correctHost;
		}
		
		if (null == realName) {
			LOGGER.log(Level.WARNING, "null class name was returned....");
			// Example: name "Lab@192-168-1-20" gives realName "Lab"; a name without '@' is used
			// whole.
			int separatorIndex = name.lastIndexOf(SEPARATOR_IDENTIFIER);
			realName = (separatorIndex < 0) ? name : name.substring(0, separatorIndex);
		}
		
		String serviceName = broadcastableStringToServiceName(realName);
	
		// serviceName serves as both name and display name; correctHost equals ipAddr in either
		// branch above, so it is passed as the IP.
		return new JMdnsDiscoveredService(serviceInfo.getType(), serviceName, serviceName, host, correctHost, port, weight, priority, desc);
	}

	
	static String returnCorrectHost(String ipAddr, String serviceName) {
		int separatorIndex = serviceName.lastIndexOf(SEPARATOR_IDENTIFIER);
		if (separatorIndex < 0) {
			return ipAddr;
		}
		String ipAddrInServiceName = broadcastableStringToIp(serviceName.substring(separatorIndex + 1));
		if (!ipAddr.equals(ipAddrInServiceName)) {
			
			LOGGER.log(Level.WARNING, "Multicast error: the IP addr embedded in service name (" + ipAddrInServiceName +
					") is diferent than the host IP addr resolved by service (" + ipAddr + "), " +
					"Using the IP addr embedded in service name");
			
			return ipAddrInServiceName;
		}
		return ipAddr;
	}
	/**
	 * Constructor populating all attributes from the service
	 * 
	 * @param type
	 * @param serviceName
     * @param serviceDisplayName
	 * @param hostName
     * @param ipAddr
	 * @param port
	 * @param weight
	 * @param priority
	 * @param desc
	 */
	public JMdnsDiscoveredService(String type, String serviceName, String serviceDisplayName, String hostName, String ipAddr,
	        int port, int weight, int priority, String desc) {
	    super(type, serviceName, serviceDisplayName, hostName, ipAddr, port, weight, priority, desc);
	}

	/**
	 * Overrides the tag that the inherited toString puts first.
	 */
	public String getID() {
		return "JMDns Discovered";
	}
}
