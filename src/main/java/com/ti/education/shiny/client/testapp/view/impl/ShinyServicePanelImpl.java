package com.ti.education.shiny.client.testapp.view.impl;

import com.ti.education.shiny.client.testapp.ServiceInfoHolder;
import com.ti.education.shiny.client.testapp.view.ShinyLayout;
import com.ti.education.shiny.client.testapp.view.ShinyServicePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;

/**
 * This code implements the Service Panel of the GUI/
 */
public class ShinyServicePanelImpl implements ShinyServicePanel {
    /**
     * Static and not used by the shown methods.
     */
    public static int count = 0;
    private JPanel servicePanel;
    private JList servicesList;

    /**
     * Backing store for the list display; it is copied into the model installed in resetList, so
     * changes show only after the next reset. Synchronized, as discovery callbacks change it.
     */
    private List<ServiceInfoHolder> services = Collections.synchronizedList(new LinkedList<ServiceInfoHolder>()); // ServiceInfoHolders
    private JButton testNoAuthServicesButton;
    private JButton testAuthServicesButton;
    private JTextField userNameTextField;
    private JTextField userPassTextField;

    /**
     * These spacing values are not used by the shown layout code.
     */
    final int sepFromEdge = 7;
    final int colWidth = 20;
    final int rowHeight = 15;

    /**
     * Initializes the ShinyServicePanel for later use.
     */
    public ShinyServicePanelImpl() {
        initServicesPanel();
    }

    /**
     * Initialize the Service Panel for the GUI.
     */
    public void initServicesPanel() {
        ShinyLayout servicesPanelLayout = new ShinyLayout();
        servicePanel = new JPanel();
        servicePanel.setBorder(BorderFactory.createTitledBorder("Services Found"));
        servicePanel.setLayout(new BorderLayout());

        servicesList = new JList();
        servicesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Six rows are shown before the scroll pane starts scrolling.
        servicesList.setVisibleRowCount(6);

        JScrollPane servicesScrollPane = new JScrollPane(servicesList);
        servicePanel.add(servicesScrollPane, BorderLayout.CENTER);

        JPanel testButtonPanel = new JPanel(new GridBagLayout());
        servicesPanelLayout.addField("", testButtonPanel);
        testNoAuthServicesButton = new JButton("Test No Auth Services");
        // Both test buttons start disabled; enabling them is left to the code that holds the
        // panel.
        testNoAuthServicesButton.setEnabled(false);
        servicesPanelLayout.addLastField(testNoAuthServicesButton, testButtonPanel);

        JLabel userNameLabel = new JLabel("User Name");
        userNameTextField = new JTextField(5);
        servicesPanelLayout.addField(userNameLabel, testButtonPanel);
        servicesPanelLayout.addLastField(userNameTextField, testButtonPanel);
        JLabel userPasswordLabel = new JLabel("Password");
        userPassTextField = new JTextField(5);
        servicesPanelLayout.addField(userPasswordLabel, testButtonPanel);
        servicesPanelLayout.addLastField(userPassTextField, testButtonPanel);

        servicesPanelLayout.addField("", testButtonPanel);
        testAuthServicesButton = new JButton("Test Auth Services");
        testAuthServicesButton.setEnabled(false);
        servicesPanelLayout.addLastField(testAuthServicesButton, testButtonPanel);

        servicePanel.add(testButtonPanel, BorderLayout.SOUTH);
    }

    /**
     * Getter for the servicePanel.
     *
     * @return servicePanel The services panel.
     */
    @Override
    public Component getServicesPanelReference() {
        return servicePanel;
    }

    /**
     * Get the list of services.
     *
     * @return services The list of services.
     */
    @Override
    public List<ServiceInfoHolder> getServicesList() {
        return services;
    }

    /**
     * Reset the services list to update if it changes.
     */
    @Override
    public void resetList() {
        // A fresh model is installed each time because this model never notifies listeners;
        // replacing it is what makes the JList redraw.
        Runnable threadExec = new Runnable() {
            public void run() {
                // A copy taken on the event thread, so the size and elements always agree.
                final Object[] rows = services.toArray();
                servicesList.setModel(new ListModel() {
                    public int getSize() {
                        return rows.length;
                    }

                    public Object getElementAt(int index) {
                        return rows[index];
                    }

                    public void addListDataListener(ListDataListener l) {
                    }

                    public void removeListDataListener(ListDataListener l) {
                    }
                });
            }
        };

        // Queued for the Swing event thread, so the list refreshes after this call returns, not
        // before.
        SwingUtilities.invokeLater(threadExec);
    }

    /**
     * Get the servicesList component.
     *
     * @return servicesList The servicesList component.
     */
    @Override
    public JList getServicesListComponent() {
        return servicesList;
    }

    /**
     * Get the button related to the services that do not need authorization.
     *
     * @return The testNoAuthServicesButton button.
     */
    @Override
    public JButton getNoAuthServicesButton() {
        return testNoAuthServicesButton;
    }

    /**
     * Get the button related to the services that do need authorization.
     *
     * @return testAuthServicesButton The testAuthServicesButton button.
     */
    @Override
    public JButton getAuthServicesButton() {
        return testAuthServicesButton;
    }

    /**
     * Get the user name from the text box.
     *
     * @return The value of the user name from the text box.
     */
    @Override
    public String getUserNameTextFieldValue() {
        return userNameTextField.getText();
    }

    /**
     * Get the password from the text box.
     *
     * @return The value of the password from the text box.
     */
    @Override
    public String getUserPassTextFieldValue() {
        return userPassTextField.getText();
    }
}
