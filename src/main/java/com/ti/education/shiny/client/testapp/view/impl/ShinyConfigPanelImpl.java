package com.ti.education.shiny.client.testapp.view.impl;

import com.ti.education.shiny.client.testapp.view.ShinyConfigPanel;
import com.ti.education.shiny.client.testapp.view.ShinyLayout;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This code implements the Config Panel of the GUI/
 */
public class ShinyConfigPanelImpl implements ShinyConfigPanel {
    private JPanel configPanel;
    private JTextField clientNameTextField;
    private JTextField findNetIntervalTextField;
    private JTextField connectionTimeOutTextField;
    private JTextField clientIDTextField;

    private JCheckBox useLocalhost;
    private JCheckBox useIPCheckBox;
    private JCheckBox identifyHostCheckBox;
    private JTextField serviceTypeTextField;

    /**
     * Suffix used in the default client name and client id, so several clients in one run get
     * distinct defaults.
     */
    private int count = 0;

    /**
     * Initializes the ShinyConfigPanel object for later use.
     *
     * @param count The number appended to the default client name and client ID.
     */
    public ShinyConfigPanelImpl(int count) {
        // Must be set before initConfigPanel, which builds the default texts from it.
        this.count = count;
        initConfigPanel();
    }

    /**
     * Initialize the Config Panel for the GUI.
     */
    public void initConfigPanel() {
        // The rule here is always create a layout and then give it to the JPanel
        ShinyLayout configPanelLayout = new ShinyLayout();

        /*
         * We just need to create a plain Jpanel whose job is to show the config
         * options for an object
         */
        configPanel = new JPanel();
        configPanel.setBorder(BorderFactory.createTitledBorder("Shiny config panel"));
        configPanel.setLayout(new GridBagLayout());
        // Each row is a first-column label followed by a last field that ends the row; adding in
        // any other order would shift the grid.
        configPanelLayout.addField("Student", configPanel);

        // With a count of 3 the default name is "Shiny Client 3", the same text getClientName
        // restores when the field is blank.
        clientNameTextField = new JTextField("Shiny Client " + count, 20);
        configPanelLayout.addLastField(clientNameTextField, configPanel);

        configPanelLayout.addField("Network Finder Interval (ms)", configPanel);
        findNetIntervalTextField = new JTextField("2500", 10);
        configPanelLayout.addLastField(findNetIntervalTextField, configPanel);

        configPanelLayout.addField("Connection timeout (ms)", configPanel);
        connectionTimeOutTextField = new JTextField("60000", 10);
        configPanelLayout.addLastField(connectionTimeOutTextField, configPanel);

        configPanelLayout.addField("Client ID", configPanel);
        clientIDTextField = new JTextField("xddlg-" + count, 10);
        configPanelLayout.addLastField(clientIDTextField, configPanel);

        configPanelLayout.addField("Service Type", configPanel);
        serviceTypeTextField = new JTextField("ti-navigator", 10);
        configPanelLayout.addLastField(serviceTypeTextField, configPanel);

        // An empty label keeps the checkbox panel in the second column, aligned under the text
        // fields.
        configPanelLayout.addField("", configPanel);
        JPanel checkPanel = new JPanel();
        checkPanel.setLayout(new GridBagLayout());
        useLocalhost = new JCheckBox("Use Localhost");
        // The three checkboxes use first-field constraints, so they sit side by side in one row of
        // the nested panel.
        configPanelLayout.addField(useLocalhost, checkPanel);
        useIPCheckBox = new JCheckBox("Use IP");
        configPanelLayout.addField(useIPCheckBox, checkPanel);
        identifyHostCheckBox = new JCheckBox("Identify Host");
        configPanelLayout.addField(identifyHostCheckBox, checkPanel);
        configPanelLayout.addField(checkPanel, configPanel);
    }

    /**
     * Getter for the Config Panel.
     *
     * @return panel The config panel.
     */
    @Override
    public Component getConfigPanelReference() {
        return configPanel;
    }

    /**
     * Get the current client session name.
     *
     * @return clientName The current client session name.
     */
    @Override
    public String getClientName() {
        // Leading and trailing spaces are trimmed, and a blank field is refilled with the default
        // so the display shows the name actually used.
        String clientName = clientNameTextField.getText().trim();
        if (null == clientName || clientName.trim().equalsIgnoreCase("")) {
            clientName = "Shiny Client " + count;
            clientNameTextField.setText(clientName);
        }
        return clientName;
    }

    /**
     * Get the option which sets if we use local host or not.
     *
     * @return TRUE if we are using local host and FALSE if we are not.
     */
    @Override
    public boolean isUsingLocalhost() {
        return useLocalhost.isSelected();
    }

    /**
     * Get the value representing the discovery interval time.
     *
     * @return networkFinderIntervalTime The discovery interval time.
     */
    @Override
    public int getFindNetIntervalTime() {
        // The default stays in place if parsing fails; then the field is rewritten to 2500. Any
        // integer is accepted, including zero or a negative value.
        int networkFinderIntervalTime = 2500;
        try {
            String intervalTime = findNetIntervalTextField.getText().trim();
            networkFinderIntervalTime = Integer.parseInt(intervalTime);
        } catch (Exception e) {
            // Non-numeric, blank or out-of-int-range text lands here.
            findNetIntervalTextField.setText(networkFinderIntervalTime + "");
        }
        return networkFinderIntervalTime;
    }

    /**
     * Get the value representing the time out time interval.
     *
     * @return connectionTimeOut The time out time interval value.
     */
    @Override
    public int getConnectionTimeOut() {
        // Same scheme as the interval: a failed parse yields 60000 and rewrites the field.
        int connectionTimeOut = 60000;
        try {
            String timeOut = connectionTimeOutTextField.getText().trim();
            connectionTimeOut = Integer.parseInt(timeOut);
        } catch (Exception e) {
            connectionTimeOutTextField.setText(connectionTimeOut + "");
        }
        return connectionTimeOut;
    }

    /**
     * Get the current client ID.
     *
     * @return clientID The current client ID.
     */
    @Override
    public String getClientIdAsString() {
        // Unlike the other text getters, this value is not trimmed, so surrounding spaces are
        // passed on as part of the id.
        String clientID = clientIDTextField.getText();
        if (null == clientID || clientID.trim().equalsIgnoreCase("")) {
            // The blank-field fallback differs from the "xddlg-" default the field starts with.
            clientID = "012345";
            clientIDTextField.setText(clientID);
        }
        return clientID;
    }

    /**
     * Get the option which represents if we are using IP Addresses for the server.
     *
     * @return TRUE if the server is using IP Addresses and FALSE if it is not.
     */
    @Override
    public boolean isUsingIP() {
        return useIPCheckBox.isSelected();
    }

    /**
     * Get the option which represents whether the host is to be identified.
     *
     * @return TRUE if the identify host option is selected and FALSE if it is not.
     */
    @Override
    public boolean isUsingIdentifyHost() {
        return identifyHostCheckBox.isSelected();
    }

    /**
     * Get the service type.
     *
     * @return serviceType The service type.
     */
    @Override
    public String getServiceType() {
        // A blank service type falls back to the same text the field starts with.
        String serviceType = serviceTypeTextField.getText().trim();
        if (null == serviceType || serviceType.trim().equalsIgnoreCase("")) {
            serviceType = "ti-navigator";
            serviceTypeTextField.setText(serviceType);
        }
        return serviceType;
    }

    /**
     * Enables or disables each of the elements of the config panel.
     *
     * @param flag The value of the flag which represents the enable desired state.
     */
    @Override
    public void enableComponents(boolean flag) {
        clientNameTextField.setEnabled(flag);
        findNetIntervalTextField.setEnabled(flag);
        connectionTimeOutTextField.setEnabled(flag);
        clientIDTextField.setEnabled(flag);
        serviceTypeTextField.setEnabled(flag);

        useLocalhost.setEnabled(flag);
        useIPCheckBox.setEnabled(flag);
        identifyHostCheckBox.setEnabled(flag);
    }
}
