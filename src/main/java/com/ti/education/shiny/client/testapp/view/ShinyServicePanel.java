package com.ti.education.shiny.client.testapp.view;

import com.ti.education.shiny.client.testapp.ServiceInfoHolder;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

/**
 * Contract for the panel listing discovered services and the controls used to test them.
 */
public interface ShinyServicePanel {
    public Component getServicesPanelReference();

    /*
     * Get the list of services found for display within the service panel.
     */
    public List<ServiceInfoHolder> getServicesList();

    /*
     * Refresh the services list component from the current list of services.
     */
    public void resetList();

    /*
     * Get the services list component.
     */
    public JList getServicesListComponent();

    /*
     * Get the button used to initiate testing on all services that do not require user authentication.
     */
    public JButton getNoAuthServicesButton();

    /*
     * Get the button used to initiate testing on all services that do require user authentication.
     */
    public JButton getAuthServicesButton();

    /*
     * Get the string within the text field associated with the user name when obtaining authentication credentials
     * for the service(s) being tested.
     */
    public String getUserNameTextFieldValue();

    /*
     * Get the string within the text field associated with the user pass when obtaining authentication credentials
     * for the service(s) being tested.
     */
    public String getUserPassTextFieldValue();
}
