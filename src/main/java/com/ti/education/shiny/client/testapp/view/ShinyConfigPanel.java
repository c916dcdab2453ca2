package com.ti.education.shiny.client.testapp.view;

import java.awt.Component;

/**
 * Contract for the configuration panel; implementations read settings from their controls and may
 * write a default back into a control when its text is empty or unparsable.
 */
public interface ShinyConfigPanel {
    /**
     * Returns the root component to place in a window; the getters below read from controls inside
     * it, so it should be built before any of them is called.
     */
    public Component getConfigPanelReference();

    /*
     * Gets the client name to be used in connecting to the host for doing the handshake.
     */
    public String getClientName();

    /*
     * Gets the option to use localhost as the host for connecting.
     */
    public boolean isUsingLocalhost();

    /*
     * Gets the discovery interval time to spend between discovery events.
     */
    public int getFindNetIntervalTime();

    /*
     * Gets the connection time-out to be used in performing the connection to the host.
     */
    public int getConnectionTimeOut();

    /*
     * Gets the client id we are to use in the handshake as a string.
     */
    public String getClientIdAsString();

    /*
     * Gets the option to use the IP address of the server or the host name in performing the host lookup.
     */
    public boolean isUsingIP();

    /*
     * Gets the option to ID the host name before doing the lookup on the IP address of the server.
     */
    public boolean isUsingIdentifyHost();

    /*
     * Gets the service type we are to do a service discovery on.
     */
    public String getServiceType();

    /**
     * Called to enable and disable all the controls in the GUI based upon the nature of the flag.
     *
     * @param flag If true the controls are enabled and if false the controls are disabled.
     */
    public void enableComponents(boolean flag);
}
