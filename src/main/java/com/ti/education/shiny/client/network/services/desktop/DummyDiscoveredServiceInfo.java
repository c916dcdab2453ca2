/*
 * Immutable holder of one discovered service's attributes: type, name, display name, host, IP,
 * port, weight, priority and description. All are set once in the constructor and returned by
 * plain getters. Only type and service name are checked for null. Subclasses can override getID,
 * which toString uses as its prefix.
 */
package com.ti.education.shiny.client.network.services.desktop;

import com.ti.education.shiny.client.network.services.IDiscoveredService;

public class DummyDiscoveredServiceInfo implements IDiscoveredService {

    final private String fullQualifiedServiceType;
    final private String serviceName;
    final private String serviceDisplayName;
    
    final private String hostName;
    final private String ipAddr;
    
    final private int port;
    final private int weight;
    final private int priority;

    final private String desc;
    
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
    public DummyDiscoveredServiceInfo(String type, String serviceName, String serviceDisplayName, String hostName,
            String ipAddr, int port, int weight, int priority, String desc) {
        // A null host, IP, display name or description is accepted, so those getters may return
        // null.
        if ((null == type) || (null == serviceName)) {
            throw new IllegalArgumentException("type or serviceName cannot be null !!!");
        }
        fullQualifiedServiceType = type;
        this.serviceName = serviceName;
        this.serviceDisplayName = serviceDisplayName;
        this.hostName = hostName;
        this.ipAddr = ipAddr;
        this.port = port;
        this.weight = weight;
        this.priority = priority;
        this.desc = desc;
    }

    public String getFullQualifiedServiceType() {
        return fullQualifiedServiceType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDisplayName() {
        return serviceDisplayName;
    }

    public int getPort() {
        return port;
    }

    public int getWeight() {
        return weight;
    }

    public int getPriority() {
        return priority;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A fixed tag shared by every instance of this class, not a per-instance identifier.
     */
    public String getID() {
        return "Dummy";
    }

    /**
     * Type and name are joined with no separator, e.g. type "_x._tcp.local." and name "a" give
     * "Dummy Service for '_x._tcp.local.a' ".
     */
    public String toString() {
        return getID() + " Service for '" + getFullQualifiedServiceType() + getServiceName() + "' ";
    }

    public String getHost() {
        return this.hostName;
    }

    public String getIPAddr() {
        return this.ipAddr;
    }


}
